/*
 * Shows a paged list fetched for one user id and rendered by HelpsListAdapter with "zan". onCreate
 * reads the uid extra, builds the footer spinner and requests page 1. getUpdates fetches on a
 * worker thread, and updateList or updateinfo post the result to the UI through handler.
 * onScrollStateChanged asks for the next page when the footer comes into view. The isadapter flag,
 * shared by all these steps, lets one fetch run at a time.
 */
package com.ixroria.client.ui;

import android.os.Bundle;
import android.os.Handler;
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

public class ZansList extends SuperActivity  implements  OnScrollListener{
	private ListView zanslist;
	private Handler handler = new Handler();
	/**
	 * Page requested from the server, starting at 1; lowered again if its fetch fails.
	 */
	public int pageid = 1;
	LinearLayout progresslayout;
	private LinearLayout norbglayout;
	private TextView nortitlelayout;
	private int lastItem = 0;
	private ProgressBar progressBar;
	LinearLayout loadingLayout;
	private int updates_temp_id = 0;
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	//临时数据集合
	private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();
	private String apiModule = "wd";
	private String apiAction = "rdlist";
	/**
	 * Stays empty when the activity starts without extras. Otherwise the "uid" extra is cast to
	 * String, so it must have been stored as one.
	 */
	private String uid = ""; //用户id
	private android.widget.LinearLayout.LayoutParams mLayoutParams = new android.widget.LinearLayout.LayoutParams(
			android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
			android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
	private android.widget.LinearLayout.LayoutParams FFlayoutParams = new android.widget.LinearLayout.LayoutParams(
			android.widget.LinearLayout.LayoutParams.FILL_PARENT,
			android.widget.LinearLayout.LayoutParams.FILL_PARENT);
	/**
	 * True while no fetch is running; cleared by getUpdates and set again by every posted
	 * completion.
	 */
	private boolean isadapter = true;
	private String nortitle = "当前没相关信息";
	private ImageButton back;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		setContentView(R.layout.zanslist);
		Constants.context = this;	
		if (getIntent() != null && getIntent().getExtras() != null) {		
			uid = (String)getIntent().getSerializableExtra("uid");
		}		
		progresslayout = (LinearLayout)findViewById(R.id.progresslayout);
		zanslist = (ListView) findViewById(R.id.zans_list);
        norbglayout = (LinearLayout)findViewById(R.id.norbglayout);
        nortitlelayout = (TextView)findViewById(R.id.nortitlelayout);
		LinearLayout ll=new LinearLayout(this); //插入进度条
		ll.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		ll.addView(progressBar, mLayoutParams);
		TextView t= new TextView(this);
		t.setText("加载中...");
		t.setGravity(Gravity.CENTER_VERTICAL);
		ll.addView(t, FFlayoutParams);
		ll.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(ll, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
		zanslist.setOnScrollListener(this);// 设置滚动事件监听器
		back = (ImageButton) findViewById(R.id.back);		
		back.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		getUpdates();
	}
	private void getUpdates()  {
		if (pageid == 1) {
			// Page 1 hides the footer and shows the full-screen progress view instead.
			zanslist.removeFooterView(loadingLayout);
			progresslayout.setVisibility(View.VISIBLE);
		}			
	 if(isadapter) {
		isadapter = false;	 
	 Thread t = new Thread() {
		@Override
		public void run() {
			try {
				// updates_temp is replaced by the fetched page and read later by the runnable that
				// updateList posts.
				updates_temp = ApiAccessor.datalistget(apiModule,apiAction,uid,Integer.toString(pageid));
				if (updates_temp.size() > 0) {
					updateList();
				} else {
					updateinfo();
				}
			   } catch (Exception e) {
				   handler.post(new Runnable() {
					   public void run() {
						   progresslayout.setVisibility(View.GONE);
						   // Undoing the increment lets the next scroll retry the same page.
						   if (pageid > 1) pageid--;
						   isadapter = true;
					   }
				   });
			   }
		    }
	    };
	    t.start();
	 }
	}

   private void updateList() {
	   handler.post(new Runnable() {
			public void run() {
				// Page 1 replaces the accumulated rows and later pages append; updates_temp_id
				// keeps the old count, for example 20 before page 3.
				if (pageid == 1)
					updates_che.clear();
				  updates_temp_id = updates_che.size();
				for(int i = 0; i != updates_temp.size(); i++) {
					JSONObject json = updates_temp.get(i);
					updates_che.add(json);
				}
				norbglayout.setVisibility(View.GONE);
				progresslayout.setVisibility(View.GONE);
				// Removing and then conditionally adding keeps at most one footer and leaves none
				// once pageid reaches pagetotal.
				zanslist.removeFooterView(loadingLayout);
				if (pageid < ApiAccessor.pagetotal) {
					zanslist.addFooterView(loadingLayout);
				}	
				zanslist.setAdapter(new HelpsListAdapter(ZansList.this,updates_che,"zan"));
				
				// The new adapter resets scrolling; with 20 old rows this selects index 19, the
				// last row of the previous page.
				zanslist.setSelection(updates_temp_id - 1);
						isadapter = true;
			}
		});
		
	}
	private void updateinfo() {
		handler.post(new Runnable() {
			public void run() {
				// An empty first page shows the empty message and drops accumulated rows; any
				// empty page releases the guard.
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
public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
		int totalItemCount) {
	 // lastItem equals the row count exactly when the footer is the last visible item. For
	 // example, 20 rows with first visible 15 and 6 visible gives 20.
	 if (pageid < ApiAccessor.pagetotal) lastItem = firstVisibleItem + visibleItemCount - 1;
}

@Override
public void onScrollStateChanged(AbsListView view, int scrollState) {
	 // Requiring isadapter here keeps pageid from rising while a load is still in flight.
	 if (isadapter && lastItem == updates_che.size() && scrollState == OnScrollListener.SCROLL_STATE_IDLE && pageid < ApiAccessor.pagetotal) 
	 {
		 pageid++;
		 getUpdates();
	 }
}
}
