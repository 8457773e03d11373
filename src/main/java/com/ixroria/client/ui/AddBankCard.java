/*
 * Form that binds a bank card to the account. The user requests an SMS code, picks a bank on a
 * list screen, and enters the holder name and card number before submitting. Both network calls
 * run on worker threads and report back through handler.post, showing ApiAccessor.reqstrinfo when
 * the result is nonzero. A successful code request starts a timer, only once, that counts
 * coun_downLen down each second and keeps the request button disabled meanwhile. A TextWatcher
 * groups the card digits in blocks of four as they are typed, and a successful submit sets
 * RESULT_OK and finishes.
 */
package com.ixroria.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

import java.util.Timer;
import java.util.TimerTask;

public class AddBankCard extends SuperActivity {
	private EditText cardname;
	private EditText cardid;
	private TextView bankname;
	private Button comment;
	private ImageButton back;
	private EditText regsmstxt;
	private LinearLayout regsmsbutton;
	private TextView regsmstitle;
	private RelativeLayout layout_bankinfo;
	/**
	 * Bound to the UI thread at construction; worker threads post every view update through it.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	// /////////////////倒计时
	Timer coun_downtimer = new Timer();
	/**
	 * Counter shared by the timer task and updatesms. Starting from 100, the first tick after one
	 * second shows 99, and the button stays disabled until the count reaches 1.
	 */
	private int coun_downLen = 100;
	/**
	 * A TimerTask can be scheduled only once; scheduling it again throws IllegalStateException.
	 * Later successful requests therefore only reset coun_downLen.
	 */
	private boolean coun_downStarted = false;
	TimerTask coun_downtask = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() { // UI thread
				@Override
				public void run() {
					// At 1 the counter stops falling, but the task keeps running every second and
					// simply reapplies the enabled state and the retry text.
					if (coun_downLen > 1) {
						coun_downLen--;
						regsmsbutton.setEnabled(false);
						regsmstitle.setTextColor(Color.parseColor("#e57300"));
						regsmstitle.setText("   " + coun_downLen + "秒后重试     ");
					} else {
						regsmsbutton.setEnabled(true);
						regsmstitle.setTextColor(Color.WHITE);
						regsmstitle.setText("  重新获取验证码     ");
					}
				}
			});
		}
	};

	// //////倒计时结束
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addbankcard);
		Constants.context = this;
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		regsmstxt = (EditText) findViewById(R.id.regsmstxt);
		regsmsbutton = (LinearLayout) findViewById(R.id.regsmsbutton);
		regsmstitle = (TextView) findViewById(R.id.regsmstitle);
		layout_bankinfo = (RelativeLayout) findViewById(R.id.layout_bankinfo);
		// //////////////////////获得短信验证码
		regsmsbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				classsms();
			}
		});
		layout_bankinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AddBankCard.this, DataList.class);
				i.putExtra("type", "bankclass");
				i.putExtra("titles", "银行列表");
				// Request code 200 is matched in onActivityResult, which copies the returned
				// "bankname" into bankname.
				startActivityForResult(i, 200);

			}
		});
		comment = (Button) findViewById(R.id.comment);
		cardname = (EditText) findViewById(R.id.cardname);
		cardid = (EditText) findViewById(R.id.cardid);
		// Attached before any typing, so every edit of the card number passes through the grouping
		// watcher.
		bankCardNumAddSpace(cardid);

		bankname = (TextView) findViewById(R.id.bankname);
		comment.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Checks run in this order and only the first failure is shown. The spaces the
				// watcher inserts into cardid are not counted in its length.
				if (regsmstxt.getText().toString().length() != 6) {
					Toast toast = Toast.makeText(AddBankCard.this, "请填写正确手机验证码!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (cardname.getText().toString().length() < 2) {
					Toast toast = Toast.makeText(AddBankCard.this, "请正确输入持卡人.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (cardid.getText().toString().replace(" ", "").length() < 16) {
					Toast toast = Toast.makeText(AddBankCard.this, "请正确输入银行卡号(长度为16~25位).", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (bankname.getText().toString().equals("选择开户行")) {
					Toast toast = Toast.makeText(AddBankCard.this, "请选择开户行.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					commentsend();
				}
			}
		});
	}

	private void commentsend() {
		// Cancelable, so Back closes the dialog, but the submit thread keeps running and still
		// finishes the activity on success.
		progressDialog = ProgressDialog.show(AddBankCard.this, "请稍等...", "数据正在提交...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// The card number is sent as it is displayed, including the spaces the watcher
					// inserted. Only a result of 0 counts as success.
					if (ApiAccessor.payicard("0", "", cardname.getText().toString(), bankname.getText().toString(),
							cardid.getText().toString(), regsmstxt.getText().toString()) == 0) {
						updateinfo();
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								new AlertDialog.Builder(AddBankCard.this).setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast toast = Toast.makeText(AddBankCard.this, "提交失败,请稍后重试.", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					});
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * Runs on the UI thread through handler. It returns RESULT_OK with an empty intent and closes
	 * the form.
	 */
	private void updateinfo() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(AddBankCard.this, " 添加成功！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Regroups the field's digits with a space after every four, for example 12345 becomes "1234
	 * 5".
	 */
	protected void bankCardNumAddSpace(final EditText mEditText) {
		mEditText.addTextChangedListener(new TextWatcher() {
			int beforeTextLength = 0;
			int onTextLength = 0;
			private char[] tempChar;
			boolean isChanged = false;
			int location = 0;
			private StringBuffer buffer = new StringBuffer();
			int konggeNumberB = 0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Records the length and the number of spaces before the edit, so that
				// afterTextChanged can shift the cursor by the number of spaces added.
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ') {
						konggeNumberB++;
					}
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				// Reformats only when the length changed and exceeds 3. The !isChanged test also
				// stops the setText inside afterTextChanged from recursing: during that nested
				// pass isChanged is still true, so this branch resets it and the nested
				// afterTextChanged does nothing.
				if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
					isChanged = true;
				} else {
					isChanged = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					location = mEditText.getSelectionEnd();
					int index = 0;
					// First strips every space, so that spaces already present are not counted
					// twice.
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}

					index = 0;
					int konggeNumberC = 0;
					while (index < buffer.length()) {
						// Inserting at 4, 9, 14 and 19 yields blocks of four, as in "1234 5678
						// 9012 3456 789"; at most four spaces are added.
						if (index == 4 || index == 9 || index == 14 || index == 19) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// Worked case: typing the fifth digit leaves the cursor at 5, one space is
					// added (C=1, B=0), and the cursor moves to 6, the end of "1234 5". Deleting
					// never moves the cursor back.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// Clamped so that setSelection stays within the new text.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					mEditText.setText(str);
					Editable etable = mEditText.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}
		});
	}

	/**
	 * A result of 0 starts or restarts the countdown; any other result shows the server message;
	 * an exception shows a failure toast.
	 */
	public void classsms() {
		new Thread() {
			public void run() {
				try {
					if (ApiAccessor.classsmsget("3", "") == 0) {
						updatesms();
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								new AlertDialog.Builder(AddBankCard.this).setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast toast = Toast.makeText(AddBankCard.this, "获取验证码失败,请稍后重试.", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					});
				}
			}
		}.start();
	}

	private void updatesms() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!coun_downStarted) {
					coun_downStarted = true;
					// The first tick comes after one second, then one every second.
					coun_downtimer.schedule(coun_downtask, 1000, 1000);
				} else {
					// The already running task picks up the reset value and counts down from 100
					// again.
					coun_downLen = 100;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Also set so that a code request still under way does not schedule on the cancelled timer.
		coun_downStarted = true;
		coun_downtimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 200) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				bankname.setText(bundle.getString("bankname"));
			}
		}
	}

}
