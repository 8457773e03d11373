/*
 * Shows a profile summary screen. onCreate looks up the views and attaches click listeners, each
 * of which opens another list or detail activity, some with an asktype, type or titles extra. It
 * then calls getUpdates, which fetches one JSONObject on a background thread through
 * ApiAccessor.gaoshouinfoget. updateInfo then posts a Runnable through handler that copies the
 * object's string fields into the TextViews on the UI thread. A progress dialog covers the fetch,
 * and an alert appears when the call returns null or throws.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;
import com.ixroria.imageviewloader.ImageDownloader;

import org.json.JSONException;
import org.json.JSONObject;

public class Mywenda extends SuperActivity {
	public String reqstrinfo = "";
	private ImageButton imageButton;
	/**
	 * Created while the activity is constructed on the main thread, so Runnables posted from the
	 * fetch thread run on the UI thread, where views may be touched.
	 */
	private Handler handler = new Handler();
	private ProgressDialog ProgressDialog = null;
	    private ImageView user_icon;
		private TextView cityname; 
		private ImageView sex;
		private TextView name;
		private TextView income;
	    private TextView okcount;
	    private TextView fansy;
	    private TextView upcount;
	    private TextView speed;
	    private TextView helps;
	    private TextView asknum;
	    private TextView daren_num;
	    private TextView daxie_num;
	    private ImageView degree,sf_con_type,sf_jb_type;
	    /**
	     * Written by the fetch thread and read inside the Runnable that updateInfo posts; it stays
	     * null if the fetch failed.
	     */
	    private JSONObject myfrofilesjson = null;
	    private RelativeLayout user_icon_liner,cheybangdan,usershenline,share_center,jifenxinxiline,qianbaoline,location,wenda,bangdan,tuiguang,mycoupon,wendacgline;
	    private LinearLayout linerhelps,fansylinear,okcountlinear,upcountlinear,linerdaren_num,linerspeed,incomelinear,daxielinear,asknumlinear,followersline,dnumline,tiwensline,xtmessageliner;
		private TextView tiwens,dasuan,guanzhu,shouchuang;
		private LinearLayout crtcntline;
		private ImageView daren_num_icon,daxie_num_icon,asknum_num_icon;
		private ImageDownloader imageDownloader; 
		RelativeLayout scangline;
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mywenda);
        // Static field, so it keeps referring to this activity until something else assigns it.
        Constants.context=Mywenda.this;
        jifenxinxiline=(RelativeLayout)findViewById(R.id.jifenxinxiline);
        wendacgline=(RelativeLayout)findViewById(R.id.wendacgline);
        name=(TextView)findViewById(R.id.name);
        cityname=(TextView)findViewById(R.id.cityname);
        asknum=(TextView)findViewById(R.id.asknum);
        daxie_num=(TextView)findViewById(R.id.daxie_num);
        daren_num=(TextView)findViewById(R.id.daren_num);
        income=(TextView)findViewById(R.id.income);
        okcount=(TextView)findViewById(R.id.okcount);
        fansy=(TextView)findViewById(R.id.fansy);
        upcount=(TextView)findViewById(R.id.upcount);
        speed=(TextView)findViewById(R.id.speed);
        helps=(TextView)findViewById(R.id.helps);
        tiwens=(TextView)findViewById(R.id.tiwens);
        scangline=(RelativeLayout)findViewById(R.id.scangline);
        dasuan=(TextView)findViewById(R.id.dasuan);
        guanzhu=(TextView)findViewById(R.id.guanzhu);
        shouchuang=(TextView)findViewById(R.id.shouchuang);
        daren_num_icon=(ImageView)findViewById(R.id.daren_num_icon);
        daxie_num_icon=(ImageView)findViewById(R.id.daxie_num_icon);
        asknum_num_icon=(ImageView)findViewById(R.id.asknum_num_icon);
        tiwensline=(LinearLayout)findViewById(R.id.tiwensline);
        followersline=(LinearLayout)findViewById(R.id.followersline);
        crtcntline=(LinearLayout)findViewById(R.id.crtcntline);
        dnumline=(LinearLayout)findViewById(R.id.dnumline);
        daxielinear=(LinearLayout)findViewById(R.id.daxielinear);
        asknumlinear=(LinearLayout)findViewById(R.id.asknumlinear);
        imageButton = (ImageButton) findViewById(R.id.back);
		imageButton.setOnClickListener(new Finish());
	    // One listener serves several rows. It compares the clicked view against each field, and
	    // since View keeps Object's identity equals, only the matching view's branch runs; a view
	    // matching none does nothing.
	    View.OnClickListener clickListener=new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(tiwensline.equals(v)){
					Intent i = new Intent(Mywenda.this, SWendaList.class);
					// tiwensline and scangline both open SWendaList and differ only in passing
					// asktype "5" or "6".
					i.putExtra("asktype", "5");
			        startActivity(i);	
			    }else if(followersline.equals(v)){
					Intent i = new Intent(Mywenda.this, GuanZhuList.class);
			        startActivity(i);	
				}else if(crtcntline.equals(v)){
					Intent i = new Intent(Mywenda.this, CollectListActivity.class);
			        i.putExtra("asktype", "6");
			        startActivity(i);	
				}else if(jifenxinxiline.equals(v)){
					Intent i = new Intent(Mywenda.this, JiFenxinxi.class);
			        startActivity(i);	
				}else if(dnumline.equals(v)){
					// MoneyList serves both money rows: this one passes type "1", while
					// incomelinear passes type "2" with a different title.
					Intent i = new Intent(Mywenda.this, MoneyList.class);
					i.putExtra("titles", "打赏");
					i.putExtra("type", "1");
			        startActivity(i);	
				}else if(wendacgline.equals(v)){
					Intent i = new Intent(Mywenda.this, WendaCgList.class);
			        startActivity(i);	
				}else if(daxielinear.equals(v)){
					Intent i = new Intent(Mywenda.this, DaXieList.class);
			        startActivity(i);	
				}else if(asknumlinear.equals(v)){
					Intent i = new Intent(Mywenda.this, HaoWenList.class);
			        startActivity(i);	
				}else if(scangline.equals(v)){
					Intent i = new Intent(Mywenda.this, SWendaList.class);
					i.putExtra("asktype", "6");
			        startActivity(i);
				}
			}};
			daxielinear.setOnClickListener(clickListener);
			asknumlinear.setOnClickListener(clickListener);
			tiwensline.setOnClickListener(clickListener);
			followersline.setOnClickListener(clickListener);
			crtcntline.setOnClickListener(clickListener);
			asknumlinear.setOnClickListener(clickListener);
			daxielinear.setOnClickListener(clickListener);
			jifenxinxiline.setOnClickListener(clickListener);
			dnumline.setOnClickListener(clickListener);
			wendacgline.setOnClickListener(clickListener);
			scangline.setOnClickListener(clickListener);
	      
	        // These views get their own anonymous listeners instead of the shared one.
	        incomelinear=(LinearLayout)findViewById(R.id.incomelinear);
	        linerhelps=(LinearLayout)findViewById(R.id.linerhelps);
	        fansylinear=(LinearLayout)findViewById(R.id.fansylinear);
	        okcountlinear=(LinearLayout)findViewById(R.id.okcountlinear);
	        upcountlinear=(LinearLayout)findViewById(R.id.upcountlinear);
	        linerdaren_num=(LinearLayout)findViewById(R.id.linerdaren_num);
	        linerspeed=(LinearLayout)findViewById(R.id.linerspeed);
	    	 linerhelps.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(Mywenda.this, HelpsList.class);
				        startActivity(i);
					}
				});
	         //信用
	    	 linerdaren_num.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(Mywenda.this, CreditList.class);
						startActivity(i);
					}
				});
	        //获赏
	         incomelinear.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(Mywenda.this, MoneyList.class);
						i.putExtra("titles", "获赏");
						i.putExtra("type", "2");
				        startActivity(i);
					}
				});
	         //粉丝
	         fansylinear.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(Mywenda.this, FansyList.class);
				        startActivity(i);
					}
				});
	         okcountlinear.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(Mywenda.this, SWendaList.class);
						i.putExtra("asktype", "4");
				        startActivity(i);
					}
				});
	         //赞
	         upcountlinear.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(Mywenda.this, ZansList.class);
				        startActivity(i);
					}
				});
	         linerspeed.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(Mywenda.this, SpeedInfo.class);
						startActivity(i);
					}
				});
	         // Called last, so every view field is assigned before updateInfo can write into them.
	         getUpdates();
	    }
		private void getUpdates(){
			// The field named ProgressDialog hides the class name in expressions, so the static
			// show method has to be reached through its full package name.
			ProgressDialog=android.app.ProgressDialog.show(this, "请稍等...", "数据获取...", true);
			// Cancelable, so a back press can close the dialog while the thread keeps running.
			ProgressDialog.setCancelable(true);
			  new Thread() {
				  public void run() {
					  try {
							// Runs on this worker thread, off the UI thread; a null result and any
							// exception both end in the same alert.
							myfrofilesjson = ApiAccessor.gaoshouinfoget(""); 
					        if(myfrofilesjson!=null){
					        	updateInfo();
					        }else{
					        	 // Dialogs have to be built on the UI thread, so the alert is
					        	 // posted through handler.
					        	 handler.post(new Runnable() {
									public void run() {
										new AlertDialog.Builder(Mywenda.this).setMessage("对不起,暂无相关信息!").setPositiveButton("确 定", null).show();
									}
								}); 
					        }
					  		} catch (Exception e) {
					  			ProgressDialog.dismiss();
					  			handler.post(new Runnable() {
									public void run() {
										new AlertDialog.Builder(Mywenda.this).setMessage("对不起,暂无相关信息!").setPositiveButton("确 定", null).show();
									}
								});
					  	}
					  // Reached on every path, so the dialog closes whether the data arrived, came
					  // back null or the call threw.
					  ProgressDialog.dismiss();
				  }
			  }.start();
		}
		/**
		 * Touches no views itself and only queues the work on handler, so it can be called from
		 * the fetch thread.
		 */
		private void updateInfo() {
			handler.post(new Runnable(){

				@Override
				public void run() {
					// getString throws JSONException for a missing key, which ends the whole
					// block: fields set before that key keep their new text and the rest keep
					// their layout text. For example, if "speed" is absent, name through upcount
					// are filled and the fields from speed onward are not.
					try {
						name.setText(myfrofilesjson.getString("name"));
						cityname.setText(myfrofilesjson.getString("cityname"));
						income.setText(myfrofilesjson.getString("imoneynum"));
						okcount.setText(myfrofilesjson.getString("okcount"));
						fansy.setText(myfrofilesjson.getString("fansy"));
						upcount.setText(myfrofilesjson.getString("upcount"));
						speed.setText(myfrofilesjson.getString("speed"));
						helps.setText(myfrofilesjson.getString("helps"));
						asknum.setText(myfrofilesjson.getString("asknum"));
						daren_num.setText(myfrofilesjson.getString("daren_num"));
						daxie_num.setText(myfrofilesjson.getString("daxie_num"));
						// income is written a second time, and this moneynum value is what stays
						// shown, while imoneynum goes to dasuan below. If moneynum is missing,
						// income keeps the imoneynum text written above.
						income.setText(myfrofilesjson.getString("moneynum"));
						okcount.setText(myfrofilesjson.getString("okcount"));
						fansy.setText(myfrofilesjson.getString("fansy"));
						upcount.setText(myfrofilesjson.getString("upcount"));
						speed.setText(myfrofilesjson.getString("speed"));
						helps.setText(myfrofilesjson.getString("helps"));
						tiwens.setText(myfrofilesjson.getString("tiwens"));
						dasuan.setText(myfrofilesjson.getString("imoneynum"));
						guanzhu.setText(myfrofilesjson.getString("ifansy"));
						shouchuang.setText(myfrofilesjson.getString("crtcnt"));
					} catch (JSONException e) {
					}
				}});
		}
		
		
		
		
		
		
		/**
		 * Listener for the back button that closes this activity.
		 */
		class Finish implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				finish();
			}}
}
