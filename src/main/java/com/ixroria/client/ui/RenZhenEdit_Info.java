/*
 * Edits a single profile value named by the "type" extra, prefilled from the "content" extra, and
 * hands the result back to the starting activity. Save refuses empty text and then calls
 * doSubmit(), which sends type and text through ApiAccessor.renzheninformedit on a background
 * thread. A 0 result makes updateinfo() return RESULT_OK with the type and new content and finish.
 * Any other result shows ApiAccessor.reqstrinfo in an alert, and Back returns RESULT_CANCELED.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

public class RenZhenEdit_Info extends SuperActivity {
	private ImageButton back;
	private Button save;
	private EditText content;
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	/**
	 * Both start as empty strings so the type comparisons in onCreate still work when the screen
	 * is opened without extras.
	 */
	private String contentstr = "";
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.renzhenedit_info);
		Constants.context = this;

		if (getIntent() != null && getIntent().getExtras() != null) {
			// Both extras are cast to String, so the caller must put them as strings.
			this.contentstr = (String) getIntent().getSerializableExtra("content");
			this.type = (String) getIntent().getSerializableExtra("type");
		}

		back = (ImageButton) this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
		this.save = (Button) findViewById(R.id.save);
		this.content = (EditText) findViewById(R.id.content);
		this.content.setText(contentstr);
		// "mobile" switches to a phone keypad and "introduction" shows four lines; any other type
		// keeps the layout's own input settings.
		if (type.equals("mobile")) {
			this.content.setInputType(InputType.TYPE_CLASS_PHONE);
		} else if (type.equals("introduction")) {
			this.content.setLines(4);
		}
		this.save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness is checked here, so a single space passes and is sent.
				if (content.getText().toString().length() < 1) {
					Toast toast = Toast.makeText(RenZhenEdit_Info.this, "请输入内容!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					doSubmit();
				}
			}
		});
	}

	private void doSubmit() {
		progressDialog = ProgressDialog.show(this, "请稍等...", "数据提交中...", true);
		progressDialog.setCancelable(true);

		new Thread() {
			public void run() {
				try {
					// Type and text go out together; a 0 return is the only success case and leads
					// to updateinfo().
					if (ApiAccessor.renzheninformedit(type, content.getText().toString()) == 0) {
						updateinfo();
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(RenZhenEdit_Info.this).setMessage(ApiAccessor.reqstrinfo).setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					// Failures from the call are shown on the UI thread as a submit-failed toast;
					// the screen stays open so the user can try again.
					handler.post(new Runnable() {
						public void run() {
							Toast toast = Toast.makeText(RenZhenEdit_Info.this, "数据提交失败!", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					});
					progressDialog.dismiss();
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	private void updateinfo() {
		handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(RenZhenEdit_Info.this, "保存成功.", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// The result Intent carries type and content back, so the caller can update the
				// edited field without reloading it.
				Intent data = new Intent();
				data.putExtra("type", type);
				data.putExtra("content", content.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

}
