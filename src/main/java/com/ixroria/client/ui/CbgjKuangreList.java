/*
 * Shows the kuangre entries for the uid passed in the intent as a paged list, with the same page,
 * footer and scroll flow as the alarm list. The difference is in how results are merged. The
 * worker thread posts one runnable that merges the page into updates_che and then calls
 * updateList, which posts a second runnable that rebuilds the adapter. Both go through the same
 * Handler, so the merge always runs before the rebuild. An empty result shows the notice and
 * clears the list whatever the page.
 */
package com.ixroria.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 矿热列表
 */
public class CbgjKuangreList extends SuperActivity implements OnScrollListener {
	private Handler handler = new Handler();
	private ListView data_list;
	private LinearLayout norbglayout;
	private TextView nortitlelayout;
	/**
	 * One-based page number. It is raised before a scroll-triggered fetch and lowered if that
	 * fetch throws.
	 */
	public int pageid = 1;
	private ProgressBar progressBar;
	LinearLayout progresslayout;
	LinearLayout loadingLayout;
	/**
	 * Last visible adapter position, footer included. It equals updates_che.size() when the footer
	 * is visible.
	 */
	private int lastItem = 0;
	private ImageButton back;

	/**
	 * Row count before the latest merge. It is used to restore the scroll position after the
	 * adapter is rebuilt.
	 */
	private int updates_temp_id = 0;
	/**
	 * Changed only inside runnables posted to handler, so only on the UI thread.
	 */
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();
	private String nortitle = "车主还没任何数据。";
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	/**
	 * True when no fetch is running. It is set false before the worker starts and back to true on
	 * the UI thread once the response is shown or the fetch fails.
	 */
	private boolean isadapter = true;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cbgjkuangrelist);
		Constants.context = this;
		// Cast from a Serializable extra and sent to the API as-is, null included.
		uid = (String) getIntent().getSerializableExtra("uid");
		progresslayout = (LinearLayout) findViewById(R.id.progresslayout);
		data_list = (ListView) findViewById(R.id.data_list);
		// 初始化无数据提示
		norbglayout = (LinearLayout) findViewById(R.id.norbglayout);
		nortitlelayout = (TextView) findViewById(R.id.nortitlelayout);
		// loading加载中
		LinearLayout Flayout = new LinearLayout(this);
		Flayout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		Flayout.addView(progressBar, mLayoutParams);
		TextView Ftext = new TextView(this);
		Ftext.setText("加载中...");
		Ftext.setGravity(Gravity.CENTER_VERTICAL);
		Flayout.addView(Ftext, FFlayoutParams);
		Flayout.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(Flayout, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
		data_list.setOnScrollListener(this);
		// 返回
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		getUpdates();
	}

	/**
	 * 获得动态列表
	 */
	private void getUpdates() {
		// The first page hides the footer and shows the full-screen progress, even when the guard
		// below then skips the fetch.
		if (pageid == 1) {
			data_list.removeFooterView(loadingLayout);
			progresslayout.setVisibility(View.VISIBLE);
		}
		if (isadapter) {
			isadapter = false;
			new Thread() {
				public void run() {
					try {
						updates_temp = ApiAccessor.cbgjkuangrelist(uid,
								Integer.toString(pageid));
						if (updates_temp.size() > 0) {
							// The response is captured in a final local so the posted merge reads
							// this page even if updates_temp is assigned again later.
							final ArrayList<JSONObject> page = updates_temp;
							handler.post(new Runnable() {
								public void run() {
									if (pageid == 1) {
										updates_che.clear();
									}
									updates_temp_id = updates_che.size();
									for (int i = 0; i != page.size(); i++) {
										JSONObject json = page.get(i);
										updates_che.add(json);
									}
								}
							});
							// Posted after the merge runnable on the same Handler, so the adapter
							// is built from the merged list.
							updateList();
						} else {
							// Clears all loaded rows and shows the notice, even for a later page.
							updateinfo();
						}
					} catch (Exception e) {
						handler.post(new Runnable() {
							public void run() {
								progresslayout.setVisibility(View.GONE);
								// Undoes the scroll's increment so the next scroll retries the
								// same page.
								if (pageid > 1) {
									pageid--;
								}
								isadapter = true;
							}
						});
					}
				}
			}.start();
		}
	}

	/**
	 * 更新动态列表
	 */
	private void updateList() {
		handler.post(new Runnable() {
			public void run() {
				norbglayout.setVisibility(View.GONE);
				progresslayout.setVisibility(View.GONE);
				data_list.removeFooterView(loadingLayout);
				// The footer is removed and then added back only while pages remain, so it is
				// never present twice.
				if (pageid < ApiAccessor.pagetotal) {
					data_list.addFooterView(loadingLayout);
				}
				data_list
						.setAdapter(new CbgjKuangretListAdapter(
								CbgjKuangreList.this, updates_che,"kuangre"));
				// For example, with 20 rows before and 20 appended, row 19 is selected, which
				// keeps the previous last row in view. A new adapter over the full list is set on
				// every page.
				data_list.setSelection(updates_temp_id - 1);
				isadapter = true;
			}
		});
	}

	/**
	 * 显示无数据提示
	 */
	private void updateinfo() {
		handler.post(new Runnable() {
			public void run() {
				nortitlelayout.setText(nortitle);
				norbglayout.setVisibility(View.VISIBLE);
				progresslayout.setVisibility(View.GONE);
				updates_che.clear();
				isadapter = true;
			}
		});
	}

	@Override
	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Updated only while more pages remain. After that, lastItem keeps its last value.
		if (pageid < ApiAccessor.pagetotal) {
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
		// The guard is checked together with the footer and idle tests here, so a scroll during a
		// fetch neither raises pageid nor calls getUpdates.
		if (lastItem == updates_che.size() && state == SCROLL_STATE_IDLE && isadapter) {
			if (pageid < ApiAccessor.pagetotal) {
				pageid++;
				getUpdates();
			}
		}
	}

}
