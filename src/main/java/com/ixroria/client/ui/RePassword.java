/*
 * Lets the user change the password. The submit view checks the three fields on the main thread,
 * and only valid input reaches repass. repass sends the old, new and repeated passwords to
 * ApiAccessor.setingpwd on a worker thread under a progress dialog. A result of 0 leads to
 * updateinfo, which toasts success and closes the screen. Any other result shows
 * ApiAccessor.reqstrinfo in an alert, and an exception shows a failure toast.
 */
package com.ixroria.client.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

public class RePassword extends SuperActivity {
	private ImageButton back;
	private TextView comment;
	private EditText password, newpassword, newpasswordfu;
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.repassword);

		Constants.context = this;

		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		comment = (TextView) findViewById(R.id.comment);
		password = (EditText) findViewById(R.id.passwordfield);
		newpassword = (EditText) findViewById(R.id.newpasswordfield);
		newpasswordfu = (EditText) findViewById(R.id.fupasswordField);
		comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Toast toast;
				// Only a minimum of 6 characters is checked for the old password; for example, a
				// 5-character entry stops here with a toast and sends no request.
				if (password.getText().toString().length() < 6) {
					toast = Toast.makeText(RePassword.this, "请正确输入旧密码(长度为6~15位).",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (newpassword
						.getText()
						.toString()
						.equals(newpasswordfu.getText().toString())
						&& newpassword.getText().toString().length() >= 6) {
					// The new and repeated passwords must be identical and at least 6 long. For
					// example, "abc123"/"abc123" passes, while "abc123"/"abc124" or
					// "abc12"/"abc12" falls to the else toast.
					repass();
				} else {
					toast = Toast
							.makeText(RePassword.this,
									"新密码为空或密码与重复密码不符,请重新输入(长度为6~15位).",
									Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

			}
		});
	}

	private void repass() {
		progressDialog = ProgressDialog.show(RePassword.this, "请稍等...",
				"密码修改中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					int i = ApiAccessor.setingpwd(password.getText().toString(),
							newpassword.getText().toString(), newpasswordfu
									.getText().toString());
					// 0 means success; any other value shows the text held in
					// ApiAccessor.reqstrinfo.
					if (i == 0) {
						updateinfo();
					} else {
						handler.post(new Runnable() {
							@SuppressLint("NewApi")
							public void run() {

								new AlertDialog.Builder(RePassword.this)
										.setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();

							}
						});

					}
				} catch (Exception e) {
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							Toast toast = Toast.makeText(RePassword.this,
									"密码修改失败,请稍后重试.", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					});
				}
				progressDialog.dismiss();
			}
		}.start();

	}

	private void updateinfo() {
		// Posted so that the toast and finish() run on the main thread.
		handler.post(new Runnable() {
			public void run() {

				Toast toast = Toast.makeText(RePassword.this, " 成功修改密码！",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes directly and consumes the event; every other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
