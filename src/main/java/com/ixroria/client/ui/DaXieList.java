/*
 * Shows a paged list of records for the uid from the intent, fetched one page at a time with
 * ApiAccessor.danxielistget on a worker thread and drawn with CreditListAdapter. When the list
 * stops scrolling with the loading footer in view, pageid is raised and getUpdates runs again.
 * isadapter is a busy flag that keeps a second fetch from starting; success, an empty page and
 * failure each post back to the handler and set it true again. Rows build up in updates_che across
 * pages, while the page count and income text come from static fields on ApiAccessor.
 */
package com.ixroria.client.ui;

import android.os.Bundle;
import android.os.Handler;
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

public class DaXieList extends SuperActivity implements AbsListView.OnScrollListener{
	
	private Handler handler = new Handler();
	/**
	 * Page number to request, starting at 1; it is lowered again when a later page fails, so that
	 * page is retried.
	 */
	public int pageid = 1;
	/**
	 * Index of the last visible row, updated only while more pages remain.
	 */
	private int lastItem = 0;
	/**
	 * Row count before the newest page was appended, used to restore the scroll position.
	 */
	private int updates_temp_id = 0;
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();
	private ListView daxielist;
	/**
	 * Stays empty when the intent carries no extras.
	 */
	private String uid = "";
	private LinearLayout progresslayout;
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	private ProgressBar progressBar;
	private boolean isadapter = true;
	private LinearLayout norbglayout;
	private TextView nortitlelayout;
	private String nortitle = "当前还没有信息。";
	private TextView income;
	private LinearLayout loadingLayout;
	final Handler cwjHandler = new Handler();
	private ImageButton back;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.daxielist);
		Constants.context=this;
		if (getIntent() != null && getIntent().getExtras() != null) {
			uid=(String) getIntent().getSerializableExtra("uid");
		}
		progresslayout=(LinearLayout)findViewById(R.id.progresslayout);
		daxielist = (ListView) findViewById(R.id.daxie_list);
		norbglayout = (LinearLayout) findViewById(R.id.norbglayout);
		nortitlelayout = (TextView) findViewById(R.id.nortitlelayout);
		// Builds the footer shown under the list while more pages exist: a spinner beside a
		// loading label, centred in loadingLayout.
		LinearLayout tempLayout = new LinearLayout(this);
		tempLayout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		tempLayout.addView(progressBar, mLayoutParams);
		TextView loadingText = new TextView(this);
		loadingText.setText("加载中...");
		loadingText.setGravity(Gravity.CENTER_VERTICAL);
		tempLayout.addView(loadingText, FFlayoutParams);
		tempLayout.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(tempLayout, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
		daxielist.setOnScrollListener(this);
		income=(TextView)findViewById(R.id.income);
		back = (ImageButton) this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		getUpdates();
	}
	private void getUpdates() {
		// A first-page load uses the full-screen progress view instead of the footer.
		if (pageid == 1) {
			daxielist.removeFooterView(loadingLayout);
			progresslayout.setVisibility(View.VISIBLE);
		}
		// Calls made while a fetch is running are dropped, not queued.
		if (isadapter) {
			isadapter = false;
			new Thread() {
				public void run() {
					try {
						updates_temp = ApiAccessor.danxielistget(uid, Integer
								.toString(pageid));
						if (updates_temp.size() > 0) {							
							updateList();
						} else {
							updateinfo();
						}
					} catch (Exception e) {
						// On failure the page number steps back, but not below 1, and the flag is
						// released, so the next idle scroll to the footer asks for the same page
						// again.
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

	private void updateList() {
		handler.post(new Runnable() {
			public void run() {
				// Page 1 replaces the cache; later pages are appended to it.
				if (pageid == 1) {
					updates_che.clear();
				}
				updates_temp_id = updates_che.size();
				for (int i = 0; i != updates_temp.size(); i++) {
					JSONObject j = updates_temp.get(i);
					updates_che.add(j);
				}
				norbglayout.setVisibility(View.GONE);
				progresslayout.setVisibility(View.GONE);
				// The footer is removed first and added again only while pageid is below
				// pagetotal, so the list never holds two footers and has none after the last page.
				daxielist.removeFooterView(loadingLayout);
				if (pageid < ApiAccessor.pagetotal) {
					daxielist.addFooterView(loadingLayout);
				}
				// A new adapter is set each time, and setSelection then jumps back: with 20 rows
				// cached and page 2 appended, the list is placed at row 19, the last row of page
				// 1.
				CreditListAdapter adapter = new CreditListAdapter(
						DaXieList.this, updates_che);
				daxielist.setAdapter(adapter);
				daxielist.setSelection(updates_temp_id - 1);
				income.setText(ApiAccessor.incomestr);
				isadapter = true;
			}
		});
	}
	/**
	 * An empty first page shows the empty-state text and drops every cached row.
	 */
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
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (pageid < ApiAccessor.pagetotal) {
			lastItem = (firstVisibleItem + visibleItemCount) - 1;
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 20 rows the footer sits at index 20, so lastItem equals the size only when the
		// footer is visible.
		if (lastItem == updates_che.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Needs both more pages and no fetch in progress.
			if (pageid < ApiAccessor.pagetotal && isadapter) {
				pageid++;
				getUpdates();
			}

		}

	}

}
