/*
 * Validates the register form on the UI thread and sends each request on a new worker thread,
 * whose outcome comes back to the UI thread through the handler field. Asking for the code and
 * registering are two separate buttons; here the typed code is only checked for being non-empty,
 * and the server judges it in userreg. A non-zero reply shows ApiAccessor.reqstrinfo in a dialog,
 * an exception shows a network toast, and a successful registration closes the screen.
 */
package com.ixroria.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
 * Register screen opened from Login. The server sends a code to the typed mobile
 * (ApiAccessor.classsmsget); the mobile, that code and the password twice then go to
 * ApiAccessor.userreg. The new user logs in with the mobile as user name.
 */
public class MobileReg extends SuperActivity {
	private ImageButton back;
	private EditText mobile, code, password1, password2;
	private LinearLayout regsmsbutton;
	private TextView regsmstitle;
	private Button reg_button;
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper; workers post every view change through it.
	 */
	private Handler handler = new Handler();
	/**
	 * Set by doReg each time registration starts; the worker dismisses it once the request ends,
	 * whatever the outcome.
	 */
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mobilereg);
		// Every screen overwrites this static when it is created, so it holds the most recently
		// created screen.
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
		password1 = (EditText) findViewById(R.id.password1);
		password2 = (EditText) findViewById(R.id.password2);
		regsmstitle = (TextView) findViewById(R.id.regsmstitle);
		regsmsbutton = (LinearLayout) findViewById(R.id.regsmsbutton);
		regsmsbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the length is checked, so any 11 characters pass, e.g. "12345678901"; 10 or
				// 12 characters get the toast and no request is sent.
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
				// The checks run in order and stop at the first failure, so a wrong mobile is
				// reported before an empty code; for the password only a minimum of 6 characters
				// is enforced here.
				if (mobile.getText().toString().length() != 11) {
					toast("请输入正确手机号!");
				} else if (code.getText().toString().length() == 0) {
					toast("请填写正确手机验证码!");
				} else if (password1.getText().toString().length() < 6) {
					toast("请输入密码(长度为6~15位).");
				} else if (!password1.getText().toString().equals(password2.getText().toString())) {
					toast("两次输入的密码不一样，请重新输入");
				} else {
					doReg();
				}
			}
		});
	}

	private void toast(String text) {
		Toast toast = Toast.makeText(MobileReg.this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * ApiAccessor.reqstrinfo is read when the posted runnable runs, so the dialog shows the value
	 * held at that moment.
	 */
	private void alert() {
		handler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(MobileReg.this).setMessage(ApiAccessor.reqstrinfo).setPositiveButton("确 定", null).show();
			}
		});
	}

	/**
	 * Called from workers when a request throws; the toast is posted because a worker thread has
	 * no looper to show it from.
	 */
	private void netError() {
		handler.post(new Runnable() {
			public void run() {
				toast("网络连接失败,请稍后重试.");
			}
		});
	}

	private void classsms() {
		new Thread() {
			public void run() {
				try {
					// Each tap starts a new thread, so repeated taps send repeated code requests;
					// a zero return changes the button's title, any other value shows the server's
					// message.
					if (ApiAccessor.classsmsget("1", mobile.getText().toString()) == 0) {
						handler.post(new Runnable() {
							public void run() {
								regsmstitle.setText("验证码已发送");
							}
						});
					} else {
						alert();
					}
				} catch (Exception e) {
					netError();
				}
			}
		}.start();
	}

	private void doReg() {
		// Cancelable, so back hides the dialog while the request keeps running.
		progressDialog = ProgressDialog.show(this, "请稍等...", "注册中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// Sends both password fields, which the click checks have already proved
					// equal.
					if (ApiAccessor.userreg("1", mobile.getText().toString(), code.getText().toString(),
							password1.getText().toString(), password2.getText().toString()) == 0) {
						handler.post(new Runnable() {
							public void run() {
								toast("注册成功,请登录.");
								// No setResult is called, so the opener receives RESULT_CANCELED.
								finish();
							}
						});
					} else {
						alert();
					}
				} catch (Exception e) {
					netError();
				}
				// Reached after success, server error and exception alike, because every branch
				// above falls through to it.
				progressDialog.dismiss();
			}
		}.start();
	}
}
