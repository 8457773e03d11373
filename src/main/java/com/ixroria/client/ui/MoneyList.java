/*
 * Shows a paged list of earnings records for the uid and type passed in the intent, and loads
 * further pages in the background as the user scrolls to the end. getUpdates fetches the current
 * pageid on a worker thread and appends the rows to updates_che. It then hands off to updateList
 * or updateinfo, which run on the UI thread through handler. The isadapter flag keeps one fetch in
 * flight, while onScroll and onScrollStateChanged decide when the footer is reached and pageid may
 * advance. Page limits and totals are read from static fields of ApiAccessor after each fetch.
 */
package com.ixroria.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

public class MoneyList extends SuperActivity implements AbsListView.OnScrollListener{
	private Handler handler = new Handler(); 
	/**
	 * 1-based page number sent to the server; onScrollStateChanged steps it up, and a failed fetch
	 * for a later page steps it back by one.
	 */
	public int pageid=1;
	private TextView title,total,cash;
	private ImageButton back;
	private String uid="",titles="",type="1";
	
	private LinearLayout norbglayout;
	private TextView nortitlelayout;
	/**
	 * Adapter index of the last visible row, as computed in onScroll.
	 */
	private int lastItem = 0;
	/**
	 * Row count before the newest page was appended; updateList selects the row just above it.
	 */
	private int updates_temp_id = 0;
	/**
	 * All rows shown so far, across pages; cleared when page 1 is fetched again or when a fetch
	 * returns nothing.
	 */
	private ArrayList<JSONObject> updates_che=new ArrayList<JSONObject>();
	private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();
	LinearLayout progresslayout,loadingLayout;
	private ProgressBar progressBar;
	private LinearLayout.LayoutParams mLayoutParams;
	private LinearLayout.LayoutParams FFlayoutParams;
	private ListView moneylist;
	/**
	 * Guard so only one fetch runs at a time. It is cleared only on the UI thread, in updateList,
	 * updateinfo or after a failed fetch.
	 */
	private boolean isadapter=true;
	private String nortitle="您当前没有任何收益记录。";
	final Handler cwjHandler = new Handler();
	
	{
		// Runs at construction, so both parameter sets exist before onCreate builds the footer
		// with them.
		mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		FFlayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.moneylist); 
		Constants.context=this;
		if (getIntent() != null && null!=getIntent().getExtras()) {
			uid = (String) getIntent().getSerializableExtra("uid");
			titles = (String) getIntent().getSerializableExtra("titles");
			type = (String) getIntent().getSerializableExtra("type");
			Log.e("Moneylist", "uid===" + uid);
		}
		Log.e("Moneylist", "uid=======" +uid);
		progresslayout = (LinearLayout) findViewById(R.id.progresslayout);
		moneylist = (ListView) findViewById(R.id.money_list);
		norbglayout = (LinearLayout) findViewById(R.id.norbglayout);
		nortitlelayout  = (TextView) findViewById(R.id.nortitlelayout);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		linearLayout.addView(progressBar, mLayoutParams);
		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout.addView(textView, FFlayoutParams);
		linearLayout.setGravity(Gravity.CENTER);

		// Footer with spinner and loading text; updateList attaches it only while more pages
		// remain.
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(linearLayout, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
		moneylist.setOnScrollListener(this); 
		
		total = (TextView) findViewById(R.id.total);
		cash = (TextView) findViewById(R.id.cash);
		back=(ImageButton)findViewById(R.id.back);
		back.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		title=(TextView) findViewById(R.id.title);
		if(titles.length()>0)
			title.setText(titles);
		
		getUpdates();
	}

	private void getUpdates()
	{
		if(pageid==1){
			// A first-page load uses the full-screen progress layout instead of the footer.
			moneylist.removeFooterView(loadingLayout);
			progresslayout.setVisibility(View.VISIBLE);
		}
		if(isadapter) 
		{
			isadapter=false;
			new Thread(){
				public void run() {
					try 
					{
						updates_temp = ApiAccessor.moneylistget(type,uid,Integer.toString(pageid));
						Log.e("Moneylist", "updates_temp--"+updates_temp.size());
						if(updates_temp.size()>0) 
						{
							if(pageid==1) updates_che.clear();
							// Marks where the new page starts: with 20 rows held and 20 more
							// arriving, updates_temp_id becomes 20 and the list grows to 40.
							updates_temp_id=updates_che.size();
							for (int i = 0; i != updates_temp.size(); i++) {
								JSONObject json=updates_temp.get(i);
								updates_che.add(json);
							 }
							updateList();
						}
						else updateinfo();
					}
					catch (Exception e) 
					{
						Log.e("Moneylist", "moneylistget failed", e);
						handler.post(new Runnable() {
							public void run() {
								progresslayout.setVisibility(View.GONE);
								// Undoes the increment from onScrollStateChanged so the same page
								// is requested on the next scroll to the end.
								if(pageid>1) pageid--;
								isadapter=true;
							}
						});
					}
					
				}
			}.start();
		}
	}
	
	private void updateList() 
	{
		handler.post(new Runnable() 
		{
			public void run() 
			{
				norbglayout.setVisibility(View.GONE);
				progresslayout.setVisibility(View.GONE);
				moneylist.removeFooterView(loadingLayout);
				// The footer is removed first so it is never added twice, and it returns only
				// while pageid is below the server's page total.
				if(pageid<ApiAccessor.pagetotal)
					moneylist.addFooterView(loadingLayout);
		        moneylist.setAdapter(new WendaListAdapter(MoneyList.this, updates_che, "dslist_"+type));
				// With 20 old rows this selects index 19, keeping the last previously seen row in
				// view after the adapter is replaced.
				moneylist.setSelection(updates_temp_id-1);
				total.setText(ApiAccessor.totalstr);
				cash.setText(ApiAccessor.cashstr);
				isadapter=true;
			}
		});
	}
	
	private void updateinfo() {
		handler.post(new Runnable() {
			public void run() {
				nortitlelayout.setText(nortitle);
				norbglayout.setVisibility(View.VISIBLE);
				progresslayout.setVisibility(View.GONE);
				updates_che.clear();
				isadapter=true;
			}
		});
	}
	
	public void onScroll(AbsListView v, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Example: firstVisibleItem 12 with 9 visible rows gives lastItem 20. Once the last page
		// is loaded, lastItem stops updating.
		if(pageid<ApiAccessor.pagetotal)
			lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
		// the footer sits at index updates_che.size(), so this fires once it is visible
		if (lastItem == updates_che.size()	&& state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) 
		{
			// The isadapter check stops a second page request while one is still loading.
			if(pageid<ApiAccessor.pagetotal && isadapter)
			{
				pageid++;
				getUpdates();
			}
		}
	}
}
