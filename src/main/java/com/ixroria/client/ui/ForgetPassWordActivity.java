/*
 * Handles the first step of password recovery: the user enters an 11-character phone number,
 * requests an SMS code, and submits the phone number and a 6-character code. classsms starts or
 * restarts a 60-second countdown on the send button, then calls ApiAccessor.forgetclasssmsget on a
 * worker thread. A single TimerTask ticks every second and shares coun_downLen with updateinfo.
 * sendForgetpassword posts the phone number and code through ApiAccessor.Changemoble. When errCode
 * is 0, it opens ForgetPassWordTwoActivity with "mobile" and "code" extras.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ForgetPassWordActivity extends SuperActivity implements OnClickListener{
	private ImageButton mBack;
	private EditText mEdit_name;
	private EditText mEdit_code;
	private Button mReg_button;
	private LinearLayout regsmsbutton;
	private TextView regsmstitle;
	ProgressDialog progressDialog;
	/**
	 * One timer serves the whole activity and is cancelled in onDestroy.
	 */
	Timer coun_downtimer = new Timer(); 
	/**
	 * Seconds left on the button countdown. The value 60 also marks that the task has never been
	 * scheduled.
	 */
	private int coun_downLen = 60;
	
	Handler handler = new Handler();
	/**
	 * Runs on the timer thread, so view changes are passed to runOnUiThread.
	 */
	TimerTask coun_downtask = new TimerTask() {
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
                    // Starting from 60, the first tick shows 59. After 59 ticks the value is 1,
                    // and from then on every tick re-enables the button and shows the retry text.
                    if(coun_downLen>1){
                    	coun_downLen = coun_downLen - 1;
                    	regsmsbutton.setEnabled(false);//点击  按钮失效
                    	regsmstitle.setTextColor(Color.parseColor("#e57300"));
                        regsmstitle.setText("   "+coun_downLen+"秒后重试     ");
                    }else {
                    	regsmsbutton.setEnabled(true);//点击  按钮有效
                        regsmstitle.setTextColor(Color.parseColor("#ff0086cd"));
                        regsmstitle.setText("  重新获取验证码     ");
                    }
				}
			}); 
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.layout_activity_forget_password);
		bindViews();
		
	}
	@Override
	protected void onDestroy() {
		// Stops the ticks so the task no longer touches views after the activity is gone.
		coun_downtimer.cancel();
		super.onDestroy();
	}
	private void bindViews() {
		mBack = (ImageButton) findViewById(R.id.back);
		mEdit_name = (EditText) findViewById(R.id.edit_name);
		mEdit_code = (EditText) findViewById(R.id.edit_code);
		regsmsbutton = (LinearLayout)findViewById(R.id.regsmsbutton);
		regsmstitle = (TextView)findViewById(R.id.regsmstitle);
		mReg_button = (Button) findViewById(R.id.reg_button);
		mBack.setOnClickListener(this);
		regsmsbutton.setOnClickListener(this);
		mReg_button.setOnClickListener(this);
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.regsmsbutton:
			// Only the length is checked here; the content is not validated.
			if(mEdit_name.getText().toString().length() !=11){
				Toast toast = Toast.makeText(ForgetPassWordActivity.this, "请输入正确手机号!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();Log.i("forgetmessage", "don't sendmessage");
			}else{
				Log.i("forgetmessage", "sendmessage");
				classsms();
			}
			break;
		case R.id.reg_button:
			if(mEdit_name.getText().toString().length() !=11){
				Toast toast = Toast.makeText(ForgetPassWordActivity.this, "请输入正确手机号!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else if(mEdit_code.getText().toString().length() !=6 ){
				Toast toast = Toast.makeText(ForgetPassWordActivity.this, "请填写正确手机验证码!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else{
				sendForgetpassword();
			}
			break;
		default:
			break;
		}
	}
	private void sendForgetpassword() {
		progressDialog = ProgressDialog.show(ForgetPassWordActivity.this,"请稍等...", "数据提交中...", false);
		progressDialog.show();
		new Thread() {
			public void run() {
				try {
					// The network call runs off the UI thread; a null reply only dismisses the
					// dialog.
					JSONObject json = ApiAccessor.Changemoble(mEdit_name.getText().toString(), mEdit_code.getText().toString());
					progressDialog.dismiss();
					if (json != null) {
						int code = json.optInt("errCode");
						// On success both values go forward, because the second step needs the
						// phone number.
						if (code == 0) { //验证码正确
							Intent intent = new Intent(ForgetPassWordActivity.this,ForgetPassWordTwoActivity.class);
							intent.putExtra("mobile", mEdit_name.getText().toString());
							intent.putExtra("code", mEdit_code.getText().toString());
							startActivity(intent);
						}else{
							// Any other errCode shows the server's errMessage, posted back to the
							// UI thread.
							final String errMessage = json.optString("errMessage");
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(ForgetPassWordActivity.this,errMessage, Toast.LENGTH_SHORT).show();
								}
							});
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}.start();
	}
	public void classsms(){
		new Thread() {
			public void run() {
			try {   
				// The countdown starts before the request is sent, so the button is disabled even
				// if the request fails.
				updateinfo();
				// A nonzero result shows ApiAccessor.reqstrinfo in a dialog; exceptions are
				// swallowed silently.
				if(0!= ApiAccessor.forgetclasssmsget("1",mEdit_name.getText().toString(),"forget")){
					handler.post(new Runnable() {
						public void run() {
							new AlertDialog.Builder(ForgetPassWordActivity.this).setMessage(ApiAccessor.reqstrinfo)
							.setPositiveButton("确 定", null)
							.show();
						}
					});
				} 
				} catch (Exception e) {
				}  
		    }
		 }.start();
	}
	private void updateinfo() {
		handler.post(new Runnable() {
			public void run() {
				// A TimerTask can be scheduled only once, so the first send schedules it. Later
				// sends only reset the counter to 60, which the running task then counts down
				// again.
				if(coun_downLen==60){
					coun_downtimer.schedule(coun_downtask, 0, 1000);
			    }else{
			    	coun_downLen = 60;
			    }
			}
		});
	}
}
