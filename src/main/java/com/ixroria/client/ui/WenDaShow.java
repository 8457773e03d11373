/*
 * Shows one question with its answers: the question record is fetched by fid on a background
 * thread, bound into a header view, and the answers are listed below it through
 * WendaanswerListAdapter. Control runs getUpdates, then updateInfo, then updateList, and each UI
 * step is posted to the main thread through handler. wendainfo, updates_che and quid carry the
 * data between these steps in fields. The header can also show a picture and an audio clip played
 * through PlayBubble, and a favourite toggle sends iscollect and flips it after each accepted
 * submission.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.BubbleListener;
import com.ixroria.client.util.Constants;
import com.ixroria.client.util.PlayBubble;
import com.ixroria.imageviewloader.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WenDaShow extends SuperActivity {
	
	/**
	 * Created on the main thread during construction, so runnables posted to it from worker
	 * threads run on the UI thread.
	 */
	private Handler handler = new Handler();  
	private ProgressDialog progressDialog = null; 
	/**
	 * Question id read from the launching intent and reused for the detail request, the reply
	 * screen, the favourite call and the answer adapter.
	 */
	private String fid="0";
	private ImageButton back;
	private JSONObject wendainfo=null;
	
	private ListView wendaanswerlist;// 展示
	/**
	 * Page number sent with the detail request; it stays 1 here.
	 */
	public  int pageid=1;
	int quid=0;
	
	LinearLayout wendashowhead = null;
	private Button huifu_button;
	private ArrayList<JSONObject> updates_che;
	
	//定义文本框等信息
	private TextView wedantype,title,content,addtime,wendatitle,wendacomment;
	private ImageView picture;
	
	//收藏
	int iscollect;
	
	//播放语音组件
    private PlayBubble[] playBubble ;
    /**
     * The bubble that last started playing; a new start stops it, and onDestroy stops it.
     */
    private PlayBubble nowPlayBubble ;
    
    private LinearLayout layout_sound_view;
    
    private ImageDownloader imageDownloader;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		
		// The intent extra must be a String, because the cast happens before any null check.
		fid = (String)getIntent().getSerializableExtra("fid");
		setContentView(R.layout.wendashow);
		// Publishes this activity through the static Constants.context field.
		Constants.context =this;
		imageDownloader =new ImageDownloader(this);
		wendaanswerlist = (ListView) findViewById(R.id.wendaanswerlist);
		// Inflated with no parent; it is attached to the list only later, in updateList.
		wendashowhead =(LinearLayout)getLayoutInflater().inflate(R.layout.wendashowhead, null);
		
		
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener(){  
            public void onClick(View v) {  
				WenDaShow.this.finish();
            }  
        }); 
		
		huifu_button= (Button) wendashowhead.findViewById(R.id.huifu_button);
		huifu_button.setOnClickListener(new View.OnClickListener(){  
            public void onClick(View v) {  
				Intent intent = new Intent(WenDaShow.this,WenDahuifu.class);
				intent.putExtra("fid",fid);
				intent.putExtra("content", "");
				startActivity(intent);
				// Finishes this screen after launching the reply screen, so returning from it does
				// not come back here.
				WenDaShow.this.finish();
            }  
        });  
		
		wendacomment = (TextView) findViewById(R.id.wendacomment);
		wendacomment.setOnClickListener(new View.OnClickListener(){  
            public void onClick(View v) {  
				submitKeep();
            }  
        });
		// 开始数据请求
		getUpdates();
		
	}
	
	
	/**
	 * 界面加载
	 */
	private void updateInfo(){
		// Called from the worker thread, so all view access is posted to the main thread.
		handler.post(new Runnable() {
			public void run() {
				wedantype =(TextView) wendashowhead.findViewById(R.id.type);
				wendatitle =(TextView) wendashowhead.findViewById(R.id.wendatitle);
				title = (TextView)wendashowhead.findViewById(R.id.title);
				content = (TextView)wendashowhead.findViewById(R.id.content);
				addtime= (TextView) wendashowhead.findViewById(R.id.addtime);
				picture = (ImageView)  wendashowhead.findViewById(R.id.picture);
				layout_sound_view =(LinearLayout) wendashowhead.findViewById(R.id.layout_sound_view);
				
				try {
					// optInt returns -1 when isfav is absent, in which case neither branch runs,
					// iscollect keeps its default of 0 and the label keeps its layout text.
					int isfav=wendainfo.optInt("isfav", -1);
					if(isfav==0){
						iscollect=0;
						wendacomment.setText("收藏");
					}else if(isfav==1){
						iscollect=1;
						wendacomment.setText("取消收藏");
					}
					
					title.setText(wendainfo.getString("title"));
					content.setText(wendainfo.getString("content"));
					addtime.setText(wendainfo.getString("qdate")); //问题时间 
					if(wendainfo.getString("modelsname").length()>0){
						wedantype.setText(wendainfo.getString("scopename")+" | "+wendainfo.getString("modelsname"));	
					}else{	
						wedantype.setText(wendainfo.getString("scopename")+" | "+"未指定车型");	
					}		
					if (wendainfo.getString("content").length()>0)
			        { 
						content.setVisibility(View.VISIBLE);
			        }
					if (wendainfo.getString("picture").length()>0)
			        { 
						picture.setVisibility(View.VISIBLE);
						// The thumbnail URL is the picture path with ".48.jpg" appended; a tap
						// opens ImagesView with the bare path.
						imageDownloader.download(wendainfo.getString("picture") + ".48.jpg", picture);
			        }
					if (wendainfo.getString("srcpath").length()>0)
			        { 
						layout_sound_view.setVisibility(View.VISIBLE);
						playsound(layout_sound_view,wendainfo.getString("srcpath"));
			        }
					
					//加载list
					quid=wendainfo.getInt("quid");
					wendatitle.setText(Html.fromHtml(" <font color=#0086cb>"+wendainfo.getString("qusername")+"</font>  <font color=#656565>提问</font>  <font color=#000000></font>"));
		        	picture.setOnClickListener(new View.OnClickListener() {  
		            	public void onClick(View v) {  
		        			try {   	
		        					Intent i = new Intent(WenDaShow.this, ImagesView.class);
		   	    					i.putExtra("imagesurl", wendainfo.getString("picture"));
		   	    					startActivity(i);				
		            			}catch (JSONException e) {}
		            	}  
		       		} );
		        	
		        	
		        	updates_che = new ArrayList<JSONObject>();
					// The answer field is read as a string and parsed again as a JSONArray, one
					// JSONObject per answer row.
					JSONArray alistarray = new JSONArray(wendainfo.getString("answer").toString());
					for(int i=0; i!=alistarray.length(); i++ ){
						updates_che.add(alistarray.getJSONObject(i));
					}			
				} catch (JSONException e) {}
				
				// Runs even after a JSONException, so the list is set up with whatever was parsed
				// before the error.
				updateList(); // 加载list数据
			}
		});
	}	

	/*******************************************************************/
	/**
	 * 数据初始化
	 */
	private void getUpdates() {
		// Cancelable, so the user can close the dialog while the request is still running.
		progressDialog = ProgressDialog.show(WenDaShow.this, "请稍等...","获取数据中...", true);  
		progressDialog.setCancelable(true);  
		new Thread() {  
			public void run() {  
				try {  
					// Blocking network call, which is why it runs on this thread; a null result
					// shows the "no information" dialog.
					wendainfo = ApiAccessor.getwendadetailget(fid,Integer.toString(pageid));
					if (wendainfo!=null) {
						updateInfo();
					}
					else{
						handler.post(new Runnable(){  
							public void run(){
					    		new AlertDialog.Builder(WenDaShow.this).setTitle("温馨提示")  
					    		.setMessage("对不起,暂无相关信息!")  
					    		.setPositiveButton("确 定", null)  
					    		.show();  
							}
						});
					}
				} catch (Exception e) {  
					    progressDialog.dismiss();
					    handler.post(new Runnable(){
					    	public void run(){
					    		Toast.makeText(WenDaShow.this, "获取数据失败，请检查网络！", Toast.LENGTH_SHORT).show();
					    	}
					    });
				}  
				// Reached on both the success and the failure path, so the dialog is closed once
				// the request has finished.
				progressDialog.dismiss();  
			}  
		}.start();  
	}	
	
	// 执行播放语音   v  在哪里播放  url音频存放地点  
		private void playsound(LinearLayout v,String url){
			 // One bubble per question; the loop runs exactly once.
			 playBubble = new PlayBubble[1] ;
			for (int i = 0; i < 1; i++)
			{
				playBubble[i] = new PlayBubble(this);
				v.addView(playBubble[i]);
				playBubble[i].setBubbleListener(new BubbleListener(){
					public void playCompletion(PlayBubble playBubble) {
					}
					public void playFail(PlayBubble playBubble) {
						Log.e("", "playFail id=" + playBubble.getId() + "  playFail url=" + playBubble.getUrl());
					}
					public void playStart(PlayBubble playBubble) {
						// Bubbles are compared by view id, so starting a different bubble stops
						// the one already playing.
						if (nowPlayBubble != null && nowPlayBubble.getId() != playBubble.getId())
						{
							nowPlayBubble.stopPlay();
						}
						nowPlayBubble = playBubble;
					}
					public void playStoped(PlayBubble playBubble) {
					}
			
				});
			}
			playBubble[0].setAudioUrl(url, 0);
		}
	
	
	/**
	 * 列表初始化
	 */
	private void updateList() {
		handler.post(new Runnable() {  
			public void run() {							
					// The header is added before the adapter is set, which ListView on older API
					// levels requires.
					wendaanswerlist.addHeaderView(wendashowhead);
					wendaanswerlist.setAdapter(new WendaanswerListAdapter(WenDaShow.this,updates_che,quid,fid));
			}  
		});  
	}
	
	
	
	
	
	/**********************收藏详情********************************************/
	private void submitKeep() {
		progressDialog = ProgressDialog.show(WenDaShow.this, "请稍等...","数据提交中...", true);  
		progressDialog.setCancelable(true);  
		new Thread() {  
			public void run() {  
				try {  

					// Sends fid, the constant "1" and the current iscollect; a return value of 0
					// means success, and any other value shows the server's message from
					// ApiAccessor.reqstrinfo.
					if (ApiAccessor.wendakeep(fid,"1",iscollect+"")==0)
					{
						keepinfo();
					}
					else
					{
						handler.post(new Runnable(){  
							public void run(){
								new AlertDialog.Builder(WenDaShow.this)   
								.setMessage(ApiAccessor.reqstrinfo)
								.setPositiveButton("确 定", null) 
								.show();  
							}  
						});
					}
				} catch (Exception e) {  
					progressDialog.dismiss();					
					handler.post(new Runnable(){
						public void run(){
							Toast.makeText(WenDaShow.this, "提交失败，请检查网络！", Toast.LENGTH_SHORT).show();
						}
					});

				}  
				progressDialog.dismiss();  
			}  
		}.start();  
	}
	
	private void keepinfo() {
		handler.post(new Runnable() {
			public void run() {
				
				// The message is chosen from the state before the flip: with iscollect 0 the toast
				// reads "已成功收藏", then iscollect becomes 1 and the label reads "取消收藏".
				Toast toast = Toast.makeText(WenDaShow.this, iscollect == 1 ? " 已取消收藏！" : " 已成功收藏！", Toast.LENGTH_SHORT);        			
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// The saved state flipped, so the next tap sends the other one.
				iscollect = 1 - iscollect;
				wendacomment.setText(iscollect == 1 ? "取消收藏" : "收藏");
			}  
		});  
	}
	
	//stop playSound
	protected void onDestroy()
	{
		// Stops any clip still playing so the audio does not go on after the screen is gone.
		if(nowPlayBubble != null)
		{		
			nowPlayBubble.stopPlay();
		}
		super.onDestroy();
	}
}
