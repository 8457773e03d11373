/*
 * Lets the user change a payment password. The form requires an old password of at least 6
 * characters, and a new password of at least 6 characters that matches its repeat, before repass()
 * sends all three values on a background thread. Results reach the UI thread through the shared
 * handler. A 0 result makes updateinfo() open SendSuccess and close this screen; any other result
 * shows ApiAccessor.reqstrinfo in an alert. A separate text link opens WjPayPass.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

public class RePayPassword extends SuperActivity {
	private ImageButton back;
	private TextView wjrepaypass;
	private Button comment;
	private EditText password;
	private EditText newpassword;
	private EditText newpasswordfu;
	/**
	 * Created on the UI thread when the activity is built; the worker thread posts every dialog,
	 * toast and navigation through it, since views may only be touched on that thread.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.repaypassword);
		// Records this activity as the current context in Constants; the other screens shown here
		// overwrite it in their own onCreate.
		Constants.context = this;

		back = (ImageButton) this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.wjrepaypass = (TextView) findViewById(R.id.wjrepaypass);
		this.comment = (Button) this.findViewById(R.id.comment);

		this.password = (EditText) findViewById(R.id.passwordfield);
		this.newpassword = (EditText) findViewById(R.id.newpasswordfield);
		this.newpasswordfu = (EditText) findViewById(R.id.fupasswordField);

		this.comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: an old password of "12345" (5 characters) stops here with a centered
				// toast and nothing is sent.
				if (password.getText().toString().length() < 6) {
					Toast toast = Toast.makeText(RePayPassword.this, "请正确输入旧密码(长度为6~15位).", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (!newpassword.getText().toString().equals(newpasswordfu.getText().toString()) || newpassword.getText().toString().length() < 6) {
					Toast toast = Toast.makeText(RePayPassword.this, "新密码为空或密码与重复密码不符,请重新输入(长度为6~15位).", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					repass();
				}
			}
		});

		this.wjrepaypass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(RePayPassword.this, WjPayPass.class);
				startActivity(i);
			}
		});
	}

	private void repass() {
		// Indeterminate dialog; being cancelable lets the user hide it, but the worker thread
		// keeps running either way.
		progressDialog = ProgressDialog.show(this, "请稍等...", "密码修改中...", true);
		progressDialog.setCancelable(true);

		new Thread() {
			public void run() {
				try {
					// The "1" and the empty strings are passed as they stand; only a 0 return
					// counts as success, and every other value is reported with the server
					// message.
					if (ApiAccessor.paypwdset("1","",password.getText().toString(), newpassword.getText().toString(),newpasswordfu.getText().toString(),"","") == 0) {
						updateinfo();
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(RePayPassword.this).setMessage(ApiAccessor.reqstrinfo).setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					// An exception from the call ends with a network-error toast posted to the UI
					// thread.
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(RePayPassword.this, "网络异常,请稍后重试.", Toast.LENGTH_SHORT).show();
						}
					});
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	private void updateinfo() {
		// Posted because repass() calls this from the worker thread; finishing after startActivity
		// keeps this form from reappearing when the user leaves SendSuccess.
		handler.post(new Runnable() {
			public void run() {
				Intent i = new Intent(RePayPassword.this,SendSuccess.class);
				i.putExtra("title", " 支付密码修改成功 ");
				i.putExtra("content", " 请牢记您车帮钱包的支付密码 ");
				startActivity(i);
				RePayPassword.this.finish();
			}
		});
	}

}
