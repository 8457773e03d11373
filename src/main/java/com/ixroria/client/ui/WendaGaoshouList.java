/*
 * Shows a paged list of JSON rows fetched from ApiAccessor.carmanlistget, filtered by type,
 * worktype, goodfield, brand, city and keyword. Six tab layouts each set a worktype code, and a
 * filter screen opened with request code 100 sets the other filters; both paths reset to page 1
 * through clearlist. getUpdates runs the request on a background thread, then posts updateList or
 * updateinfo to the UI thread. Scrolling until the loading footer is visible loads the next page.
 * Four fields tie this together: pageid, queryid, isadapter and the shared row list updates_che.
 */
package com.ixroria.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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
 * Activity that also acts as its own list scroll listener, so paging is driven by onScroll and
 * onScrollStateChanged below.
 */
public class WendaGaoshouList extends SuperActivity implements
		OnScrollListener {

	/**
	 * Created during field initialisation on the main thread, so every Runnable posted to it
	 * touches views on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * One-based page sent to the API as a string. Scrolling increments it, a failed load
	 * decrements it, and clearlist resets it to 1.
	 */
	public int pageid = 1;// 初始化当前页
	private String type = "";
	private TextView nortitlelayout;
	/**
	 * The default "1" matches the first tab, which is the one highlighted at start.
	 */
	private String worktype = "1";
	private String brand = "";  // 品牌
	private String keyword = "";
	private String goodfield = "";    //业务二级id
	private String city ="";
	private String car = "";
	private ListView gaoshoulist;
	private ProgressBar progressBar;
	LinearLayout loadingLayout;
	LinearLayout progresslayout;
	private TextView comment; 
	private LinearLayout norbglayout;
	

	/**
	 * Index of the last visible list position. It is compared with updates_che.size() to detect
	 * that the footer row, which sits just after the data rows, is on screen.
	 */
	private int lastItem = 0;
	/**
	 * Row count before the latest page was appended; updateList uses it to keep the scroll
	 * position after rebuilding the adapter.
	 */
	private int updates_temp_id = 0;
	/**
	 * All rows loaded so far for the current query, across pages; the adapter is built over this
	 * list.
	 */
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	private ImageButton back;
	/**
	 * True when no load is pending; getUpdates only starts a request while this is true.
	 */
	private boolean isadapter = true;
	/**
	 * Query generation counter, read from the worker thread. A thread whose captured value no
	 * longer matches drops its result.
	 */
	private volatile int queryid = 0;
	/**
	 * Text shown in the empty view when a request returns no rows.
	 */
	private String nortitle = "该当前没相关信息";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature( Window.FEATURE_NO_TITLE ); //去除标题
		setContentView(R.layout.gaoshoulist);
		Constants.context = this;
			
		// The optional "type" extra is passed unchanged to every API call. Without extras it stays
		// the empty string.
		if (getIntent() != null && getIntent().getExtras() != null) {
			type = (String) getIntent().getSerializableExtra("type");
		}
		progresslayout = (LinearLayout) findViewById(R.id.progresslayout);
		
		gaoshoulist = (ListView) findViewById(R.id.gaoshou_list);
		norbglayout= (LinearLayout) findViewById(R.id.norbglayout);
		nortitlelayout= (TextView) findViewById(R.id.nortitlelayout);
		comment = (TextView) findViewById(R.id.comment);
		
		// Builds the "loading" footer (spinner plus text) in code. It is attached below the list
		// only while more pages remain.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, mLayoutParams);
		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(textView, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
		
		gaoshoulist.setOnScrollListener(this);
		
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				WendaGaoshouList.this.finish();
			}
		});
		comment.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Sends the current worktype to the filter screen. The chosen filters come back
				// through onActivityResult under request code 100.
				Intent i = new Intent(WendaGaoshouList.this, ShuaiXz.class);
				i.putExtra("worktypeId", worktype );
				Log.i("shuaixuan","send worktype = "+worktype);
				startActivityForResult(i, 100);
			}
		});
		
		onetitle = (TextView) findViewById(R.id.onetitle);
	    onetitle.setText("维保");
	    twotitle = (TextView) findViewById(R.id.twotitle);
	    twotitle.setText("产品");
	    threetitle = (TextView) findViewById(R.id.threetitle);
	    threetitle.setText("保险");
	    fourtitle = (TextView) findViewById(R.id.fourtitle);
	    fourtitle.setText("买车");
	    fivetitle = (TextView) findViewById(R.id.fivetitle);
	    fivetitle.setText("驾车");
	    sixtitle = (TextView) findViewById(R.id.sixtitle);
	    sixtitle.setText("维权");
	    comment = (TextView) findViewById(R.id.comment);
	    comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(WendaGaoshouList.this, ShuaiXz.class);
				i.putExtra("worktypeId", worktype );
				Log.i("shuaixuan","send worktype = "+worktype);
				startActivityForResult(i, 100);
			}
		});
		// Each tab handler clears the filters, highlights its own title and background, dims the
		// other five, sets its worktype code and reloads from page 1. The codes by tab are 1, 3,
		// 5, 2, 4 and 8.
		onelayout = (LinearLayout) findViewById(R.id.onelayout);
		onelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Called before worktype is assigned, because clearshuaixuan blanks worktype as
				// well.
				clearshuaixuan();
				onetitle.setTextColor(0xff0085c9);
				twotitle.setTextColor(0xff777777);
				threetitle.setTextColor(0xff777777);
				fourtitle.setTextColor(0xff777777);
				fivetitle.setTextColor(0xff777777);
				sixtitle.setTextColor(0xff777777);
				onelayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				twolayout.setBackgroundResource(R.drawable.tab_guide_round);
				threelayout.setBackgroundResource(R.drawable.tab_guide_round);
				fourlayout.setBackgroundResource(R.drawable.tab_guide_round);
				fivelayout.setBackgroundResource(R.drawable.tab_guide_round);
				sixlayout.setBackgroundResource(R.drawable.tab_guide_round);
				worktype = "1";
				clearlist();
			}			
		});
		twolayout = (LinearLayout) findViewById(R.id.twolayout);
		twolayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearshuaixuan();
				onetitle.setTextColor(0xff777777);
				twotitle.setTextColor(0xff0085c9);
				threetitle.setTextColor(0xff777777);
				fourtitle.setTextColor(0xff777777);
				fivetitle.setTextColor(0xff777777);
				sixtitle.setTextColor(0xff777777);
				onelayout.setBackgroundResource(R.drawable.tab_guide_round);
				twolayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				threelayout.setBackgroundResource(R.drawable.tab_guide_round);
				fourlayout.setBackgroundResource(R.drawable.tab_guide_round);
				fivelayout.setBackgroundResource(R.drawable.tab_guide_round);
				sixlayout.setBackgroundResource(R.drawable.tab_guide_round);				
				worktype = "3";
				clearlist();
			}			
		});
		threelayout = (LinearLayout) findViewById(R.id.threelayout);
		threelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				clearshuaixuan();
				onetitle.setTextColor(0xff777777);
				twotitle.setTextColor(0xff777777);
				threetitle.setTextColor(0xff0085c9);
				fourtitle.setTextColor(0xff777777);
				fivetitle.setTextColor(0xff777777);
				sixtitle.setTextColor(0xff777777);
				onelayout.setBackgroundResource(R.drawable.tab_guide_round);
				twolayout.setBackgroundResource(R.drawable.tab_guide_round);
				threelayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				fourlayout.setBackgroundResource(R.drawable.tab_guide_round);
				fivelayout.setBackgroundResource(R.drawable.tab_guide_round);
				sixlayout.setBackgroundResource(R.drawable.tab_guide_round);
				worktype = "5";
				clearlist();
			}			
		});
		fourlayout = (LinearLayout) findViewById(R.id.fourlayout);
		fourlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				clearshuaixuan();
				onetitle.setTextColor(0xff777777);
				twotitle.setTextColor(0xff777777);
				threetitle.setTextColor(0xff777777);
				fourtitle.setTextColor(0xff0085c9);
				fivetitle.setTextColor(0xff777777);
				sixtitle.setTextColor(0xff777777);
				onelayout.setBackgroundResource(R.drawable.tab_guide_round);
				twolayout.setBackgroundResource(R.drawable.tab_guide_round);
				threelayout.setBackgroundResource(R.drawable.tab_guide_round);
				fourlayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				fivelayout.setBackgroundResource(R.drawable.tab_guide_round);
				sixlayout.setBackgroundResource(R.drawable.tab_guide_round);
				worktype = "2";
				clearlist();
			}			
		});
		fivelayout = (LinearLayout) findViewById(R.id.fivelayout);
		fivelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				clearshuaixuan();
				onetitle.setTextColor(0xff777777);
				twotitle.setTextColor(0xff777777);
				threetitle.setTextColor(0xff777777);
				fourtitle.setTextColor(0xff777777);
				fivetitle.setTextColor(0xff0085c9);
				sixtitle.setTextColor(0xff777777);
				onelayout.setBackgroundResource(R.drawable.tab_guide_round);
				twolayout.setBackgroundResource(R.drawable.tab_guide_round);
				threelayout.setBackgroundResource(R.drawable.tab_guide_round);
				fourlayout.setBackgroundResource(R.drawable.tab_guide_round);
				fivelayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				sixlayout.setBackgroundResource(R.drawable.tab_guide_round);
				worktype = "4";
				clearlist();
			}			
		});
		sixlayout = (LinearLayout) findViewById(R.id.sixlayout);
		sixlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				clearshuaixuan();
				onetitle.setTextColor(0xff777777);
				twotitle.setTextColor(0xff777777);
				threetitle.setTextColor(0xff777777);
				fourtitle.setTextColor(0xff777777);
				fivetitle.setTextColor(0xff777777);
				sixtitle.setTextColor(0xff0085c9);
				onelayout.setBackgroundResource(R.drawable.tab_guide_round);
				twolayout.setBackgroundResource(R.drawable.tab_guide_round);
				threelayout.setBackgroundResource(R.drawable.tab_guide_round);
				fourlayout.setBackgroundResource(R.drawable.tab_guide_round);
				fivelayout.setBackgroundResource(R.drawable.tab_guide_round);
				sixlayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				worktype = "8";
				clearlist();
			}			
		});
		// First load, page 1, with the default worktype and no other filters.
		getUpdates();
	}

	/**
	 * Resets the filters set by the tabs and the filter screen to empty strings; keyword and car
	 * are left unchanged.
	 */
	private void clearshuaixuan() {
		brand = "";
		worktype = "";
		goodfield = "";
		city = "";
	}

	
	/**
	 * Loads page pageid for the current filters. On page 1 it shows the full progress view instead
	 * of the footer.
	 */
	private void getUpdates() {
		if (pageid == 1) {
			gaoshoulist.removeFooterView(loadingLayout);
			progresslayout.setVisibility(View.VISIBLE);
		}
		// isadapter lets only one request run at a time. It is set back to true inside the
		// posted UI runnables or when clearlist starts a new query, so scroll events that arrive
		// during a load are ignored.
		if(isadapter){
			isadapter = false;
			// Captures the query generation so that results and errors from a superseded query can
			// be recognised and ignored.
			final int qid = queryid;
			new Thread() {
				public void run() {
					try {	
						// A local, not the shared field: a superseded query's thread may still be
						// running and must not swap this query's rows.
						final ArrayList<JSONObject> rows = ApiAccessor.carmanlistget(type, city, worktype, goodfield,
								brand, keyword, Integer.toString(pageid));
						// A tab or filter change while this request was running bumped queryid, so
						// the stale rows are discarded. isadapter was already reset by clearlist.
						if (qid != queryid) {
							return;
						}
						if (rows.size() > 0) {
							// A first page replaces any earlier rows; later pages are appended.
							if (pageid == 1) {
								updates_che.clear();
							}
							// Example: with 20 rows already loaded, this is set to 20, and after
							// the append updateList selects position 19, the last row seen before.
							updates_temp_id = updates_che.size();
							for (int i = 0; i != rows.size(); i++) {
								JSONObject json = rows.get(i);
								updates_che.add(json);
							}
							updateList();
						}else{
							// An empty response on any page shows the empty view and clears the
							// accumulated rows.
							updateinfo();
						}
					} catch (Exception e) {
						// On an error, only the current query reacts. Rolling pageid back means
						// the next scroll retries the same page, and isadapter is released so that
						// retry can start.
						handler.post(new Runnable() {
							public void run() {
								if (qid == queryid) {
									progresslayout.setVisibility(View.GONE);
									if (pageid > 1) {
										pageid--;
									}
									isadapter = true;
								}
							}
						});
					}
				}
			}.start();
		}
	}
	
	/**
	 * Rebuilds the adapter over the whole accumulated list on the UI thread. The footer is removed
	 * first so that it is never added twice.
	 */
	private void updateList() {
		handler.post(new Runnable() {
			public void run() {
				norbglayout.setVisibility(View.GONE);
				progresslayout.setVisibility(View.GONE);
				gaoshoulist.removeFooterView(loadingLayout);
				// The footer is shown only while more pages remain, which is also what lets
				// onScrollStateChanged trigger the next load.
				if (pageid < ApiAccessor.pagetotal) {
					gaoshoulist.addFooterView(loadingLayout);
				}
				gaoshoulist.setAdapter(new WenDaGaoShoulistAdapter(WendaGaoshouList.this,updates_che,"gaoshou"));
				// Restores the scroll position to the last previously loaded row; on page 1 this
				// is -1.
				gaoshoulist.setSelection(updates_temp_id - 1);
				isadapter = true;
			}
		});
	}

	/**
	 * Shows the empty-state text and view, hides progress and releases isadapter so later loads
	 * can run.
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
		// lastItem is only refreshed while more pages remain, so once the last page is loaded it
		// stops changing.
		if (pageid < ApiAccessor.pagetotal) {
			// Example: 20 rows plus the footer at position 20, with firstVisibleItem 12 and
			// visibleItemCount 9, gives 20, which equals the row count.
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
		// Loads more only after scrolling stops with the footer as the last visible position, and
		// only if no load is already pending.
		if (lastItem == updates_che.size() && state == OnScrollListener.SCROLL_STATE_IDLE) {
			if (pageid < ApiAccessor.pagetotal && isadapter) {
				pageid++;
				getUpdates();
			}
		}
	}

	/**
	 * Starts a new query from page 1. Bumping queryid invalidates any worker still running, and
	 * setting isadapter to true lets the new request start even if the old one never finished.
	 */
	private void clearlist() {
		updates_che.clear();
		pageid = 1;
		queryid++;
		isadapter = true;
		getUpdates();
	}
	private TextView twotitle;
	private TextView fivetitle;
	private TextView sixtitle;
	private TextView threetitle;
	private TextView fourtitle;
	private TextView onetitle;
	private LinearLayout onelayout;
	private LinearLayout twolayout;
	private LinearLayout threelayout;
	private LinearLayout fourlayout;
	private LinearLayout fivelayout;
	private LinearLayout sixlayout;

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// Runs only for the filter screen's request code and an OK result. Each extra replaces one
		// filter; getStringExtra yields null for an absent key, and that null is passed on to the
		// API as is.
		if(requestCode==100 && resultCode==RESULT_OK){
			worktype = imageReturnedIntent.getStringExtra("workertypeId");
			goodfield = imageReturnedIntent.getStringExtra("workersecondaryId");
			brand = imageReturnedIntent.getStringExtra("carclassId");
			city = imageReturnedIntent.getStringExtra("cityId");
			Log.i("wendagaoshou",  "   worktype = "+worktype+"   brand = "+brand+"  car = "+car+"  city = "+city) ;
			// Reloads from page 1 with the new filters.
			clearlist();
		}
	}
}
