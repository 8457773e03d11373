/*
 * Shows and edits the user's car profile. On creation it fetches the car record on a worker
 * thread, then fills the text fields and a horizontal strip of car images on the UI thread through
 * the shared Handler. Each editable row opens either a picker activity (request code 200 for car
 * type, 100 for the text editor) or the date dialog, and the results come back through
 * onActivityResult. Date and car-type changes go to the server through doSubmit, which reads the
 * field name and value from sendtype and contentstr, so both must be set before each call.
 */
package com.ixroria.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;
import com.ixroria.client.util.FileUtils;
import com.ixroria.client.util.HScrollView;
import com.ixroria.imageviewloader.ImageDownloader;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCarInfo extends SuperActivity {
	
    /**
     * Created on the UI thread with the activity, so Runnables posted from worker threads run on
     * that thread, where views and dialogs may be touched.
     */
    private Handler handler = new Handler();
    /**
     * Holds the wait dialog most recently shown by getUpdates or doSubmit; the worker thread that
     * started it dismisses it through this field when it finishes.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Written by the getUpdates worker thread and read later inside the Runnable that updateInfo
     * posts.
     */
    private JSONObject userinfo = null;  

    private TextView cartype;
    private TextView cardtime;
    private TextView plateno;
    private TextView vehicle;
    private TextView carchano;
    
    private  RelativeLayout cartypeline;
    private  RelativeLayout cardtimeline;
    private  RelativeLayout platenoline;
    private  RelativeLayout vehicleline;
    private  RelativeLayout carchanoline;
    
    /**
     * Rebuilt from the record's "lists" array on each updateInfo; gethscrollview reads the "img"
     * and "id" keys of every entry.
     */
    private ArrayList<JSONObject> updates_che;//爱车图片列表
    private LinearLayout carpiclay;
    private Calendar c = null;
    /**
     * Ids passed to showDialog and matched in onCreateDialog; only DATE_DIALOG is requested from
     * this class.
     */
    private static final int DATE_DIALOG = 0;
    private static final int TIME_DIALOG = 1;
    /**
     * Set after the first time is appended to cardtime, so later onTimeSet calls append nothing.
     */
    private boolean isontime = false;
    
    /**
     * Field name and value for the next doSubmit; the date listener and loadchepingpai assign both
     * just before calling it.
     */
    private String sendtype = "";
    private String contentstr = "";

    private FileUtils fileutils =  new FileUtils();
    private String chepingpai_temp = "";
    /**
     * Keeps its previous value when the temp file yields no valid choice, and that value is then
     * submitted.
     */
    private String carclass = "";
    
    private ImageButton back;
	private ImageDownloader imageDownloader; 
	private ImageView imageView;
    
    private HScrollView hscrollview;
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must run before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.mycarinfo);  
    	imageDownloader = new ImageDownloader(this);
		imageView = (ImageView) findViewById(R.id.user_icon);
    	Constants.context = this;  
        
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener(){
   			 public void onClick(View v) {
   				 finish();
   			}
       	 });
        
        cartype = (TextView)findViewById(R.id.cartype);//车型品牌
        cardtime = (TextView)findViewById(R.id.cardtime);//上牌时间
        plateno = (TextView)findViewById(R.id.plateno);//车牌号码
        carchano = (TextView)findViewById(R.id.carchano);
        vehicle = (TextView)findViewById(R.id.vehicle);
        
        cartypeline = (RelativeLayout)findViewById(R.id.cartypeline);
        cartypeline.setOnClickListener(new View.OnClickListener(){
   			 public void onClick(View v) {
   				 // Request code 200 makes onActivityResult read the choice from the temp file
   				 // rather than from the returned Intent.
   				 Intent i = new Intent(MyCarInfo.this,OptionselectList.class);
   				 i.putExtra("selecttype", "2");
   				 startActivityForResult(i,200);  //跳转窗口 返回重载   200
   			}
        });
        
        cardtimeline = (RelativeLayout)findViewById(R.id.cardtimeline);
        cardtimeline.setOnClickListener(new View.OnClickListener(){
    			public void onClick(View v) {
    				// Android builds this dialog once per id through onCreateDialog and then
    				// reuses it, so its starting date is the date of the first opening.
    				showDialog(DATE_DIALOG);
    			}
         });
        
        platenoline = (RelativeLayout)findViewById(R.id.platenoline);
        platenoline.setOnClickListener(new View.OnClickListener(){
   			 public void onClick(View v) {
   				 // All three text rows share request code 100; the "type" extra, which the editor
   				 // must send back, is what onActivityResult uses to tell them apart.
   				 Intent i = new Intent(MyCarInfo.this,CarEdit_Info.class);
   				 i.putExtra("type", "plateno");
   				 i.putExtra("content",plateno.getText().toString());
   				 startActivityForResult(i,100);
   			}
        });
        
        carchanoline = (RelativeLayout)findViewById(R.id.carchanoline);
        carchanoline.setOnClickListener(new View.OnClickListener(){
  			 public void onClick(View v) {
  				 Intent i = new Intent(MyCarInfo.this,CarEdit_Info.class);
  				 i.putExtra("type", "carchano");
  				 i.putExtra("content",carchano.getText().toString());
  				 startActivityForResult(i,100);
  				 }
        });
        
        vehicleline = (RelativeLayout)findViewById(R.id.vehicleline);
        vehicleline.setOnClickListener(new View.OnClickListener(){
  			 public void onClick(View v) {
  				 Intent i = new Intent(MyCarInfo.this,CarEdit_Info.class);
  				 i.putExtra("type", "vehicle");
  				 i.putExtra("content",vehicle.getText().toString());
  				 startActivityForResult(i,100);
  				}
        });
        
        getUpdates();
     }
    
 	private void getUpdates(){
 	    //显示等待提示
 		progressDialog = ProgressDialog.show(MyCarInfo.this,"请稍等...", "获取数据中...", true);
 		progressDialog.setCancelable(true);
 		// The network call runs off the UI thread; all view work is handed to the handler.
 		new Thread() {
 			public void run() {
 				try{  
 					userinfo = ApiAccessor.getUsersCarinfo("1","");
 					if(userinfo!=null){
 						// updateInfo posts its own Runnable, so calling it from this worker thread
 						// is allowed.
 						updateInfo();
 					}else{
 					    // A null record means the request failed; the message left in
 					    // ApiAccessor.reqstrinfo is shown on the UI thread.
 					    handler.post(new Runnable(){
 							public void run() {
 								new AlertDialog.Builder(MyCarInfo.this).setMessage(ApiAccessor.reqstrinfo).setPositiveButton("确 定", null).show();
 							}
 					    });
 						
 					}
				}catch (Exception e) {
		            progressDialog.dismiss();
		        }
 				// Runs after both the success and the failure path; when an exception occurred,
 				// dismiss has already run once above.
 				progressDialog.dismiss();
 			}
 		}.start();
 	}
 	
 	
 	/**
 	 * Rebuilds the image strip from updates_che, so it must run after updateInfo has filled that
 	 * list.
 	 */
 	private void gethscrollview(){
 		hscrollview = (HScrollView) findViewById(R.id.hscrollview); 
 		carpiclay = (LinearLayout) findViewById(R.id.carpiclay);
 		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
 		JSONObject carjson; 
 		
 		// Clearing first keeps repeated loads from stacking a second set of rows.
 		carpiclay.removeAllViews();	 		
 		LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.che_img_item, null);
 		try{
 			// Each entry becomes one horizontal row holding the downloaded image, the entry's id
 			// as text and a small spacer.
 			for(int i=0;i<updates_che.size();i++){
 				carjson = updates_che.get(i);
 				
 				LinearLayout line = new LinearLayout(this);  
 		       	line.setOrientation(LinearLayout.HORIZONTAL);  
 				ImageView carimg = new ImageView(this);
 				imageDownloader.download(carjson.getString("img"), carimg);
 				
 				TextView sort = new TextView(this);  
 		       	sort.setText(carjson.getString("id"));  
 		       	TextView text = new TextView(this);  
 		       	text.setTextSize(11);
 		       	text.setText("  ");  
 		       	line.addView(carimg);  
 		       	line.addView(sort);  
 		       	line.addView(text);  
 		       	// Inserting at index i keeps the rows in list order.
 		       	carpiclay.addView(line, i, params);  
 		       	sort.setOnClickListener(new View.OnClickListener() {  
 		       		public void onClick(View v) {  
 		       			TextView button = (TextView) v;  
 		       		}
 		       	});  
 				 				 
 			}
 	       		
 	       	// Appended after the loop, so the add-photo tile sits after every image when no entry
 	       	// throws.
 	       	ImageView addPhoto = new ImageView(this);  
 	       	addPhoto.setBackgroundResource(R.drawable.addstot);
 	       		
 	       	carpiclay.addView(addPhoto);  
 		}catch(JSONException e){};
 		// The listener only writes log lines at the middle, left edge and right edge of the
 		// scroll.
 		hscrollview.setOnScrollListener(new HScrollView.OnScrollListener() {  

 	            @Override  
 	            public void onScroll() {  
 	                Log.d("tao", "在中间滑动");  
 	            }  

 	            @Override  
 	            public void onLeft() {  
 	                Log.d("tao", "滑动到了最左边");  
 	            }  
 	            @Override  
 	            public void onRight() {  
 	                Log.d("tao", "滑动到了最右边");  
 	            }  

	        });  

 	}

 	
	//************************DatePickerDialog
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
        switch(id) {
        case DATE_DIALOG:
                //得到当前的年份、月份、日
                c = Calendar.getInstance();
                dialog = new DatePickerDialog(
                        this,
                        new DatePickerDialog.OnDateSetListener() {
                			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                                    // The picker month is zero-based, hence the +1; month 0 and
                                    // day 5 give a text ending in "-1-5", with no zero padding.
                                    cardtime.setText(new StringBuilder().append(year).append("-").append(month + 1).append("-").append(dayOfMonth));  
                                    sendtype = "cardtime";
                        			// Taking the value from the view sends the server exactly the
                        			// string the user sees.
                        			contentstr = cardtime.getText().toString();
                        			doSubmit();
                			}
                        },
                        c.get(Calendar.YEAR), // 传入年份
                        c.get(Calendar.MONTH), // 传入月份
                        c.get(Calendar.DAY_OF_MONTH) // 传入天数
                );
                break;
        case TIME_DIALOG:
            //得到当前的时间
            c = Calendar.getInstance();
            dialog = new TimePickerDialog(
                    this,
                    new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
							if(!isontime){
		                            	// Adds " hour:minute" with no padding, so 9 and 5 give "
		                            	// 9:5".
		                            	cardtime.setText(cardtime.getText() + " " +hourOfDay + ":" + minute);  
		                            	isontime = true;
							}
						}
                    },
                    c.get(Calendar.HOUR_OF_DAY), // 传入小时
                    c.get(Calendar.MINUTE), // 传入分钟
                    false // 非24小时制
            );
            break;            
            
        }
    	
    	// Null for any id other than the two handled above.
    	return dialog;
    }
    
	//************************ update view 
	private void updateInfo(){
		// Called from the getUpdates worker thread, so all view updates are posted to the UI
		// thread.
		handler.post(new Runnable(){
			public void run() {
			try{
				// getString throws when a key is missing, which skips the remaining fields and the
				// image strip.
				MyCarInfo.this.cartype.setText(userinfo.getString("carclassname"));
				MyCarInfo.this.cardtime.setText(userinfo.getString("cardtime"));
				MyCarInfo.this.carchano.setText(userinfo.getString("carchano"));
				MyCarInfo.this.plateno.setText(userinfo.getString("plateno"));
				MyCarInfo.this.vehicle.setText(userinfo.getString("vehicle"));
				
				updates_che = new ArrayList<JSONObject>();	
		      	// getString returns the array's JSON text, which is parsed again into a JSONArray
		      	// here.
		      	JSONArray alistarray = new JSONArray(userinfo.getString("lists").toString());					
		      	for (int i=0; i!= alistarray.length();i++){
		      		updates_che.add(alistarray.getJSONObject(i));
		      	}
		      	
		      	// Runs last because it reads the list built just above.
		      	gethscrollview();
											
			}catch(JSONException e){
			}
			}
			});
	}
	
	private void doSubmit(){
 	    //显示等待提示
 		progressDialog = ProgressDialog.show(MyCarInfo.this,"请稍等...", "提交数据中...", true);
 		progressDialog.setCancelable(true);
 		new Thread() {
 			public void run() {
 				try{  
 					// A return value of 0 means success; any other value shows the server message.
 					if(ApiAccessor.carinformedit(sendtype,contentstr)==0){//成功 提示
 						// updateinfo (lowercase) only shows a saved toast and does not reload the
 						// record.
 						updateinfo();
 					}else{
 						handler.post(new Runnable(){
 							public void run() {
 								new AlertDialog.Builder(MyCarInfo.this).setMessage(ApiAccessor.reqstrinfo).setPositiveButton("确 定", null).show();
 							}
 					    });
 					}
				}catch (Exception e) {
		            progressDialog.dismiss();
		        }
 				progressDialog.dismiss();
 			}
 		}.start();
	}
	
	
	private void updateinfo(){
		handler.post(new Runnable(){
			public void run() {
				Toast toast = Toast.makeText(MyCarInfo.this, " 数据已保存成功.", Toast.LENGTH_SHORT);  
		        toast.setGravity(Gravity.CENTER, 0, 0);  
		        toast.show();
			}
		});
	}
	
    //Getting the result of the sub Activity 回调页面的反馈值 
    public void onActivityResult(int requestCode,int resultCode,Intent date){
    	if(requestCode==200 && resultCode==Activity.RESULT_OK){//选择车型
    		// The result Intent is not read; loadchepingpai takes the choice from the temp file.
    		loadchepingpai();
    	}
    	if(requestCode==100 && resultCode==Activity.RESULT_OK){
   			// The editor must return a "type" extra, or the equals calls below throw.
   			Bundle bundle=date.getExtras();
   			if(bundle.getString("type").equals("plateno")){
   				plateno.setText(bundle.getString("content")); 
   			}else if (bundle.getString("type").equals("carchano")){
   				// carchano and vehicle are rendered through Html.fromHtml, while plateno is set as
   				// plain text.
   				carchano.setText(Html.fromHtml(bundle.getString("content"))); 
   			}else if (bundle.getString("type").equals("vehicle")){
   				vehicle.setText(Html.fromHtml(bundle.getString("content")));
   			}
    	}
    }
    
    /**
     * The car-type picker leaves its choice in chebangyi/chepingpai_temp.ini as JSON with "title"
     * and "id".
     */
    private void loadchepingpai(){
    	//读取车型车牌信息
    	chepingpai_temp = fileutils.readString("chebangyi/","chepingpai_temp.ini");
    	// readString must return a non-null string; text of 10 characters or fewer is treated as
    	// no choice.
    	if(chepingpai_temp.length()>10){
    		//有数据
    		JSONObject json;
			try {
				json = new JSONObject(chepingpai_temp);
				cartype.setText(json.getString("title"));
				carclass = json.getString("id");
			} catch (JSONException e) {}
    	}                			    		  
    	//开始提交数据
    	sendtype = "carclass";
    	contentstr = carclass;
    	doSubmit();
    }
    
}
