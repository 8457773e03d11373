/*
 * First step of binding a device: the user enters or confirms a serial number and a chip number,
 * and both are sent to the server. onCreate reads devicesn and type from the intent and derives
 * testcount, and bindViews pre-fills the serial field. The next button checks both fields before
 * calling getData. getData calls ApiAccessor.sendBingDevicesnFrist on a worker thread. On errCode
 * 0 it opens BindCjBoxSecondActivity with the returned brand and model ids and titles; otherwise
 * it shows the server's errMessage.
 */
package com.ixroria.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.app.MainApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class BindCjBoxFristActivity extends SuperActivity implements
		OnClickListener {
	private ImageButton mBack;
	private TextView mTitle;
	private EditText mEdit_sn, mEdit_chip;
	private TextView mTxt_next;
	String devicesn, chip;
	String type = "";
	String testcount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_bing_cjbox_frist);
		MainApplication.registActivity(this);
		devicesn = getIntent().getStringExtra("devicesn");
		type = getIntent().getStringExtra("type");
		// testcount is "2" only for type "test2", and any other type, including a missing one,
		// gives "0". The null check comes first so that a missing extra does not throw.
		if (type != null && type.equals("test2")) {
			testcount = "2";
		}else{
			testcount = "0";
		}
		bindViews();
	}

	private void bindViews() {
		mBack = (ImageButton) findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.title);
		mEdit_sn = (EditText) findViewById(R.id.edit_sn);
		mEdit_chip = (EditText) findViewById(R.id.edit_chip);
		mTxt_next = (TextView) findViewById(R.id.txt_next);

		mEdit_sn.setText(devicesn);
		mBack.setOnClickListener(this);
		mTxt_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.txt_next:
			// The serial is checked before the chip, so when both are empty only the
			// missing-serial toast appears. Because of trim, input made only of whitespace counts
			// as empty.
			if (!TextUtils.isEmpty(mEdit_sn.getText().toString().trim())) {
				if (!TextUtils.isEmpty(mEdit_chip.getText().toString().trim())) {
					getData();
				} else {
					Toast.makeText(BindCjBoxFristActivity.this, "未输入设备CHIP号",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(BindCjBoxFristActivity.this, "未输入设备SN号",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void getData() {
		new Thread() {

			@Override
			public void run() {
				try {
					JSONObject jsObject = ApiAccessor
							.sendBingDevicesnFrist(mEdit_sn.getText()
									.toString().trim(), mEdit_chip.getText()
									.toString().trim(), testcount);
					if (jsObject.optInt("errCode") == 0) {
						JSONObject jsonObject = jsObject.optJSONObject("info");
						Intent intent = new Intent(
								BindCjBoxFristActivity.this,
								BindCjBoxSecondActivity.class);
						// For type "test2" the carclass and chexing extras are not added. The next
						// screen's brand and model then start empty, and the user has to pick
						// them.
						if (!TextUtils.isEmpty(jsonObject.toString()) && !"test2".equals(type)) {
							JSONObject carclass = jsonObject
									.optJSONObject("carclass");
							JSONObject chexing = jsonObject
									.optJSONObject("chexing");
							intent.putExtra("carclass_id", carclass.optString("id"));
							intent.putExtra("carclass_title", carclass.optString("title"));
							intent.putExtra("chexing_id", chexing.optString("id"));
							intent.putExtra("chexing_title", chexing.optString("title"));
						}
						intent.putExtra("type", type);
						startActivity(intent);
					} else {
						// Shown on the UI thread, so this worker thread ends.
						final String errMessage = jsObject.optString("errMessage");
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(BindCjBoxFristActivity.this, errMessage, Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}
}
