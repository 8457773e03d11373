/*
 * Settings screen where one click listener maps each row to an action. The account row resets the
 * shared session fields, stores null through SettingUtil, opens Login and clears the registered
 * activities. The version row starts a manual update check through the Umeng update agent, and the
 * remaining rows open the password, feedback and about screens.
 */
package com.ixroria.client.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.Login;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.api.SettingUtil;
import com.ixroria.client.app.MainApplication;
import com.ixroria.client.util.Constants;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateConfig;
import com.umeng.update.UpdateResponse;

public class UserOptions extends SuperActivity {
	private RelativeLayout zhanghaoline, banbenline, repassline, appinfoline,
			fangkuiline;
	private Handler handler = new Handler();
	public String reqstrinfo = "";
	private ImageButton back;
	/**
	 * Captured at construction; the update callback uses it for its toasts, since inside the
	 * listener "this" is the listener.
	 */
	Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.useroptions);
		Constants.context = this;
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserOptions.this.finish();
			}
		});
		zhanghaoline = (RelativeLayout) findViewById(R.id.zhanghaoline);
		banbenline = (RelativeLayout) findViewById(R.id.banbenline);
		repassline = (RelativeLayout) findViewById(R.id.repassline);
		appinfoline = (RelativeLayout) findViewById(R.id.appinfoline);
		fangkuiline = (RelativeLayout) findViewById(R.id.fangkuiline);
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Signs out: resets each shared session field and saves null through SettingUtil.
				// It then starts Login before clearing the registered activities, records
				// isrelogin as 1 and writes type 0 into the preferences file named in Constants.
				if (zhanghaoline.equals(v)) {
					ApiAccessor.user_req = null;
					Constants.sid = "";
					ApiAccessor.loading = false;
					ApiAccessor.isautologin = false;
					Constants.testaccount="0";
					SettingUtil.saveObject(null);
					Intent intent = new Intent(UserOptions.this, Login.class);
					UserOptions.this.startActivity(intent);
					MainApplication.clearActivity();
					MainApplication.isrelogin = 1;
					SharedPreferences sp=getSharedPreferences(Constants.SETTING_TIYAN_BOX_PERFENCES_FILE_NAME, 0);
					// commit writes to storage synchronously and returns whether it succeeded;
					// that result is not checked.
					sp.edit().putInt("type", 0).commit();		
				} else if (banbenline.equals(v)) {
					getversion();
				} else if (repassline.equals(v)) {
					Intent i = new Intent(UserOptions.this, RePassword.class);
					UserOptions.this.startActivity(i);
				} else if (fangkuiline.equals(v)) {
					Intent i = new Intent(UserOptions.this, UserFankui.class);
					UserOptions.this.startActivity(i);
				} else if (appinfoline.equals(v)) {
					Intent i = new Intent(UserOptions.this, AboutActivity.class);
					UserOptions.this.startActivity(i);
				}
			}
		};
		zhanghaoline.setOnClickListener(clickListener);
		banbenline.setOnClickListener(clickListener);
		repassline.setOnClickListener(clickListener);
		appinfoline.setOnClickListener(clickListener);
		fangkuiline.setOnClickListener(clickListener);
	}
	/**
	 * Sets the update agent's options, allowing the check on any network rather than only Wi-Fi
	 * and turning on the library's debug output, then registers the result and dialog listeners.
	 */
	private void getversion() {
		UmengUpdateAgent.setUpdateCheckConfig(false);
	    UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);	   
		UpdateConfig.setDebug(true);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Status 0 hands the response to the library's update dialog, and 1 and 3 show
				// short toasts; any other status is ignored.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(UserOptions.this,
							updateInfo);
					break;
				case 1: // has no update
					Toast.makeText(mContext, "没有更新", Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(mContext, "超时", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
			@Override
			public void onClick(int status) {
				switch (status) {
				default:
					break;
				}
			}
		});
	}

}
