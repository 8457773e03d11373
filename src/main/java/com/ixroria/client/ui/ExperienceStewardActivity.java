/*
 * Asks the server through ApiAccessor.isBox on a worker thread whether a box is present, then
 * sends the errCode to handler, which switches the visible options on the main thread. An errCode
 * of -1 shows the no-experience text and the buy option and hides the box option. An errCode of 0
 * shows the box option, hides the buy option and makes the text invisible while keeping its space.
 * Any other code leaves the layout's default visibility. The back button and the back key both
 * open Cjbjshengou and finish.
 */
package com.ixroria.client.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.app.MainApplication;
import com.ixroria.client.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体验管家
 */
public class ExperienceStewardActivity extends SuperActivity implements View.OnClickListener{
	private ImageButton mBack;
	private TextView mTitle;
	private TextView mTxt_no_box;
	private TextView mTxt_box;
	ProgressDialog  mProgressDialog;
	private TextView mTxt_no_experience;
	private TextView mTxt_buy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_experience);
		MainApplication.registActivity(this);
		bindViews();
		
		mProgressDialog = ProgressDialog.show(this, "请稍等...", "请求数据中...", true);
		mProgressDialog.setCancelable(true);
		
		new Thread() {
			public void run() {
				getData();
			}
		}.start();
	}
	protected void getData() {
		try {
			JSONObject json = ApiAccessor.isBox("2");
			mProgressDialog.dismiss();
			// optInt returns 0 when errCode is missing, which handler treats the same as a box
			// being present.
			int errCode = json.optInt("errCode");
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = errCode;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Created on the main thread, so the visibility changes below run on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				int errCode = msg.arg1;
				if (errCode == -1) {
					mTxt_no_experience.setVisibility(View.VISIBLE);
					mTxt_box.setVisibility(View.GONE);
					mTxt_buy.setVisibility(View.VISIBLE);
				} else if (errCode == 0) {
					// INVISIBLE keeps the text's space in the layout, while GONE removes it.
					mTxt_no_experience.setVisibility(View.INVISIBLE);
					mTxt_box.setVisibility(View.VISIBLE);
					mTxt_buy.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
	};
	private void bindViews() {
		mBack = (ImageButton) findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.title);
		mTxt_no_box = (TextView) findViewById(R.id.txt_no_box);
		mTxt_box = (TextView) findViewById(R.id.txt_box);
		mTxt_no_experience = (TextView) findViewById(R.id.txt_no_experience);
		mTxt_buy = (TextView) findViewById(R.id.txt_buy);

		mBack.setOnClickListener(this);
		mTxt_no_box.setOnClickListener(this);
		mTxt_box.setOnClickListener(this);
		mTxt_buy.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			startActivity(new Intent(ExperienceStewardActivity.this,Cjbjshengou.class));
			finish();
			break;
		// 没有盒子
		case R.id.txt_no_box:
			 // Changes the shared Constants.testaccount, which other screens such as DrivingMarks
			 // and EditorRemindActivity pass to ApiAccessor as the account.
			 Constants.testaccount="1";
			 Intent intent = new Intent(ExperienceStewardActivity.this,CbgjIndex.class);
			 startActivity(intent);
			finish();
			break;
		// 有盒子,状态正常
		case R.id.txt_box:
			Intent intent1 = new Intent(ExperienceStewardActivity.this,BindCjBoxFristActivity.class);
			// The "type" extra tells BindCjBoxFristActivity which flow opened it.
			intent1.putExtra("type", "test2");
			startActivity(intent1);
			break;
		case R.id.txt_buy:
			Intent intent2 = new Intent(ExperienceStewardActivity.this, Cjbjshengou.class);
			// Builds the purchase page address from Constants.guangjiaurl and the current session
			// id in ApiAccessor.user_req.
			intent2.putExtra("urls",Constants.guangjiaurl + "/mobile/index.php?m=default&c=goods&a=quick_base&sid=" + ApiAccessor.user_req.sid);
			startActivity(intent2);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Matches the on-screen back button, and returning true consumes the key so the default
		// finish does not run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(ExperienceStewardActivity.this,Cjbjshengou.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
