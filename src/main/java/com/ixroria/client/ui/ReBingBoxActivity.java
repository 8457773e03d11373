/*
 * Shows the serial number and chip of the account's box, and lets the user continue binding or end
 * a trial. onCreate registers the activity with MainApplication, binds the views and calls
 * getData. getData's worker thread requests the device info, and on errCode 0 it hands the "info"
 * object to handler message 1, which fills the two fields. "Next" starts BindCjBoxFristActivity
 * with the shown serial and a type. The end-trial link opens a confirm dialog whose confirm button
 * calls sendData.
 */
package com.ixroria.client.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.app.MainApplication;
import com.ixroria.client.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class ReBingBoxActivity extends SuperActivity implements OnClickListener {

	private ImageButton mBack;
	private TextView mTitle;
	private EditText mEdit_sn, mEdit_chip;
	private TextView mTxt_next;
	private TextView txt_rebing;
	ProgressDialog mProgressDialog;
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_bing_cjbox_rebing);
		MainApplication.registActivity(this);
		bindViews();
		getData();
	}

	private void bindViews() {
		mBack = (ImageButton) findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.title);
		mEdit_sn = (EditText) findViewById(R.id.edit_sn);
		mEdit_chip = (EditText) findViewById(R.id.edit_chip);
		mTxt_next = (TextView) findViewById(R.id.txt_next);
		txt_rebing = (TextView) findViewById(R.id.txt_rebing);
		// Only when Constants.testaccount is "2" is the end-trial link shown, with type "test2"
		// passed on with the serial. Any other account gets an empty type and a hidden link.
		if (Constants.testaccount.equals("2")) {
			txt_rebing.setVisibility(View.VISIBLE);
			type = "test2";
		} else {
			txt_rebing.setVisibility(View.GONE);
			type = "";
		}
		mBack.setOnClickListener(this);
		mTxt_next.setOnClickListener(this);
		txt_rebing.setOnClickListener(this);
	}

	private void getData() {
		mProgressDialog = ProgressDialog.show(this, "请稍等...", "请求数据中...", true);
		mProgressDialog.setCancelable(true);
		new Thread() {
			@Override
			public void run() {

				try {
					JSONObject jsonObject = ApiAccessor
							.getRequestDevicesn(Constants.testaccount);
					// The dialog is dismissed before errCode is checked, so it closes either way.
					// A nonzero errCode fills nothing and shows no message.
					mProgressDialog.dismiss();
					JSONObject jObject = jsonObject.optJSONObject("info");
					if (jsonObject.optInt("errCode") == 0) {
						Message msg = new Message();
						msg.obj = jObject;
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					mProgressDialog.dismiss();
					e.printStackTrace();
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(ReBingBoxActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Created on the main thread, so handleMessage updates the EditTexts on the UI thread. Message
	 * 1 carries the "info" object, and optString yields an empty string for a missing key.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				JSONObject jsObject = (JSONObject) msg.obj;
				mEdit_sn.setText(jsObject.optString("devicesn"));
				mEdit_chip.setText(jsObject.optString("chip"));
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.txt_next:
			Intent intent = new Intent(this, BindCjBoxFristActivity.class);
			// The serial is read from the field at click time, so a user edit replaces the fetched
			// value.
			intent.putExtra("devicesn", mEdit_sn.getText().toString());
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case R.id.txt_rebing:
			getShowDialog("你确定要结束体验吗？", "结束");
			break;

		default:
			break;
		}
	}

	Dialog dialog;
	TextView txt_cancel, txt_determine, txt_msg;
	Window window;
	/**
	 * content becomes the message text and detemine the confirm button's label. The width is 80%
	 * of the display width, for example 864 px on a 1080 px display.
	 */
	public void getShowDialog(String content,String detemine) {
		dialog = new Dialog(ReBingBoxActivity.this, R.style.dialog);
		dialog.show();
		dialog.getWindow().setGravity(Gravity.CENTER);

		dialog.getWindow().setLayout(
				(int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8),
				LayoutParams.WRAP_CONTENT);

		window = dialog.getWindow();

		// The content is set on the dialog's window after show(), so the child views below are
		// looked up through window.
		window.setContentView(R.layout.layout_tips_view);
		txt_cancel = (TextView) window.findViewById(R.id.txt_cancel);
		txt_determine = (TextView) window.findViewById(R.id.txt_determine);
        txt_determine.setText(detemine);
		txt_msg = (TextView) window.findViewById(R.id.txt_msg);
		txt_msg.setText(content);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Confirming closes this dialog before sendData opens its progress dialog.
		txt_determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				sendData();
			}
		});
	}

	protected void sendData() {

		mProgressDialog = ProgressDialog.show(this, "请稍等...", "请求数据中...", true);
		mProgressDialog.setCancelable(true);

		new Thread() {
			@Override
			public void run() {

				try {
					// The request always sends "2", whatever Constants.testaccount holds.
					JSONObject resultJson = ApiAccessor
							.rebingBox("2");
					mProgressDialog.dismiss();
					// 体验结束
					if (resultJson.optInt("errCode") == 0) {
						// On success the stored trial type is reset to 0 in the trial-box
						// preferences, and every registered activity is cleared. Cjbjshengou is
						// then started and the server's "info" text is toasted.
						SharedPreferences preferences = getSharedPreferences(
								Constants.SETTING_TIYAN_BOX_PERFENCES_FILE_NAME,
								MODE_PRIVATE);
						preferences.edit().putInt("type", 0).commit();
						// 结束所有的Activity
						MainApplication.clearActivity();
						Intent intent = new Intent(ReBingBoxActivity.this,
								Cjbjshengou.class);
						startActivity(intent);
						// This worker thread has no Looper, so one is prepared before a Toast is
						// made on it. Looper.loop() then runs that Looper and does not return, so
						// the thread stays blocked from here.
						Looper.prepare();
						Toast.makeText(ReBingBoxActivity.this,
								resultJson.optString("info"), Toast.LENGTH_SHORT)
								.show();
						Looper.loop();
					} else {
						// A nonzero errCode shows the server's errMessage in the same way, and the
						// screen stays open.
						Looper.prepare();
						Toast.makeText(ReBingBoxActivity.this,
								resultJson.optString("errMessage"),
								Toast.LENGTH_SHORT).show();
						Looper.loop();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
