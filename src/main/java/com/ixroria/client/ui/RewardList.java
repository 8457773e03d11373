/*
 * Shows a paged list of reward records and loads the next page when the user scrolls to the end.
 * getUpdates() fetches page pageid through ApiAccessor.rewardlistget on a background thread.
 * updateList() then appends the results on the UI thread and rebuilds the adapter, while
 * updateinfo() handles an empty page and shows the no-records message for page 1. isadapter keeps
 * a second fetch from starting while one is running, and ApiAccessor.pagetotal decides both the
 * loading footer and whether scrolling may ask for more.
 */
package com.ixroria.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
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

public class RewardList extends SuperActivity implements AbsListView.OnScrollListener {
	private ImageButton back;
	private Handler handler = new Handler();

	private ListView rewardlist;
	private LinearLayout progresslayout;
	private TextView daren_num;
	/**
	 * 1-based page of the latest request; onScrollStateChanged raises it before fetching and the
	 * error path lowers it again.
	 */
	public int pageid = 1;
	/**
	 * Index of the last visible row, refreshed only while more pages remain.
	 */
	private int lastItem = 0;
	/**
	 * Row count before the newest page was appended, used to restore the scroll position.
	 */
	private int updates_temp_id = 0;
	/**
	 * updates_che collects all pages shown so far; updates_temp holds only the page just fetched.
	 */
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();

	private LinearLayout norbglayout;
	private TextView nortitlelayout;
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	/**
	 * True when no fetch is running; getUpdates clears it and every posted completion, including
	 * the error path, sets it back.
	 */
	private boolean isadapter = true;
	private String nortitle = "您当前没有任何记录。";
	private LinearLayout loadingLayout;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rewardlist);
		Constants.context = this;
		progresslayout = (LinearLayout) findViewById(R.id.progresslayout);
		rewardlist = (ListView) findViewById(R.id.data_list);
		norbglayout = (LinearLayout) findViewById(R.id.norbglayout);
		nortitlelayout = (TextView) findViewById(R.id.nortitlelayout);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, mLayoutParams);

		TextView tv = new TextView(this);
		tv.setText("加载中...");
		tv.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(tv, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);

		// Footer with a spinner and loading text, attached only while pages remain.
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);

		rewardlist.setOnScrollListener(this);

		this.daren_num = (TextView) findViewById(R.id.daren_num);

		back = (ImageButton) this.findViewById(R.id.back);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getUpdates();
	}

	private void getUpdates() {
		// Cleared before each fetch; updateList shows whatever ApiAccessor.incomestr holds
		// afterwards as HTML in daren_num.
		ApiAccessor.incomestr = "";
		// For the first page the footer is dropped and the full-screen spinner is shown instead.
		if (pageid == 1) {
			rewardlist.removeFooterView(loadingLayout);
			progresslayout.setVisibility(View.VISIBLE);
		}
		// Requests made while a fetch is still running are ignored.
		if (isadapter) {
			isadapter = false;
			new Thread() {
				public void run() {
					try {
						// Runs off the UI thread; updates_temp is written here and read later by
						// updateList's posted runnable.
						updates_temp = ApiAccessor.rewardlistget(Integer.toString(pageid));
						if (updates_temp.size() > 0) {
							updateList();
						} else {
							updateinfo();
						}
					} catch (Exception e) {
						handler.post(new Runnable() {
							public void run() {
								progresslayout.setVisibility(View.GONE);
								// Undoes the increment made before the fetch, so the same page is
								// asked for on the next scroll to the end.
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

	private void updateList() {
		handler.post(new Runnable() {
			public void run() {
				// Page 1 replaces the list instead of appending to it.
				if (pageid == 1) {
					updates_che.clear();
				}
				updates_temp_id = updates_che.size();
				for (int i = 0; i != updates_temp.size(); i++) {
					JSONObject json = updates_temp.get(i);
					updates_che.add(json);
				}
				norbglayout.setVisibility(View.GONE);
				progresslayout.setVisibility(View.GONE);
				rewardlist.removeFooterView(loadingLayout);
				// Example: on page 2 of 3 the footer is attached; on page 3 it stays removed.
				if (pageid < ApiAccessor.pagetotal) {
					rewardlist.addFooterView(loadingLayout);
				}
				// A new adapter resets the scroll, so the selection moves back near the seam: with
				// 20 old rows, updates_temp_id is 20 and row 19, the last old row, is selected.
				rewardlist.setAdapter(new RewardListAdapter(RewardList.this, updates_che));
				rewardlist.setSelection(updates_temp_id - 1);
				daren_num.setText(Html.fromHtml(ApiAccessor.incomestr));
				isadapter = true;
			}
		});
	}

	private void updateinfo() {
		handler.post(new Runnable() {
			public void run() {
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
	public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (pageid < ApiAccessor.pagetotal) {
			// Example: first visible 15 and 6 visible rows give lastItem 20.
			lastItem = (firstVisibleItem + visibleItemCount) - 1;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
		// The footer counts as a row: with 20 data rows its index is 20, equal to
		// updates_che.size(), so stopping the scroll with the footer in view loads the next page.
		if (lastItem == updates_che.size() && state == SCROLL_STATE_IDLE) {
			if (pageid < ApiAccessor.pagetotal && isadapter) {
				pageid++;
				getUpdates();
			}
		}
	}

	final Handler cwjHandler = new Handler();

}
