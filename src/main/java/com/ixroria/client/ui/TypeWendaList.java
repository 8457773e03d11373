/*
 * Shows a paged list for one scope, with three tabs that choose asktype "1", "14" or "13". Each
 * tab fetches through its own ApiAccessor call and shows the rows with its own adapter. clearlist
 * resets to page 1 and calls getUpdates. Once the loading footer is visible and the list stops
 * scrolling, onScrollStateChanged moves to the next page. getUpdates fetches on a worker thread,
 * drops results from a request that clearlist has superseded through loadgen, and posts to
 * updateList or updateinfo. isadapter lets only one request start at a time, and pageid against
 * ApiAccessor.pagetotal decides whether the footer is shown.
 */
package com.ixroria.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

public class TypeWendaList extends SuperActivity implements OnScrollListener {

	// 返回按钮
	private TextView title;
	private ImageButton back;
	private String strtitle;

	private Handler handler = new Handler();
	/**
	 * One-based page number: clearlist sets it to 1, scrolling raises it, and a failed later page
	 * lowers it again.
	 */
	public int pageid = 1;

	private ListView wendalist;
	private LinearLayout progresslayout;
	private LinearLayout norbglayout;
	private TextView nortitlelayout;

	// 问题 师傅 精选

	private TextView onetitle;
	private TextView twotitle;
	private TextView threetitle;
	private LinearLayout onelayout;
	private LinearLayout twolayout;
	private LinearLayout threelayout;

	// 广场  问题 师傅定义
	private String scope = "";
	/**
	 * Starts as "1" to match the first tab, which onCreate highlights at startup.
	 */
	private String asktype = "1";
	private String classid = "";

