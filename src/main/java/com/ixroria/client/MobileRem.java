/*
 * Works like the register screen, but with the current login password instead of a new one. Input
 * is validated on the UI thread, each request runs on a new worker thread, and results come back
 * through the handler. On success the new mobile goes back to the opener as the "mobile" extra
 * with RESULT_OK. A non-zero reply shows ApiAccessor.reqstrinfo in a dialog, and an exception
 * shows a network toast.
 */
package com.ixroria.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

/**
 * Changes the mobile bound to the account, opened from UserInfo for result 121. The server sends
 * a code to the new mobile (ApiAccessor.classsmsget); the mobile, the code and the login password
 * go to ApiAccessor.usersverify.
 */
public class MobileRem extends SuperActivity {
	private ImageButton back;
	private EditText mobile, code, password;
	private LinearLayout regsmsbutton;
	private TextView regsmstitle;
	private Button reg_button;
	/**
	 * Created during construction on the main thread, so runnables posted from workers run on the
	 * UI thread.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mobilerem);
		Constants.context = this;

		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mobile = (EditText) findViewById(R.id.edit_name);
		code = (EditText) findViewById(R.id.edit_code);
		password = (EditText) findViewById(R.id.password);
		regsmstitle = (TextView) findViewById(R.id.regsmstitle);
		regsmsbutton = (LinearLayout) findViewById(R.id.regsmsbutton);
		regsmsbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the length is checked: any 11 characters send a request, and any other
				// length only shows the toast.
				if (mobile.getText().toString().length() != 11) {
					toast("请输入正确手机号!");
				} else {
					classsms();
				}
			}
		});
		reg_button = (Button) findViewById(R.id.reg_button);
		reg_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks stop at the first failure; the password must only be non-empty, with
				// no minimum length, because it is the existing login password.
				if (mobile.getText().toString().length() != 11) {
					toast("请输入正确手机号!");
				} else if (code.getText().toString().length() == 0) {
					toast("请填写正确手机验证码!");
				} else if (password.getText().toString().length() == 0) {
					toast("请输入登录密码!");
				} else {
					doSubmit();
				}
			}
		});
	}

	private void toast(String text) {
		Toast toast = Toast.makeText(MobileRem.this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private void alert() {
		handler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(MobileRem.this).setMessage(ApiAccessor.reqstrinfo).setPositiveButton("确 定", null).show();
			}
		});
	}

	/**
	 * The same request as the register screen, but with "2" passed where the register screen
	 * passes "1".
	 */
	private void classsms() {
		new Thread() {
			public void run() {
				try {
					if (ApiAccessor.classsmsget("2", mobile.getText().toString()) == 0) {
						handler.post(new Runnable() {
							public void run() {
								regsmstitle.setText("验证码已发送");
							}
						});
					} else {
						alert();
					}
				} catch (Exception e) {
					// Unlike the register screen, the network toast is posted inline here, with
					// the same effect.
					handler.post(new Runnable() {
						public void run() {
							toast("网络异常,请稍后重试!");
						}
					});
				}
			}
		}.start();
	}

	private void doSubmit() {
		// Cancelable, so back hides the dialog while the request continues.
		progressDialog = ProgressDialog.show(this, "请稍等...", "数据提交中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// Sends only three fields; there is no password confirmation on this screen.
					if (ApiAccessor.usersverify(mobile.getText().toString(), code.getText().toString(),
							password.getText().toString()) == 0) {
						handler.post(new Runnable() {
							public void run() {
								toast("手机号已修改.");
								// The mobile is read again on the UI thread when the request
								// succeeds, so it is whatever the field holds then. setResult must
								// come before finish for the opener to receive it.
								Intent data = new Intent();
								data.putExtra("mobile", mobile.getText().toString());
								setResult(RESULT_OK, data);
								finish();
							}
						});
					} else {
						alert();
					}
				} catch (Exception e) {
					handler.post(new Runnable() {
						public void run() {
							toast("网络异常,请稍后重试!");
						}
					});
				}
				// Runs after success, a server error or an exception, since each branch falls
				// through to it.
				progressDialog.dismiss();
			}
		}.start();
	}
}
