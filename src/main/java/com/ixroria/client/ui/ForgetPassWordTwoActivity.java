/*
 * Handles the second step of password recovery. It takes the "mobile" and "code" extras from the
 * first step and asks the user to enter a new password twice. After local checks,
 * sendRepairPassword sends the phone number and both entries through
 * ApiAccessor.sendChangePassWord on a worker thread, then shows the server's reply as a toast. On
 * success it calls MainApplication.clearActivity, sets MainApplication.isrelogin to 1 and opens
 * Login.
 */
package com.ixroria.client.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.Login;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.app.MainApplication;

import org.json.JSONObject;

public class ForgetPassWordTwoActivity extends SuperActivity implements OnClickListener{
	private ImageButton mBack;
	private Button mReg_button;
	private EditText mEdit_PassWord;
	private EditText mEdit_NewPassWord;
	String mobile;
	String code;
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.layout_activity_two_forget_password);
		mobile = getIntent().getStringExtra("mobile");
		Log.e("ForgetPassWordTwoActivity", mobile);
		code = getIntent().getStringExtra("code");
		bindViews();
		
	}
	
	private void bindViews() {
		mBack = (ImageButton) findViewById(R.id.back); 
		mEdit_PassWord = (EditText) findViewById(R.id.edit_password);
		mEdit_NewPassWord = (EditText) findViewById(R.id.edit_new_password);
		mReg_button = (Button) findViewById(R.id.reg_button);
		mBack.setOnClickListener(this);
		mReg_button.setOnClickListener(this);
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.reg_button:
			// Checks run in order: first field empty, second field empty, then the two fields must
			// match exactly.
			if(TextUtils.isEmpty(mEdit_PassWord.getText().toString())){
				Toast.makeText(this, "当前未输入密码", Toast.LENGTH_SHORT).show();	
			}else{
				if(TextUtils.isEmpty(mEdit_NewPassWord.getText().toString())){
					Toast.makeText(this, "当前未再次输入密码", Toast.LENGTH_SHORT).show();
				}else{
					if(mEdit_PassWord.getText().toString().equals(mEdit_NewPassWord.getText().toString())){
						sendRepairPassword();
					}else{
						Toast.makeText(this, "两次输入的密码不一样，请重新输入", Toast.LENGTH_SHORT).show();	
					}
				}
			}
			
			break;
		default:
			break;
		}
	}
	
	private void sendRepairPassword() {
		progressDialog = ProgressDialog.show(ForgetPassWordTwoActivity.this,"请稍等...", "数据提交中...", false);
		progressDialog.show();
		new Thread() {
			public void run() {
				try {
					// Both fields are sent, although the check above has already made them equal.
					JSONObject json = ApiAccessor.sendChangePassWord(mobile, mEdit_PassWord.getText().toString(),mEdit_NewPassWord.getText().toString());
					progressDialog.dismiss();

					// If the reply is null, this throws and the catch dismisses the dialog, with
					// no message shown.
					int code = json.optInt("errCode");
					// The toast text comes from "info" when errCode is 0 and from "errMessage"
					// otherwise.
					final String message = json.optString(code == 0 ? "info" : "errMessage");
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(ForgetPassWordTwoActivity.this, message, Toast.LENGTH_SHORT).show();
						}
					});
					// The toast is posted first; the activity reset and the Login start run only
					// on success.
					if (code == 0) {
						MainApplication.clearActivity();
						MainApplication.isrelogin = 1;
						startActivity(new Intent(ForgetPassWordTwoActivity.this,Login.class));
					}
				} catch (Exception e) {
					e.printStackTrace();
					progressDialog.dismiss();
				}
			}
		}.start();
	}
	
}
