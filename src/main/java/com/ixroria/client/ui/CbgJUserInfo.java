/*
 * Shows one user's profile, looked up by the "uid" extra, and links to three list screens for that
 * user. onCreate wires the back button and three layouts, each of which starts an activity with
 * the same uid, then calls getUpdates. getUpdates fetches the profile on a worker thread into
 * jsoninfo. updateInfo then posts a runnable to the UI thread that binds the views and fills them
 * from jsoninfo.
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
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;
import com.ixroria.imageviewloader.ImageDownloader;

import org.json.JSONException;
import org.json.JSONObject;

public class CbgJUserInfo extends SuperActivity {
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	private JSONObject jsoninfo = null;
	private ImageButton back;
	private LinearLayout jianchalayout;
	private LinearLayout messagelayout;
	private LinearLayout guzhanglayout;
	private String uid;
	private ImageDownloader imageDownloader;
	
	private ImageView user_icon;// 头像
	private ImageView sex;// 性别
	private TextView name;// 姓名
	private TextView carclass;// 车型
	private ImageView mobilecheck;// 是否实名
	private ImageView iscar;//车汇认证
	private ImageView isopen;// 是否公开
	private TextView cityname;// 城市
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cbgjuserinfo);
		// Stores this activity in the shared static Constants.context, replacing whatever was
		// stored there before.
		Constants.context = this;
		// uid stays null when the intent carries no extras; it is still passed to the fetch and to
		// the three list screens.
		if (null != getIntent() && null != getIntent().getExtras()) {
			uid = (String) getIntent().getSerializableExtra("uid");
		}
		imageDownloader=new ImageDownloader(this);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		jianchalayout = (LinearLayout) findViewById(R.id.jianchalayout);
		jianchalayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent mIntent=new Intent(CbgJUserInfo.this, CbgjKuangreList.class);
				mIntent.putExtra("uid",uid);
				startActivity(mIntent);
				
			}
		});
		messagelayout = (LinearLayout) findViewById(R.id.messagelayout);
		messagelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent mIntent=new Intent(CbgJUserInfo.this, CbgjAdviceList.class);
				mIntent.putExtra("uid",uid);
				startActivity(mIntent);
			}
		});
		guzhanglayout = (LinearLayout) findViewById(R.id.guzhanglayout);
		guzhanglayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent mIntent=new Intent(CbgJUserInfo.this, CbgjCaralarmList.class);
				mIntent.putExtra("uid",uid);
				startActivity(mIntent);
			}
		});
		getUpdates();
	}
	private void getUpdates() {
		progressDialog = ProgressDialog.show(this, "请稍等...", "数据获取...", true);
		new Thread() {
			public void run() {
				try {

					jsoninfo= ApiAccessor.cheyhomeshowget(uid);
					// A null response is shown as a no-information alert; the progress dialog is
					// dismissed after either branch.
					if (null!=jsoninfo) {
						updateInfo();
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(CbgJUserInfo.this)
										.setMessage("对不起,暂无相关信息!").setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							new AlertDialog.Builder(CbgJUserInfo.this).setMessage("获取数据失败,请稍后重试!").setPositiveButton("确 定", null).show();
						}
					});
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * Views are looked up inside the posted runnable on each call, not in onCreate. Fields are
	 * read in a fixed order, and a JSONException ends the block silently while values already
	 * applied stay. For example, if "cityname" is missing, the name and avatar are set but the
	 * flags, sex icon and car class are not.
	 */
	private void updateInfo() {
		handler.post(new Runnable() {
			public void run() {
				user_icon=(ImageView)findViewById(R.id.user_icon);
				sex=(ImageView)findViewById(R.id.sex);
				name=(TextView)findViewById(R.id.name);
				carclass=(TextView)findViewById(R.id.carclass);
				mobilecheck=(ImageView)findViewById(R.id.mobilecheck);
				iscar=(ImageView)findViewById(R.id.iscar);
				isopen=(ImageView)findViewById(R.id.isopen);
				cityname=(TextView)findViewById(R.id.cityname);
				try {
					name.setText(jsoninfo.getString("name"));
					// The avatar is downloaded only when its string is longer than five
					// characters; a shorter one leaves the layout's image.
					if (jsoninfo.getString("avatar").length()>5)
					{
						imageDownloader.download(jsoninfo.getString("avatar"),
								user_icon);
					}
					cityname.setText(jsoninfo.getString("cityname"));
					// Only 0 and 1 change visibility here and for iscar; any other value leaves
					// the view as the layout defines it.
					if (jsoninfo.getInt("mobilecheck") == 0) {
						mobilecheck.setVisibility(View.GONE);
					} else if(jsoninfo.getInt("mobilecheck") == 1) {
                          mobilecheck.setVisibility(View.VISIBLE);
					}
					if (jsoninfo.getInt("iscar") == 0) {
						iscar.setVisibility(View.GONE);
					} else if(jsoninfo.getInt("iscar") == 1) {
						iscar.setVisibility(View.VISIBLE);
					}
					// isopen is compared as a string: only "0" hides the icon, and any other value
					// shows it.
					if (jsoninfo.getString("isopen").equals("0")) {
						isopen.setVisibility(View.GONE);
					}else {
						isopen.setVisibility(View.VISIBLE);
					}
					// 0 hides the icon, while 1 and 2 pick the male or female drawable; other
					// values leave the icon unchanged.
					if (jsoninfo.getInt("sex") == 0) {
						sex.setVisibility(View.GONE);
					}else if (jsoninfo.getInt("sex")==1) {
						sex.setImageResource(R.drawable.male_icon);
						
					}else if (jsoninfo.getInt("sex")==2) {
						sex.setImageResource(R.drawable.female_icon);
						
					}
					
					carclass.setText("车型: "+jsoninfo.getString("carclass"));
					
					
				} catch (JSONException e) {
					
				}
			}
		});
	}
}
