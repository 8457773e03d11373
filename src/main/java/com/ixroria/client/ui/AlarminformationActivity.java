/*
 * Paged alarm list with pull-to-refresh and load-more at the bottom. getData fetches page `page`
 * on a worker thread and posts the rows to handler tagged with a sequence number. The handler
 * drops any reply whose number is not the latest loadSeq. Page 1 replaces the adapter and toggles
 * the empty view; later pages are appended. page advances only on an accepted reply, and pagetotal
 * from the last reply limits further loads.
 */
package com.ixroria.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.pulltorefresh.PullToRefreshBase;
import com.ixroria.client.pulltorefresh.PullToRefreshListView;
import com.ixroria.client.ui.adapter.AlarmInformationAdapter;
import com.ixroria.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarminformationActivity extends SuperActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_alarm_information);
		bindViews();
		// The first load runs without a pull gesture; onRefreshComplete is still called when it
		// ends.
		getData();
	}

	PullToRefreshListView mPullToRefreshListView;
	ListView mListView;
	AlarmInformationAdapter informationAdapter;
	int page = 1;
	int pagetotal;
	private boolean isloading = false;
	private int loadSeq = 0;

	protected void getData() {
		isloading = true;
		// Captured per request. Example: a load-more gets seq 3 and a pull refresh then gets seq 4
		// with page reset to 1; when reply 3 arrives, 3 != 4, so it is ignored and cannot advance
		// page.
		final int seq = ++loadSeq;
		new Thread() {
			public void run() {
				try {
					JSONObject jsonObject = ApiAccessor.getAlarmList(Constants.testaccount,
							new StringBuilder(page + "").toString());
					Log.e("TGA", "jsonObject" + jsonObject);
					// If the field is absent, optInt yields 0, which stops load-more once page is
					// past 1.
					pagetotal = jsonObject.optInt("pagetotal");// 总页数
					ArrayList<JSONObject> list = new ArrayList<JSONObject>();
					JSONArray array = jsonObject.optJSONArray("lists");
					for (int i = 0; i < array.length(); i++) {
						list.add(array.optJSONObject(i));
					}
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = list;
					msg.arg1 = seq;
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(2, seq, 0).sendToTarget();
				}

			};
		}.start();
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.arg1 != loadSeq) {
					break;
				}
				ArrayList<JSONObject> list = (ArrayList<JSONObject>) msg.obj;
				if (page == 1) {
					if (list.size() == 0) {
						norbglayout.setVisibility(View.VISIBLE);
					} else {
						norbglayout.setVisibility(View.GONE);
					}
					informationAdapter = new AlarmInformationAdapter(list, AlarminformationActivity.this);
					mListView.setAdapter(informationAdapter);
				} else {
					informationAdapter.addItem(list);
					informationAdapter.notifyDataSetChanged();
				}
				mPullToRefreshListView.onRefreshComplete();
				isloading = false;
				// page always holds the next page to request. With pagetotal 3, page 1 loads, then
				// 2 and 3, then page becomes 4 and load-more stops.
				page++;
				break;
			// On failure page is left unchanged, so the next attempt retries the same page.
			case 2:
				if (msg.arg1 != loadSeq) {
					break;
				}
				mPullToRefreshListView.onRefreshComplete();
				isloading = false;
				break;
			}
		};
	};

	private ImageButton mBack;
	LinearLayout norbglayout;

	private void bindViews() {
		mBack = (ImageButton) findViewById(R.id.back);
		norbglayout = (LinearLayout) findViewById(R.id.norbglayout);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
		mPullToRefreshListView.setPullToRefreshEnabled(true);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnLastItemVisibleListener(this);
		mListView = mPullToRefreshListView.getRefreshableView();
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

	@Override
	public void onLastItemVisible() {
		if (!isloading && page <= pagetotal) {
			getData();
		}

	}

	@Override
	public void onRefresh() {
		// Does not check isloading; any load still in flight is made stale by the new sequence
		// number instead.
		page = 1;
		getData();
		Log.i("checktrip", "下拉刷新");
	}
}
