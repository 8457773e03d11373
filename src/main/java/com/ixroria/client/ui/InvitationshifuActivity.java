/*
 * Lets the user write an invitation to the person named in the "name" extra and sends it for the
 * "uid" extra. The confirm button checks that the text has at least five characters, then sends it
 * on a worker thread through ApiAccessor.selectZsShifu. On an errCode of "0" it shows the returned
 * info and closes; otherwise it shows ApiAccessor.reqstrinfo.
 */
package com.ixroria.client.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationshifuActivity extends SuperActivity implements
        OnClickListener {
	String name = "";
	String uid = "";
	private ImageButton mBack;
	private TextView mTxt_name;
	private EditText mEdit_content;
	private TextView mTxt_determine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_invitation_shifu);
		bindViews();
		// If an extra is absent, getStringExtra gives null, and the concatenation below prints
		// "null" after the prefix.
		name = getIntent().getStringExtra("name");
		uid = getIntent().getStringExtra("uid");
		mTxt_name.setText("邀请" + name);
	}

	private void bindViews() {
		mBack = (ImageButton) findViewById(R.id.back);
		mTxt_name = (TextView) findViewById(R.id.txt_name);
		mEdit_content = (EditText) findViewById(R.id.edit_content);
		mTxt_determine = (TextView) findViewById(R.id.txt_determine);
		mBack.setOnClickListener(this);
		mTxt_determine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.txt_determine:
			// The length is taken from the untrimmed text, so spaces count: "abcd" (4) shows the
			// toast, while "abcde" (5) is sent.
			if (mEdit_content.getText().toString().length() < 5) {
				Toast.makeText(this, "输入内容不少于5个字", Toast.LENGTH_SHORT).show();
			} else {
				// Runs the API call off the UI thread; the text is read again inside sendData when
				// the thread runs.
				new Thread() {
					public void run() {
						sendData();
					}
				}.start();
			}
			break;
		}
	}

	private void sendData() {
		try {
			final JSONObject jsonObject = ApiAccessor.selectZsShifu(uid, "0", mEdit_content.getText().toString());
			// The toast is shown on the UI thread, so this worker thread ends after the send.
			runOnUiThread(new Runnable() {
				public void run() {
					// errCode is compared as a string; optString returns "" for a missing key,
					// which falls to the else branch.
					if (jsonObject.optString("errCode").equals("0")) {
						Toast.makeText(InvitationshifuActivity.this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(InvitationshifuActivity.this, ApiAccessor.reqstrinfo, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
