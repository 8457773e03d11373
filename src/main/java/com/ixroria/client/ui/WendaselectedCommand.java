/*
 * Collects comment text, requires at least five characters, then posts it with cnewsid and pid on
 * a worker thread while a cancelable progress dialog shows. The worker reports back through a
 * handler bound to the UI thread. A zero code closes the screen with RESULT_OK. A nonzero code
 * shows ApiAccessor.reqstrinfo in a dialog and keeps the screen open. An exception shows a toast.
 * Leaving with typed text goes through onBack's confirmation, from both the back button and the
 * hardware back key.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

/**
 * Comment on a featured article (extra "cnewsid"; "pid" is the comment replied to, "" for none).
 * Sends wendaselectedreply and returns RESULT_OK so WendaselectedShow reloads.
 */
public class WendaselectedCommand extends SuperActivity {

	private ImageButton back;
	private TextView comment;
	private EditText content;

	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	/**
	 * These "" defaults are replaced in onCreate; an absent extra makes the field null, not "".
	 */
	private String cnewsid = "";
	private String pid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wendaselectedcommand);
		// Repoints the shared static context at this screen.
		Constants.context = this;
		cnewsid = (String) getIntent().getSerializableExtra("cnewsid");
		pid = (String) getIntent().getSerializableExtra("pid");
		content = (EditText) findViewById(R.id.content);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBack();
			}
		});
		comment = (TextView) findViewById(R.id.comment);
		comment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Counts raw characters, spaces included. Four characters are refused with a
				// toast; five are sent.
				if (content.getText().toString().length() < 5) {
					Toast toast = Toast.makeText(WendaselectedCommand.this, "至少输入一段文字吧。", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					Comment();
				}
			}
		});
	}

	private void Comment() {
		progressDialog = ProgressDialog.show(WendaselectedCommand.this, "请稍等...", "数据提交中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// Zero is success; the RESULT_OK result carries an empty Intent.
					if (ApiAccessor.wendaselectedreply(cnewsid, pid, content.getText().toString()) == 0) {
						handler.post(new Runnable() {
							public void run() {
								Toast toast = Toast.makeText(WendaselectedCommand.this, " 数据已成功提交！", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								setResult(RESULT_OK, new Intent());
								finish();
							}
						});
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(WendaselectedCommand.this).setMessage(
										ApiAccessor.reqstrinfo).setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							Toast toast = Toast.makeText(WendaselectedCommand.this, "数据提交失败，请稍后重试。", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					});
				}
				// Runs after both result branches and after the catch, so the progress dialog
				// closes whatever the outcome.
				progressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * Asks before dropping typed text; an empty box closes at once.
	 */
	private void onBack() {
		if (content.getText().toString().length() > 0) {
			// Confirming finishes without setResult, so the caller gets RESULT_CANCELED and does
			// not reload.
			new AlertDialog.Builder(WendaselectedCommand.this).setMessage("返回将放弃输入的内容,是否要返回?")
					.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					}).setNegativeButton("取 消", null).show();
		} else {
			finish();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key sends it through the same confirmation as the back button; other
		// keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
