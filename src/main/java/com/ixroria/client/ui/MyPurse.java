/*
 * Shows the user's wallet screen, with avatar, name and balance, plus rows that open the
 * pay-password, bank-card, statement, top-up and withdrawal screens. onCreate binds each row to
 * its screen and then calls loginstatus, which starts the avatar download and getUpdates.
 * getUpdates fetches the wallet JSON on a background thread and passes every view change back to
 * the main thread through handler. updateInfo then fills the texts and, when no pay password is
 * set, offers to open the setup screen. myfrofilesjson is written by the worker and read later by
 * the posted runnable.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.imageviewloader.ImageDownloader;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPurse extends SuperActivity {
	private ImageButton back;
	private RelativeLayout zhifupasss;
	private RelativeLayout yinhangkas;
	private RelativeLayout dangdan_mx;
	private LinearLayout chongzhilinear;
	private LinearLayout tixianlinear;
	
	
	public String reqstrinfo = "";
	/**
	 * Created while the activity is built on the main thread, so runnables the worker thread posts
	 * to it run on the UI thread, where views and dialogs may be touched.
	 */
	private Handler handler = new Handler();
	private ImageDownloader imageDownloader;
	private ImageView user_icon;
	
	private TextView name;
	private TextView money;
	
	private ProgressDialog progressDialog = null;
	/**
	 * Holds the latest wallet response; the worker assigns it before posting updateInfo, so the
	 * posted code reads the new value.
	 */
	private JSONObject myfrofilesjson = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypurse);
		
		imageDownloader = new ImageDownloader(this);
		back = (ImageButton)findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		zhifupasss = (RelativeLayout)findViewById(R.id.zhifupasss);
		zhifupasss.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent i = new Intent(MyPurse.this,RePayPassword.class);
				startActivity(i);
			}
		});
		
		yinhangkas = (RelativeLayout)findViewById(R.id.yinhangkas);
		yinhangkas.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent i = new Intent(MyPurse.this,MyCardList.class);
				startActivity(i);
			}
		});
		dangdan_mx = (RelativeLayout)findViewById(R.id.dangdan_mx);
		dangdan_mx.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				Intent i = new Intent(MyPurse.this,ZhangDList.class);
				startActivity(i);
			}
		});
		chongzhilinear= (LinearLayout)findViewById(R.id.chongzhilinear);
		chongzhilinear.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				Intent i = new Intent(MyPurse.this,CongMoney.class);
				startActivity(i);
			}
		});

		tixianlinear= (LinearLayout)findViewById(R.id.tixianlinear);
		tixianlinear.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				Intent i = new Intent(MyPurse.this,TxMoney.class);
				startActivity(i);
			}
		});
		// Runs after all views are bound, since loginstatus and the later posted updates look
		// views up by id.
		loginstatus();
	}
	
	/**
	 * 加载用户头像并获取钱包信息
	 */
	public void loginstatus(){
		user_icon = (ImageView)findViewById(R.id.avatar);
		// The download runs only when the icon string is longer than five characters; shorter
		// values leave the layout's own image.
		if(ApiAccessor.user_req.icon.length()>5){
			// The current time without colons is appended as a query, e.g. 14:05:09 gives
			// "?140509", so the URL differs from one second to the next and a copy fetched under
			// an earlier URL is not reused.
			imageDownloader.download(ApiAccessor.user_req.icon+"?"+new SimpleDateFormat("HH:mm:ss").format(new Date()).replace(":", ""), user_icon);
		}
		getUpdates();
	}
	
	private void getUpdates() {
		progressDialog = ProgressDialog.show(this, "请稍等...", "数据获取...", true);
		// Cancelable lets the user close the spinner with back while the request is still running;
		// the thread carries on regardless.
		progressDialog.setCancelable(true);

		(new Thread() {
			public void run() {
				try {
					// The network call runs off the main thread; a null result means no wallet
					// data and shows a notice instead of filling the views.
					myfrofilesjson = ApiAccessor.paymoneyget();
					if(myfrofilesjson != null) {
						updateInfo();
					}else{
						handler.post(new Runnable(){
							public void run(){
								new AlertDialog.Builder(MyPurse.this)
										.setMessage("对不起,暂无相关信息!")
										.setPositiveButton("确 定", null)
										.show();
							}
						});
					}
					
				} catch (Exception e) {
					// On failure the spinner is closed here and the error dialog is posted;
					// isFinishing skips the dialog if the screen has already been closed.
					progressDialog.dismiss();
					handler.post(new Runnable(){
						public void run(){
							if (isFinishing()) return;
							new AlertDialog.Builder(MyPurse.this)
									.setMessage("数据获取失败,请稍后重试!")
									.setPositiveButton("确 定", null)
									.show();
						}
					});
				}
				// Reached after both the data branch and the null branch, so in either case the
				// spinner closes once the request returns.
				progressDialog.dismiss();
			}
		}).start();
	}
	
	private void updateInfo() {
		// Posted so the text views change on the UI thread; it runs after anything posted earlier
		// on the same handler.
		handler.post(new Runnable() {
			public void run() {
				try{
					name = (TextView)findViewById(R.id.name);
					money = (TextView)findViewById(R.id.money);
					
					name.setText(myfrofilesjson.getString("name")); 
					money.setText(myfrofilesjson.getString("money")); 
					// setstatus 0 means the account has no pay password; the positive button opens
					// SzPayPassword and the negative one only closes the dialog.
					if(myfrofilesjson.getInt("setstatus")==0){
						new AlertDialog.Builder(MyPurse.this)
						.setMessage("您还没设置支付密码，马上设置支付密码！")
						.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								Intent i = new Intent(MyPurse.this,SzPayPassword.class);
								startActivity(i);
							}
						})
						.setNegativeButton("取 消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								
							}
						})
						.show();
					}
					
				}catch(JSONException e){
				}
			}
		});
	}
}
