/*
 * Shows a pull-to-refresh list of workers fetched page by page and opens a worker's detail screen
 * on tap. getData requests the current page on a background thread and posts the result to
 * handler, which either replaces the adapter for page 1 or appends for later pages, then advances
 * page. onRefresh restarts from page 1 and onLastItemVisible fetches the next page while more
 * remain. Every request carries a sequence number so that only the newest reply updates the list
 * and clears isloading.
 */
package com.ixroria.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.pulltorefresh.PullToRefreshBase;
import com.ixroria.client.pulltorefresh.PullToRefreshListView;
import com.ixroria.client.ui.adapter.SelectWorkerAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectWorkerActivity extends SuperActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener,
		PullToRefreshBase.OnLastItemVisibleListener {

	private ImageButton mBack;
	private TextView mTitle;
	private LinearLayout mNorbglayout;
	private TextView mNortitlelayout;
	private PullToRefreshListView mPullToRefreshListView;
	ListView mListView;
	SelectWorkerAdapter workerAdapter;
	/**
	 * Next page to request; starts at 1 and is incremented only after a current reply is shown.
	 */
	int page = 1;
	private boolean isloading = false;
	/**
	 * Raised by each getData; replies carrying an older value are dropped. Example: page 3 is
	 * loading as seq 4, the user pulls to refresh (seq 5, page 1); the seq 4 reply arrives and is
	 * ignored, so page-3 rows are not appended to the fresh list.
	 */
	private int loadSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_activity_select_worker);

		bindViews();
		getData();

	}

	private void getData() {
		isloading = true;
		final int seq = ++loadSeq;
		new Thread() {
			public void run() {
				try {
					// page is read when the thread runs, not when getData was called.
					ArrayList<JSONObject> list = ApiAccessor.carmanlistget("2",
							"", "", "", "", "", page + "");
					Message msg = new Message();
					msg.what = 1;
					msg.obj = list;
					msg.arg1 = seq;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// arg1 carries seq so the failure is also matched against the newest request.
					handler.obtainMessage(2, seq, 0).sendToTarget();
				}
			}
		}.start();

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.arg1 != loadSeq) {
					break;
				}
				@SuppressWarnings("unchecked")
				ArrayList<JSONObject> list = (ArrayList<JSONObject>) msg.obj;

				// Page 1 replaces the adapter, which also covers a refresh; later pages append to
				// the existing one.
				if (page == 1) {
					workerAdapter = new SelectWorkerAdapter(
							SelectWorkerActivity.this, list);
					mListView.setAdapter(workerAdapter);
				} else {
					workerAdapter.addItem(list);
					workerAdapter.notifyDataSetChanged();
				}

				mPullToRefreshListView.onRefreshComplete();
				isloading = false;
				page++;

				break;
			case 2:
				// A stale failure leaves the spinner and isloading alone, since a newer request is
				// still pending.
				if (msg.arg1 == loadSeq) {
					mPullToRefreshListView.onRefreshComplete();
					isloading = false;
				}
				break;

			}
		};
	};

	private void bindViews() {
		mBack = (ImageButton) findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.title);
		mNorbglayout = (LinearLayout) findViewById(R.id.norbglayout);
		mNortitlelayout = (TextView) findViewById(R.id.nortitlelayout);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_select_coupons);
		mPullToRefreshListView.setPullToRefreshEnabled(true);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnLastItemVisibleListener(this);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent all = new Intent(SelectWorkerActivity.this,
						GaoShouShow.class);
				// Reads uid from the adapter's list at the clicked position.
				all.putExtra(
						"uid",
						workerAdapter.getItem().get(arg2).optString("uid"));
				startActivity(all);

			}
		});

		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onLastItemVisible() {
		if (isloading) {

		} else {
			// Loads the next page only while none is loading and page has not passed
			// ApiAccessor.pagetotal.
			if (page <= ApiAccessor.pagetotal) {
				getData();
			}
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData();
		Log.i("checktrip", "下拉刷新");

	}

}