	/**
	 * Position of the last visible row. When the footer is showing it sits right after the data,
	 * so with 20 rows the footer is at position 20, which equals updates_che.size().
	 */
	private int lastItem = 0;
	/**
	 * Number of rows before the newest page was added; updateList selects row updates_temp_id - 1.
	 * For example, 20 old rows plus 20 new ones select row 19, so the view stays where the reader
	 * was.
	 */
	private int updates_temp_id = 0;
	/**
	 * All rows loaded so far. It is replaced rather than changed in place, because the visible
	 * adapter still holds the old list.
	 */
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);

	/**
	 * False while a request is in flight, so scroll events cannot start a second load.
	 * updateList, updateinfo, clearlist and a failed request set it back to true.
	 */
	private boolean isadapter = true;
	// Raised by clearlist so that results of an earlier request are dropped.
	private volatile int loadgen = 0;
	private String nortitle="该分类当前没相关信息";
	final Handler cwjHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.typewendalist);
		Constants.context = this;

		progresslayout = (LinearLayout) findViewById(R.id.progresslayout);
		wendalist = (ListView) findViewById(R.id.wenda_list);
		norbglayout = (LinearLayout) findViewById(R.id.norbglayout);
		nortitlelayout=(TextView)findViewById(R.id.nortitlelayout);
		
		if (getIntent() != null && getIntent().getExtras() != null) {
			// The scope arrives under the extra key "sope".
			scope = (String) getIntent().getSerializableExtra("sope");
			strtitle=(String) getIntent().getSerializableExtra("title");
		}

		// Builds the "loading" footer in code: a spinner and a label centred in a row, added and
		// removed as the list footer.
		LinearLayout connectlayout = new LinearLayout(this);
		connectlayout.setOrientation(LinearLayout.HORIZONTAL);

		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		connectlayout.addView(progressBar, mLayoutParams);

		TextView connectTextView = new TextView(this);
		connectTextView.setText("加载中...");
		connectTextView.setGravity(Gravity.CENTER_VERTICAL);
		connectlayout.addView(connectTextView, FFlayoutParams);

		connectlayout.setGravity(Gravity.CENTER);

		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(connectlayout, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);

		wendalist.setOnScrollListener(this);

		title = (TextView) findViewById(R.id.title);
		title.setText(strtitle);

		//问题 师傅 精选
		onetitle = (TextView) findViewById(R.id.onetitle);
		onetitle.setText("问 题");
		twotitle = (TextView) findViewById(R.id.twotitle);
		twotitle.setText("师 傅");
		threetitle = (TextView) findViewById(R.id.threetitle);
		threetitle.setText("精 选");

		// 标头布局
		onelayout = (LinearLayout) findViewById(R.id.onelayout);
		// Each tab sets its own highlight and asktype, then clearlist reloads from page 1.
		onelayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onetitle.setTextColor(0xFF0085C9);
				twotitle.setTextColor(0xFF777777);
				threetitle.setTextColor(0xFF777777);
				onelayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				twolayout.setBackgroundResource(R.drawable.tab_guide_round);
				threelayout.setBackgroundResource(R.drawable.tab_guide_round);
				asktype = "1";
				clearlist();
			}
		});

		// 标头布局
		twolayout = (LinearLayout) findViewById(R.id.twolayout);
		twolayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onetitle.setTextColor(0xFF777777);
				twotitle.setTextColor(0xFF0085C9);
				threetitle.setTextColor(0xFF777777);
				onelayout.setBackgroundResource(R.drawable.tab_guide_round);
				twolayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				threelayout.setBackgroundResource(R.drawable.tab_guide_round);
				asktype = "14";
				clearlist();
			}
		});

		// 标头布局
		threelayout = (LinearLayout) findViewById(R.id.threelayout);
		threelayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onetitle.setTextColor(0xFF777777);
				twotitle.setTextColor(0xFF777777);
				threetitle.setTextColor(0xFF0085C9);
				onelayout.setBackgroundResource(R.drawable.tab_guide_round);
				twolayout.setBackgroundResource(R.drawable.tab_guide_round);
				threelayout
						.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				asktype = "13";
				clearlist();
				Log.e("TypeWendaList", "scope:----"+scope);
			}
		});
		
		onetitle.setTextColor(0xFF0085C9);
		twotitle.setTextColor(0xFF777777);
		threetitle.setTextColor(0xFF777777);

		onelayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
		twolayout.setBackgroundResource(R.drawable.tab_guide_round);
		threelayout.setBackgroundResource(R.drawable.tab_guide_round);
		
		
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TypeWendaList.this.finish();
			}
		});
		
		// Starts the first load, for asktype "1".
		clearlist();

	}

	/**
	 * On page 1 it removes the footer and shows the full-screen progress. If a request is already
	 * running, the call only does that view work and starts no new fetch.
	 */
	private void getUpdates() {
		if (pageid == 1) {
			wendalist.removeFooterView(loadingLayout);
			progresslayout.setVisibility(View.VISIBLE);
		}

		if (isadapter) {
			isadapter = false;
			// Stores the generation of this request. clearlist raises loadgen, so this request can
			// later tell whether it is still current.
			final int gen = loadgen;

			new Thread() {
				public void run() {
					try {
						
						ArrayList<JSONObject> result;
						if (asktype.equals("13")){
							result = ApiAccessor.selectedlistget(scope,
									Integer.toString(pageid));
						} else 
						if (asktype.equals("14")){
							result = ApiAccessor.carmanlistget("1",""
									, scope, "", "", "",Integer.toString(pageid));
						} else {
							result = ApiAccessor.wendalistget(asktype,
								scope, classid, "", Integer.toString(pageid));
						}
						// Results of a superseded request are dropped here. isadapter is left
						// alone because clearlist has already set it again.
						if (gen != loadgen) {
							return;
						}
						updates_temp = result;
						
						// An empty result, on any page, goes to updateinfo.
						if (updates_temp.size() > 0) {
							// A new list: the one the shown adapter holds changes only with setAdapter.
							updates_che = pageid == 1 ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(updates_che);

							updates_temp_id = updates_che.size();

							for (int i = 0; i != updates_temp.size(); i++) {
								JSONObject json = updates_temp.get(i);
								updates_che.add(json);
							}

							updateList();

						} else {
							 
							// updateinfo also sets isadapter back, so another load can start.
							updateinfo();
						}
					} catch (Exception e) {
						handler.post(new Runnable() {
							public void run() {
								if (gen != loadgen) {
									return;
								}
								// A failed page 1 is shown as the no-data state.
								if (pageid > 1) {
									// A failed later page keeps the rows shown; the footer asks for it again.
									pageid--;
									isadapter = true;
								} else {
									updateinfo();
								}
							}
						});
					}
				}
			}.start();
		}

	}
	
	// 更新界面
	private void updateList() {

		// Runs on the UI thread. It hides the empty and progress views, adds the footer back only
		// while more pages remain, and sets a new adapter for the current tab over the new list.
		handler.post(new Runnable() {
			public void run() {
				
				norbglayout.setVisibility(View.GONE);
				progresslayout.setVisibility(View.GONE);
				wendalist.removeFooterView(loadingLayout);
				if (pageid < ApiAccessor.pagetotal) {
					wendalist.addFooterView(loadingLayout);
				}
				if (asktype.equals("13")){
					wendalist
					.setAdapter(new WendaSelectedListAdapter(
							TypeWendaList.this, updates_che));
				}else
				if (asktype.equals("14")){
					wendalist
					.setAdapter(new WenDaGaoShoulistAdapter(
							TypeWendaList.this, updates_che,"gaoshou"));
				}else{
					wendalist
							.setAdapter(new WendaListAdapter(
									TypeWendaList.this, updates_che,""));
				
				}
				
				// On page 1 updates_temp_id is 0, so the selection is -1.
				wendalist.setSelection(updates_temp_id - 1);
				isadapter = true;
			}
		});

	}

	// 无数据的时候
	private void updateinfo() {
		// Shows the no-data text, hides the progress view, drops the rows and lets the next load
		// start.
		handler.post(new Runnable() {
			public void run() {
				nortitlelayout.setText(nortitle);
				norbglayout.setVisibility(View.VISIBLE);
				progresslayout.setVisibility(View.GONE);
				updates_che = new ArrayList<JSONObject>();
				isadapter = true;
			}
		});
	}

	private ProgressBar progressBar;

	private LinearLayout loadingLayout;

	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Once the last page is reached lastItem stops changing, so onScrollStateChanged no longer
		// matches and no further page loads.
		if (pageid < ApiAccessor.pagetotal) {
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	}

	public void onScrollStateChanged(AbsListView v, int state) {
		// Loads the next page only when the list comes to rest with the footer as its last visible
		// row, more pages remain, and no request is in flight.
		if (lastItem == updates_che.size() && state == OnScrollListener.SCROLL_STATE_IDLE) {
			if (pageid < ApiAccessor.pagetotal && isadapter) {
				pageid++;

				getUpdates();

			}
		}
	}

	private void clearlist() {
		updates_che = new ArrayList<JSONObject>();
		pageid = 1;
		// Makes any request still running out of date, so its results are dropped.
		loadgen++;
		// Set back so the new load starts even while an older request is still running.
		isadapter = true;
		getUpdates();
	}

}
