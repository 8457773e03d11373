/*
 * Runs a payment screen that sends either a cash withdrawal or a tip, confirmed by an SMS code and
 * a payment password. onCreate reads the payment details from the intent extras and wires three
 * buttons. The code button calls classsms, which requests a code on a worker thread and then
 * starts a one-second countdown through updatesms. The submit button checks field lengths and
 * calls submit, which runs paygetcash on a worker thread. Every result reaches the screen through
 * handler posts; on success updateinfo opens SendSuccess and closes this screen.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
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
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

import java.util.Timer;
import java.util.TimerTask;

public class TxMoneySend extends SuperActivity {

	// 标头布局
	private ImageButton back; //返回按钮

	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;

	/**
	 * One timer serves the whole screen and coun_downtask is scheduled on it at most once, which
	 * coun_downScheduled records.
	 */
	Timer coun_downtimer = new Timer();
	/**
	 * Seconds left in the countdown; a tick lowers it before showing it, so the first tick reads
	 * 99 and the button re-enables once it reaches 1.
	 */
	private int coun_downLen = 100;
	private boolean coun_downScheduled = false;

	private EditText regsmstxt;
	private LinearLayout regsmsbutton;
	private TextView regsmstitle;
	private EditText password;
	private Button comment; // 提交
	
	private String money="";
	private String bankinfo="";
	private String type="";
	private String aid="";
	private String name="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.txmoneysend);

		Constants.context = this;

		// Without extras all five fields stay empty strings, and an empty type leads updateinfo to
		// the tip message.
		if (getIntent()!=null && getIntent().getExtras()!=null){
			type = (String)getIntent().getSerializableExtra("type");
			aid = (String)getIntent().getSerializableExtra("aid");
			name = (String)getIntent().getSerializableExtra("name");
			money = (String)getIntent().getSerializableExtra("money");
			bankinfo = (String)getIntent().getSerializableExtra("bankinfo");
		}

		// 标头布局
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		regsmstxt = (EditText) findViewById(R.id.regsmstxt);
		regsmsbutton = (LinearLayout) findViewById(R.id.regsmsbutton);
		regsmstitle = (TextView) findViewById(R.id.regsmstitle);

		regsmsbutton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				classsms();
			}
		});

		// 提交
		comment = (Button) findViewById(R.id.comment);
		regsmstxt = (EditText) findViewById(R.id.regsmstxt);
		password = (EditText) findViewById(R.id.password);

		comment.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Only a minimum length of 6 is checked. The code is checked before the password,
				// and the first short field stops the submit with a centred toast.
				if (regsmstxt.getText().toString().length() < 6) {
					Toast toast = Toast.makeText(TxMoneySend.this,
							"请输入6位手机验证码.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else 
					if (password.getText().toString().length() < 6) {
					Toast toast = Toast.makeText(TxMoneySend.this,
							"请输入6-15位车帮钱包支付密码.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					submit();
				}
				
			}
		});

	}

	/**
	 * Shows a cancelable progress dialog, then calls paygetcash on a worker thread. A flag of 0
	 * goes to updateinfo; any other flag shows ApiAccessor.reqstrinfo, and an exception shows a
	 * message that the result is unknown.
	 */
	private void submit() {
		// 提示框

		progressDialog = ProgressDialog.show(TxMoneySend.this, "请稍等...",
				"数据提交中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {

					int flag = ApiAccessor.paygetcash(type,aid,money,regsmstxt.getText()
										.toString(), password.getText()
										.toString());
					if (flag == 0) {
						updateinfo();
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(TxMoneySend.this)
										.setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null)
										.show();
							}
						});

					}

				} catch (Exception e) {
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							new AlertDialog.Builder(TxMoneySend.this)
									.setMessage("网络异常，提交结果未知，请查看账户记录后再试.")
									.setPositiveButton("确 定", null)
									.show();
						}
					});
				}
				// Reached after every path of the try, including the catch.
				progressDialog.dismiss();
			}
		}.start();
	}

	private void updateinfo() {

		// Runs on the main thread. A type of "0" produces the withdrawal title with amount and
		// bank text; any other type produces the tip message naming the recipient.
		handler.post(new Runnable() {
			public void run() {
				Intent i = new Intent(TxMoneySend.this, SendSuccess.class);
				if (type.equals("0")){
					i.putExtra("title", " 提现成功 ");
					i.putExtra("content", " 金额： " + money + "元   银行卡：" +bankinfo);
				}else{
					i.putExtra("title", "  打赏完成 ");
					i.putExtra("content", " 您已经成功给" + name + "师傅打赏" +money +"元，感谢您对他的支持！ ");
				}
				startActivity(i);
				finish();
			}
		});

	}

	public void classsms() {
		new Thread() {
			public void run() {
				try {
					// An errCode of 0 starts or restarts the countdown; any other value shows the
					// server text from ApiAccessor.reqstrinfo.
					int errCode = ApiAccessor.classsmsget("3", "");
					if (errCode == 0) {
						updatesms();
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(TxMoneySend.this)
										.setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null)
										.show();
							}
						});
					}
				} catch (Exception e) {
					handler.post(new Runnable() {
						public void run() {
							new AlertDialog.Builder(TxMoneySend.this)
									.setMessage("网络异常，验证码获取失败，请稍后重试.")
									.setPositiveButton("确 定", null)
									.show();
						}
					});
				}
			}
		}.start();

	}

	private void updatesms() {
		// Posted to the main thread, where the countdown ticks also run, so the flag and counter
		// are never changed by two threads at once.
		handler.post(new Runnable() {
			public void run() {
				if (!coun_downScheduled) {
					coun_downScheduled = true;
					coun_downtimer.schedule(coun_downtask, 1000, 1000);
				} else {
					// The task is already ticking, so a new code only moves the count back to 100.
					coun_downLen = 100;
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		// Also set so that a code request still under way does not schedule on the cancelled timer.
		coun_downScheduled = true;
		coun_downtimer.cancel();
		super.onDestroy();
	}

	// 倒计时
	TimerTask coun_downtask = new TimerTask() {
		@Override
		public void run() {
			// The timer runs on its own thread, so the view changes are moved to the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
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

}
