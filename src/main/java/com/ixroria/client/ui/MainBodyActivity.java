/*
 * Loads and displays one item's detail, identified by the "cnewsid" extra and
 * Constants.testaccount. The request runs on a worker thread behind a cancelable progress dialog.
 * On success, the result is posted to a main-thread Handler that fills in the title, time, image
 * and HTML body. A JSONException shows a failure toast instead.
 */
package com.ixroria.client.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;
import com.ixroria.imageviewloader.ImageDownloader;

import org.json.JSONException;
import org.json.JSONObject;

public class MainBodyActivity extends SuperActivity implements OnClickListener {
	private ImageButton mBack;
	private TextView mTitle;
	private TextView mTxt_title;
	private TextView mTxt_time;
	private ImageView mImg_photo;
	private TextView mTxt_content;
	String cnewsid;
	ProgressDialog mProgressDialog;
	/**
	 * Created while the activity is being constructed on the main thread, so posted runnables run
	 * on the UI thread where views may be changed.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_main_body);
		bindViews();
		cnewsid = getIntent().getStringExtra("cnewsid");
		Log.e("TAG", "cnewsid" + cnewsid);
		// Indeterminate, and cancelable so the user can dismiss it with back; the fetch continues
		// either way.
		mProgressDialog = ProgressDialog.show(this, "请稍等...", "请求数据中...", true);
		mProgressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				getData();
			}
		}.start();
	}

	protected void getData() {
		try {
			final JSONObject jsonobject=ApiAccessor.getEditRemindDetail(cnewsid, Constants.testaccount);
			// Dismissed before errCode is checked, so the dialog closes on every parsed response,
			// successful or not.
			mProgressDialog.dismiss();
			// optInt returns 0 for a missing key, so a response without errCode is treated as
			// success.
			int errCode=jsonobject.optInt("errCode");
			// A non-zero errCode leaves the fields empty and shows no message.
			if (errCode == 0) {
				handler.post(new Runnable() {
					public void run() {
						JSONObject mjsonobject = jsonobject.optJSONObject("info");
						mTxt_title.setText(mjsonobject.optString("title"));
						mTxt_time.setText(mjsonobject.optString("daytime"));
						ImageDownloader imageDownloader = new ImageDownloader(MainBodyActivity.this);
						// The image is loaded asynchronously by ImageDownloader straight into
						// mImg_photo.
						imageDownloader.download(mjsonobject.optString("img"), mImg_photo);
						// Html.fromHtml turns the body's markup into styled text rather than
						// showing raw tags.
						mTxt_content.setText(Html.fromHtml(mjsonobject.optString("content")));
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mProgressDialog.dismiss();
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(MainBodyActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private void bindViews() {
		mBack = (ImageButton) findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.title);
		mTxt_title = (TextView) findViewById(R.id.txt_title);
		mTxt_time = (TextView) findViewById(R.id.txt_time);
		mImg_photo = (ImageView) findViewById(R.id.img_photo);
		mTxt_content = (TextView) findViewById(R.id.txt_content);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
