/*
 * Shows the alarm entries for the uid passed in the intent as a paged list. onCreate builds the
 * views and a "加载中..." footer, then calls getUpdates. getUpdates fetches page pageid on a worker
 * thread through ApiAccessor.cbgjcaralarmlist and hands the result to updateList or updateinfo,
 * which both run on the UI thread through handler. Pages are appended to updates_che. Scrolling
 * until the footer is visible and then stopping asks for the next page while pageid is below
 * ApiAccessor.pagetotal. The isadapter flag keeps two fetches from overlapping.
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
 * 故障报警列表
 */
public class CbgjCaralarmList extends SuperActivity implements OnScrollListener {
	private Handler handler = new Handler();
	private ListView data_list;
	private LinearLayout norbglayout;
	private TextView nortitlelayout;
	/**
	 * One-based page number sent to the API. It is raised before a scroll-triggered fetch and
	 * lowered again if that fetch throws, so the next scroll asks for the same page.
	 */
	public int pageid = 1;
	private ProgressBar progressBar;
	LinearLayout progresslayout;
	LinearLayout loadingLayout;
	/**
	 * Adapter position of the last visible row, footer included. It is compared with
	 * updates_che.size(), which is the footer's position when the footer is shown: with 20 rows
	 * loaded the footer sits at 20, so seeing it gives lastItem 20.
	 */
	private int lastItem = 0;
	private ImageButton back;

	/**
	 * Row count before the latest page was appended. It is used to scroll back to where the user
	 * was after the adapter is replaced.
	 */
	private int updates_temp_id = 0;
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	/**
	 * Written by the worker thread and read later by updateList's posted runnable on the UI
	 * thread.
	 */
	private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();
	private String nortitle = "还没任何故障报警。";
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	/**
	 * Guards against a second fetch while one is running. It is cleared before the thread starts
	 * and set again only on the UI thread, after the result is shown or the fetch fails.
	 */
	private boolean isadapter = true;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cbgjcaralarmlist);
		Constants.context = this;
		// Read as a Serializable extra and cast to String. It is passed to the API unchanged, null
		// included.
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
		// The first page hides the footer and shows the full-screen progress view. This happens
		// even if a fetch is already running and the call then does nothing more.
		if (pageid == 1) {
			data_list.removeFooterView(loadingLayout);
			progresslayout.setVisibility(View.VISIBLE);
		}
		if (isadapter) {
			isadapter = false;
			new Thread() {
				public void run() {
					try {
						// Runs off the UI thread. Any exception from the call lands in the catch
						// block below, which undoes the page increment and reopens the guard.
						updates_temp = ApiAccessor.cbgjcaralarmlist(uid,
								Integer.toString(pageid));
						// A non-empty page is merged and shown. An empty one goes to updateinfo,
						// which only changes the view on page 1.
						if (updates_temp.size() > 0) {
							updateList();
						} else {
							updateinfo();
						}
					} catch (Exception e) {
						handler.post(new Runnable() {
							public void run() {
								progresslayout.setVisibility(View.GONE);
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
				if (pageid == 1) {
					// Page 1 replaces everything loaded so far, and later pages append to it.
					updates_che.clear();
				}
				updates_temp_id = updates_che.size();
				for (int i = 0; i != updates_temp.size(); i++) {
					JSONObject json = updates_temp.get(i);
					updates_che.add(json);
				}
				norbglayout.setVisibility(View.GONE);
				progresslayout.setVisibility(View.GONE);
				data_list.removeFooterView(loadingLayout);
				// The footer is removed first so it is never added twice, then put back only while
				// more pages remain.
				if (pageid < ApiAccessor.pagetotal) {
					data_list.addFooterView(loadingLayout);
				}
				// A new adapter is built over the whole accumulated list on every page, which
				// makes the list jump to the top. The setSelection below restores the position.
				data_list.setAdapter(new CbgjKuangretListAdapter(
						CbgjCaralarmList.this, updates_che,"caralarm"));
				// For example, with 20 rows loaded and 20 more appended, updates_temp_id is 20 and
				// row 19 is selected, which is the last row of the previous page.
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
				// The notice is shown and the list cleared only for the first page. An empty later
				// page leaves the loaded rows as they are.
				if (pageid == 1) {
					nortitlelayout.setText(nortitle);
					norbglayout.setVisibility(View.VISIBLE);
					updates_che.clear();
				}
				progresslayout.setVisibility(View.GONE);
				isadapter = true;
			}
		});
	}

	@Override
	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// lastItem is refreshed only while more pages remain. After the last page it keeps its old
		// value.
		if (pageid < ApiAccessor.pagetotal) {
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
		// Fires when scrolling stops with the footer as the last visible row, and only if no fetch
		// is running.
		if (lastItem == updates_che.size() && state == SCROLL_STATE_IDLE) {
			if (pageid < ApiAccessor.pagetotal && isadapter) {
				pageid++;
				getUpdates();
			}
		}
	}

}
