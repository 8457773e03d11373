/*
 * Shows one user's profile page for the uid passed in the launching intent. onCreate wires the
 * page's rows to open list screens for that uid, then getUpdates fetches the profile on a worker
 * thread. The result goes into jsoninfo, and updateInfo binds it to views through the main-thread
 * handler. The follow row runs submitFollow, which calls the follow API on another worker thread;
 * keepinfo then shows a toast on success, or an alert shows the server's message. uid, jsoninfo
 * and progressDialog are shared between the UI thread and these worker threads.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;
import com.ixroria.imageviewloader.ImageDownloader;

import org.json.JSONException;
import org.json.JSONObject;

public class CheyHomeShow extends SuperActivity {
	
	/**
	 * Most of these views are looked up inside updateInfo, not in onCreate, so they stay null
	 * until a fetch returns data; the three level icons are the exception and are bound at the end
	 * of onCreate.
	 */
	private ImageView user_icon, sex, mobilecheck, iscar, isopen, daxie_num_icon, daren_num_icon, asknum_num_icon;
	private TextView name, carclass, cityname, asknum, daxie_num, daren_num, tiwens, huidas, shifus, moneynum;
	
	
	public  String reqstrinfo ="";
    /**
     * Created while the activity is constructed on the main thread, so its runnables run on the UI
     * thread; every view change from the worker threads goes through it.
     */
    private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	private ImageDownloader imageDownloader;
	/**
	 * Written by the getUpdates worker thread and read later by the runnable that updateInfo
	 * posts.
	 */
	private JSONObject jsoninfo   = null;
	
	private LinearLayout asknumlinear, daxielinear, linerdaren_num;
	private RelativeLayout tiwenslayout, huidaslayout, shifuslayout, moneynumlayout, guanzhulayout, fanslayout;
	/**
	 * Stays "" if the intent has no extras; if extras exist without a "uid" key,
	 * getSerializableExtra returns null and that null is passed on to every screen and API call
	 * below.
	 */
	private   String  uid = "";
	private ImageButton back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cheyhomeshow);
		
		Constants.context = this;
		imageDownloader  = new ImageDownloader(this);
		if(getIntent()!=null&&getIntent().getExtras()!=null){
			uid = (String) getIntent().getSerializableExtra("uid");} 
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// Both this row and the next open the same list screen and differ only in the asktype
		// value sent: "5" here, "4" for the next row.
		tiwenslayout = (RelativeLayout) findViewById(R.id.tiwenslayout);
		tiwenslayout.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View view) {
				Intent intent = new Intent(CheyHomeShow.this, SWendaList.class);
				intent.putExtra("uid", uid);
				intent.putExtra("asktype", "5");
				startActivity(intent);
			}
		});
		
		huidaslayout = (RelativeLayout) findViewById(R.id.huidaslayout);
		huidaslayout.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View view) {
				Intent intent = new Intent(CheyHomeShow.this, SWendaList.class);
				intent.putExtra("uid", uid);
				intent.putExtra("asktype", "4");
				startActivity(intent);
			}
		});
				
		shifuslayout = (RelativeLayout) findViewById(R.id.shifuslayout);
		shifuslayout.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View view) {
				Intent intent = new Intent(CheyHomeShow.this, GuanZhuList.class);
				intent.putExtra("uid", uid);
				startActivity(intent);
			}
		});
		
		moneynumlayout = (RelativeLayout) findViewById(R.id.moneynumlayout);
		moneynumlayout.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View view) {
				Intent intent = new Intent(CheyHomeShow.this, MoneyList.class);
				intent.putExtra("uid", uid);
				// The list screen receives a fixed title string along with type "1".
				intent.putExtra("titles", "打赏");
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});
	
			
		linerdaren_num = (LinearLayout) findViewById(R.id.linerdaren_num);	
		linerdaren_num.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View view) {
				Intent intent = new Intent(CheyHomeShow.this, CreditList.class);
				intent.putExtra("uid", uid);
				startActivity(intent);
			}
		});
		
		guanzhulayout = (RelativeLayout) findViewById(R.id.guanzhulayout);
		// Unlike the other rows, this one does not navigate; it sends a follow request for the
		// shown uid.
		guanzhulayout.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View view) {		
			    	submitFollow();    //提交信息			
			}
		});
		
        
		daxielinear = (LinearLayout) findViewById(R.id.daxielinear);	
		daxielinear.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View view) {
				Intent intent = new Intent(CheyHomeShow.this, DaXieList.class);
				intent.putExtra("uid", uid);
				startActivity(intent);
			}
		});

		asknumlinear= (LinearLayout) findViewById(R.id.asknumlinear);	
		asknumlinear.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View view) {
				Intent intent = new Intent(CheyHomeShow.this, HaoWenList.class);
				intent.putExtra("uid", uid);
				startActivity(intent);
			}
		});
		
        fanslayout = (RelativeLayout) findViewById(R.id.fanslayout);	
   	fanslayout.setOnClickListener(new View.OnClickListener() {	
   		public void onClick(View view) {
   			Intent intent = new Intent(CheyHomeShow.this, FansyList.class);
   			intent.putExtra("uid", uid);
   			startActivity(intent);
   		}
   	});
		
 
   	// These three icons must be bound before getUpdates starts, because the runnable posted by
   	// updateInfo sets their images without looking them up again.
   	daren_num_icon = (ImageView) findViewById(R.id.daren_num_icon);	
   	daxie_num_icon = (ImageView) findViewById(R.id.daxie_num_icon);
   	asknum_num_icon = (ImageView) findViewById(R.id.asknum_num_icon);
		getUpdates(); 
	}
	
	
	 /**
	   *  初始化数据
	   */	
		private void getUpdates(){
			   // 显示进度条 
			   progressDialog = ProgressDialog.show(CheyHomeShow.this, "请稍等...", "数据获取...", true);			    
			   // The network call runs off the main thread. On every path, the dialog is dismissed
			   // after the try/catch, whether the fetch returned data, returned null or threw.
			   new Thread(){				    
				   public void run() {				
					    try {
					    	 // A null result means no profile and leads to the "no information"
					    	 // alert; a thrown exception leads to the "fetch failed" alert
					    	 // instead.
					    	 jsoninfo = ApiAccessor.cheyhomeshowget(uid);		
					         if(jsoninfo != null){
					        	 updateInfo();	
					         }else{
					               handler.post(new Runnable() {
								       public void run() {  
									   // The isFinishing check stops a dialog from being shown on
									   // an activity that is already closing, which would fail
									   // because its window is gone.
									   if (!isFinishing()) new AlertDialog.Builder(CheyHomeShow.this).setMessage("对不起,暂无相关信息!").setPositiveButton("确 定", null).show();
										}
									}); 
								} 			        	       		       	        	
					    } catch (Exception ex) {
					    	progressDialog.dismiss();
					    	handler.post(new Runnable() {
					    		public void run() {
					    			if (!isFinishing()) new AlertDialog.Builder(CheyHomeShow.this).setMessage("获取数据失败,请稍后重试!").setPositiveButton("确 定", null).show();
					    		}
					    	});
					    	}progressDialog.dismiss(); 						
				 }}.start();
			}
		
		/**
		 * All binding is posted to the handler because this method is called from the worker
		 * thread.
		 */
		private void updateInfo() {
	            handler.post(new Runnable() {
				   public void run() {
					   
					   user_icon = (ImageView) findViewById(R.id.user_icon);
					   sex = (ImageView) findViewById(R.id.sex);
					   name = (TextView) findViewById(R.id.name);
					   carclass = (TextView) findViewById(R.id.carclass);
					   mobilecheck = (ImageView) findViewById(R.id.mobilecheck);
					   iscar = (ImageView) findViewById(R.id.iscar);
					   isopen = (ImageView) findViewById(R.id.isopen);
					   cityname = (TextView) findViewById(R.id.cityname);
					   asknum = (TextView) findViewById(R.id.asknum);
					   daxie_num = (TextView) findViewById(R.id.daxie_num);
					   daren_num = (TextView) findViewById(R.id.daren_num);
					   tiwens = (TextView) findViewById(R.id.tiwens);
					   huidas = (TextView) findViewById(R.id.huidas);
					   shifus = (TextView) findViewById(R.id.shifus);
					   moneynum = (TextView) findViewById(R.id.moneynum);
					   
				    try {
				    	name.setText(jsoninfo.getString("name"));
				        // Only avatars longer than five characters are downloaded; an empty or
				        // short value leaves the layout's default image in user_icon.
				        if(jsoninfo.getString("avatar").length()>5){
				    	imageDownloader.download(jsoninfo.getString("avatar"),user_icon);}
				        
				        cityname.setText(jsoninfo.getString("cityname"));
						
					// Flag 0 hides the badge and 1 shows it; any other value leaves the visibility
					// set by the layout. The iscar block below follows the same rule.
					if(jsoninfo.getInt("mobilecheck")==0){
						  mobilecheck.setVisibility(View.GONE);	
					}else if(jsoninfo.getInt("mobilecheck")==1){
						  mobilecheck.setVisibility(View.VISIBLE);	
					}
					if(jsoninfo.getInt("iscar")==0){
						  iscar.setVisibility(View.GONE);	
					}else if(jsoninfo.getInt("iscar")==1){
						  iscar.setVisibility(View.VISIBLE);	
					}
					// Read as a string, so only the exact text "0" hides the icon; any other
					// value, such as "1" or "2", shows it.
					if(jsoninfo.getString("isopen").equals("0")){
						isopen.setVisibility(View.GONE);	
					}else{
						isopen.setVisibility(View.VISIBLE);
					}
					
				   	// 0 hides the icon, 1 and 2 pick the male and female images, and other values
				   	// keep the layout's image.
				   	if(jsoninfo.getInt("sex")==0){
						sex.setVisibility(View.GONE);
					}else if(jsoninfo.getInt("sex")==1){
						sex.setImageResource(R.drawable.male_icon);
					}else if(jsoninfo.getInt("sex")==2){
						sex.setImageResource(R.drawable.female_icon);
					}
				   	
					carclass.setText("车型: "+jsoninfo.getString("carclass"));	
					
					
					// The count picks one of five icon levels by range, for example 500 gives
					// level 2 and 2000 gives level 4; counts of 13100 or more match no branch and
					// keep the current image. The daxie_num and asknum blocks below use the same
					// ranges.
					if(jsoninfo.getInt("daren_num")<300){
						daren_num_icon.setImageResource(R.drawable.weiwangiocn_1);
					}else if(jsoninfo.getInt("daren_num")>300&&jsoninfo.getInt("daren_num")<800){
						daren_num_icon.setImageResource(R.drawable.weiwangiocn_2);
					}else if(jsoninfo.getInt("daren_num")>800&&jsoninfo.getInt("daren_num")<1900){
						daren_num_icon.setImageResource(R.drawable.weiwangiocn_3);
					}else if(jsoninfo.getInt("daren_num")>1900&&jsoninfo.getInt("daren_num")<4800){
						daren_num_icon.setImageResource(R.drawable.weiwangiocn_4);
					}else if(jsoninfo.getInt("daren_num")>4800&&jsoninfo.getInt("daren_num")<13100){
						daren_num_icon.setImageResource(R.drawable.weiwangiocn_5);
					}
					
					
					if(jsoninfo.getInt("daxie_num")<300){
						daxie_num_icon.setImageResource(R.drawable.daxieicon1);
					}else if(jsoninfo.getInt("daxie_num")>300&&jsoninfo.getInt("daxie_num")<800){
						daxie_num_icon.setImageResource(R.drawable.daxieicon2);
					}else if(jsoninfo.getInt("daxie_num")>800&&jsoninfo.getInt("daxie_num")<1900){
						daxie_num_icon.setImageResource(R.drawable.daxieicon3);
					}else if(jsoninfo.getInt("daxie_num")>1900&&jsoninfo.getInt("daxie_num")<4800){
						daxie_num_icon.setImageResource(R.drawable.daxieicon4);
					}else if(jsoninfo.getInt("daxie_num")>4800&&jsoninfo.getInt("daxie_num")<13100){
						daxie_num_icon.setImageResource(R.drawable.daxieicon5);
					}
					
					
					if(jsoninfo.getInt("asknum")<300){
						asknum_num_icon.setImageResource(R.drawable.haowenicon_1);
					}else if(jsoninfo.getInt("asknum")>300&&jsoninfo.getInt("asknum")<800){
						asknum_num_icon.setImageResource(R.drawable.haowenicon_2);
					}else if(jsoninfo.getInt("asknum")>800&&jsoninfo.getInt("asknum")<1900){
						asknum_num_icon.setImageResource(R.drawable.haowenicon_3);
					}else if(jsoninfo.getInt("asknum")>1900&&jsoninfo.getInt("asknum")<4800){
						asknum_num_icon.setImageResource(R.drawable.haowenicon_4);
					}else if(jsoninfo.getInt("asknum")>4800&&jsoninfo.getInt("asknum")<13100){
						asknum_num_icon.setImageResource(R.drawable.haowenicon_5);
					}
					// getString also converts numeric JSON values to text, so counts read with
					// getInt above can be shown here.
					asknum.setText(jsoninfo.getString("asknum"));	
					
					daren_num.setText(jsoninfo.getString("daren_num"));	
					daxie_num.setText(jsoninfo.getString("daxie_num"));	
					shifus.setText(jsoninfo.getString("shifus"));	
					moneynum.setText(jsoninfo.getString("moneynum"));	
					tiwens.setText(jsoninfo.getString("tiwens"));	
					huidas.setText(jsoninfo.getString("huidas"));	
					
				    } catch (JSONException ex) {
					 }					    
				  }});}  
		
		
		
		
		
		/**
		  * 调用提交信息
		*/		
		private void submitFollow(){
		    // 显示进度条 
		    progressDialog = ProgressDialog.show(CheyHomeShow.this, "请稍等...", "数据提交中...", true);
		    // Back can close the dialog, but the worker thread keeps running and still reports its
		    // result.
		    progressDialog.setCancelable(true);
		       new Thread() {				    
		 public void run() {				
		  try {
			  // A return of 0 counts as success. Any other code shows the message text stored in
			  // ApiAccessor.reqstrinfo, not this activity's own reqstrinfo field.
			  int info = ApiAccessor.wendagzus(uid,"0");
		   if (info == 0) {	
		   keepinfo();
		    }else{	
		   handler.post(new Runnable() {
		          public void run() {  
			 if (!isFinishing()) new AlertDialog.Builder(CheyHomeShow.this).setTitle("温馨提示").setMessage(ApiAccessor.reqstrinfo).setPositiveButton("确 定", null).show();
				
				}
		 });
		     }
		    } catch (Exception ex) {
		    	progressDialog.dismiss();}
		    	progressDialog.dismiss();
		 }}.start();
		}
		
		
		  /**
		   * Called from the worker thread, so the toast is posted to the handler to be shown on
		   * the UI thread.
		   */
		  private void keepinfo(){
			  
		        handler.post(new Runnable() {
					   public void run() {

						   Toast toast = Toast.makeText(CheyHomeShow.this, " 已成功关注！", Toast.LENGTH_SHORT);
					       toast.setGravity(Gravity.CENTER, 0, 0);
					       toast.show();    							 							
						    }}); 
		    }

}
