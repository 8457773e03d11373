/*
 * Shows a paged list loaded from ApiAccessor.datalistget, with two tabs that switch the request
 * type between "1" and "2". onCreate builds a footer "loading" row, wires the tabs and the scroll
 * listener, then calls getUpdates. getUpdates fetches one page on a worker thread, appends it to
 * updates_che, and posts either updateList or updateinfo to the main thread through handler. When
 * the list comes to rest with the footer visible, pageid is raised and the next page is fetched.
 * isadapter allows only one request at a time, and loadgen makes results that arrive after a tab
 * switch get dropped.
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

public class FansyList extends SuperActivity implements OnScrollListener {
	/**
	 * Created on the UI thread when the activity is constructed, so Runnables posted from worker
	 * threads run on the UI thread.
	 */
	private Handler handler = new Handler(); 
	/**
	 * 1-based page sent to the server; page 1 means the list is being rebuilt from scratch.
	 */
	public int pageid = 1;
	private String module = "wd";
	private String action = "fslist";
	private String uid = "";
	private ListView fansylist;
	private String type = "1";
	/**
	 * Index of the last visible row. Because the footer sits after the data, it equals
	 * updates_che.size() exactly when the footer is on screen.
	 */
	private int lastItem = 0;
	/**
	 * Row count before the latest page was appended, used to restore the scroll position.
	 */
	private int updates_temp_id = 0;
	/**
	 * Rows gathered across all loaded pages; written by the worker thread and read by each new
	 * adapter.
	 */
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
	private ProgressBar progressBar;
	LinearLayout loadingLayout;
	/**
	 * True when no request is in flight; every completion path sets it back to true.
	 */
	private boolean isadapter = true;
	/**
	 * Raised by clearlist; each worker compares it with the value it captured and abandons stale
	 * results.
	 */
	private volatile int loadgen = 0;
	private  String nortitle = "当前没相关信息";
	private ImageButton back;
	private TextView onetitle;
	private TextView twotitle;
	private LinearLayout onelayout;
	private LinearLayout twolayout;
	private LinearLayout norbglayout;
	private TextView nortitlelayout;
	LinearLayout progresslayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.fansylist);
		Constants.context = this;
		uid =getIntent().getStringExtra("uid");
		progresslayout = (LinearLayout)findViewById(R.id.progresslayout);
		fansylist = (ListView)findViewById(R.id.fansy_list);
		norbglayout = (LinearLayout)findViewById(R.id.norbglayout);
		nortitlelayout = (TextView)findViewById(R.id.nortitlelayout);
		// Footer row with a spinner and text, built in code and added only while more pages
		// remain.
		LinearLayout l = new LinearLayout(this);
		l.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		l.addView(progressBar,mLayoutParams);
		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		l.addView(textView,FFlayoutParams);
		l.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(l,mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
		fansylist.setOnScrollListener((OnScrollListener)this);
		back = (ImageButton)findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				FansyList.this.finish();
			}
		});
		onetitle = (TextView)findViewById(R.id.onetitle);
		onetitle.setText("师傅");
		twotitle = (TextView)findViewById(R.id.twotitle);
		twotitle.setText("车友");
		onelayout = (LinearLayout)findViewById(R.id.onelayout);
		onelayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				onetitle.setTextColor(0xFF0085C9); 
				twotitle.setTextColor(0xFF777777);
				onelayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				twolayout.setBackgroundResource(R.drawable.tab_guide_round);
				type = "1";
				clearlist();
			}
		});
		twolayout = (LinearLayout)findViewById(R.id.twolayout);
		twolayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				onetitle.setTextColor(0xFF777777); 
				twotitle.setTextColor(0xFF0085C9);
				onelayout.setBackgroundResource(R.drawable.tab_guide_round);
				twolayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				type = "2";
				clearlist();
			}
		});
		
		getUpdates(); 
	}
	/**
	 * A first page swaps the footer for the full-screen progress layout.
	 */
	private void getUpdates() {
		if(pageid==1){
			fansylist.removeFooterView(loadingLayout);
			progresslayout.setVisibility(View.VISIBLE);
		}
		// Later calls are ignored while a request is running, so fast scrolling cannot fetch the
		// same page twice.
		if(isadapter){
			isadapter = false;
			final int gen = loadgen;
			new Thread() {
				public void run() {
					try {
				    	ArrayList<JSONObject> updates_temp = ApiAccessor.datalistget(module,action,uid,type,Integer.toString(pageid));
				    	// A tab switch during the request makes this result obsolete.
				    	if(gen != loadgen)return;
				    	if(updates_temp.size()>0){
				    		if(pageid==1){
				    			updates_che.clear();
				    		}
				    		// With 20 rows held and a second page of 20 arriving, this is 20, and
				    		// setSelection(19) keeps the last old row in view.
				    		updates_temp_id = updates_che.size();
				    		for (int i = 0; i != updates_temp.size(); ++i){
				    			JSONObject newinit = updates_temp.get(i);
				    			updates_che.add(newinit);
				    		}
				    		updateList();
				    	} else {
				    		// An empty page shows the no-data message instead of the list.
				    		updateinfo();
				    	}
					} catch (Exception e) {
						handler.post(new Runnable() {
							public void run() {
								if(gen != loadgen)return;
								progresslayout.setVisibility(View.GONE);
								// Steps back so the failed page is requested again on the next
								// scroll.
								if(pageid>1)pageid--;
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
				norbglayout.setVisibility(View.GONE);
				progresslayout.setVisibility(View.GONE);
				fansylist.removeFooterView(loadingLayout);
		    	// The footer is re-added only if pageid is still below ApiAccessor.pagetotal.
		    	if(pageid<ApiAccessor.pagetotal)fansylist.addFooterView(loadingLayout);
		    	// A fresh adapter over the whole accumulated list is set on every page.
		    	fansylist.setAdapter(new WenDaGaoShoulistAdapter(FansyList.this,updates_che,"guanzhu_"+type));
		    	fansylist.setSelection(updates_temp_id-1);
		    	isadapter = true;
			}
		});
	}
	private void updateinfo() {
		handler.post(new Runnable() {
			public void run() {
				nortitlelayout.setText(nortitle);
				norbglayout.setVisibility(View.VISIBLE);
				progresslayout.setVisibility(View.GONE);
				// The accumulated rows are also cleared whenever an empty page arrives.
				updates_che.clear();
				isadapter = true;
			}
		});
	}
	public void onScroll(AbsListView v, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
		// lastItem is only updated while more pages exist, so on the last page it stays at its
		// previous value.
		if(pageid<ApiAccessor.pagetotal){
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	}
	public void onScrollStateChanged(AbsListView v, int state) {
			// Fires once scrolling stops with the footer visible. Example: 20 rows plus the footer
			// at index 20 gives lastItem 20 == size 20.
			if (lastItem == updates_che.size() && state == OnScrollListener.SCROLL_STATE_IDLE) {
				if(pageid<ApiAccessor.pagetotal){
					pageid += 1;
					getUpdates();
				}
			}

	}
	private void clearlist(){
		updates_che.clear();
		pageid = 1;
		// Bumping loadgen and resetting isadapter lets the new tab load start even while an old
		// request is still running.
		loadgen++;
		isadapter = true;
		getUpdates();
	}
}
