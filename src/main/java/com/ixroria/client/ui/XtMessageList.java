/*
 * Shows the system-message screen and loads it page by page. onCreate builds a spinner footer and
 * requests page 1 through getUpdates. getUpdates fetches on a new thread, and updateList or
 * updateinfo post the result back through handler. Scrolling drives later pages: onScroll records
 * the last visible index, and onScrollStateChanged raises pageid when that index reaches the
 * footer. The isadapter flag is shared by all of these steps; it is cleared when a thread starts
 * and set again by every posted completion, whether the page was full, empty or failed.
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

/**
 * Paged list of system messages. Each page is fetched on a worker thread and appended to
 * updates_che on the UI thread, and the footer spinner stays while pageid is below
 * ApiAccessor.pagetotal.
 */
public class XtMessageList extends SuperActivity implements  OnScrollListener
{
	private ListView datalist;
	private Handler handler = new Handler();
	/**
	 * Page number sent to the server, starting at 1; raised by scrolling and lowered again when
	 * its fetch fails.
	 */
	public int pageid = 1;
	private LinearLayout progresslayout,norbglayout;
	private TextView nortitlelayout;
	/**
	 * Last visible list index, refreshed only while more pages exist; compared with the row count
	 * to tell when the footer is on screen.
	 */
	private int lastItem = 0;
	private ProgressBar progressBar;
	private LinearLayout loadingLayout;
	/**
	 * Row count before the latest page was appended, used to put the view back at the previous end
	 * of the list.
	 */
	private int updates_temp_id = 0;
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	//临时数据集合
	private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();
	private String apiModule = "shifu";
	private String apiAction = "sysmsg";
	private android.widget.LinearLayout.LayoutParams mLayoutParams = new android.widget.LinearLayout.LayoutParams(
			android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
			android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
	private android.widget.LinearLayout.LayoutParams FFlayoutParams = new android.widget.LinearLayout.LayoutParams(
			android.widget.LinearLayout.LayoutParams.FILL_PARENT,
			android.widget.LinearLayout.LayoutParams.FILL_PARENT);
	/**
	 * True while no fetch is running.
	 */
	private boolean isadapter = true;
	private String nortitle = "当前还没有信息。";
	private ImageButton back;

	final Handler cwjHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		setContentView(R.layout.xtmessagelist);
		Constants.context = this;
		progresslayout = (LinearLayout)findViewById(R.id.progresslayout);
		datalist = (ListView) findViewById(R.id.data_list);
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
		datalist.setOnScrollListener(this);// 设置滚动事件监听器
		back = (ImageButton) findViewById(R.id.back); //后退图标监听器
		back.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		getUpdates();
	}

	private void getUpdates()  {
		// Page 1 hides the footer and shows the full-screen progress view; later pages show the
		// footer spinner instead.
		if (pageid == 1) {
			datalist.removeFooterView(loadingLayout);
			progresslayout.setVisibility(View.VISIBLE);
		}			
	 // A call made while a fetch is running starts no thread.
	 if(isadapter) {
		isadapter = false;	 
	 Thread t = new Thread() {
		@Override
		public void run() {
			try {
				updates_temp = ApiAccessor.sysmsglistget(apiModule,apiAction,Integer.toString(pageid));
				if (updates_temp.size() > 0) {
					// View and list changes go through handler, which was created on the UI
					// thread along with the activity.
					updateList();
				} else {
					updateinfo();
				}
			   } catch (Exception e) {
				   // On any exception the page increment is undone so the next scroll asks for the
				   // same page again, and the guard is released; page 1 stays at 1.
				   handler.post(new Runnable() {
					   public void run() {
						   progresslayout.setVisibility(View.GONE);
						   if (pageid > 1)
							   pageid--;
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
				// Page 1 replaces the rows and later pages append. For example, 10 rows plus a
				// 10-row page 2 gives updates_temp_id 10 and 20 rows.
				if (pageid == 1)
					updates_che.clear();
				updates_temp_id = updates_che.size();
				for(int i = 0; i != updates_temp.size(); i++) {
					JSONObject json = updates_temp.get(i);
					updates_che.add(json);
				}
				norbglayout.setVisibility(View.GONE);
				progresslayout.setVisibility(View.GONE);
				// Removing before the conditional add keeps at most one footer and leaves none
				// once pageid reaches pagetotal.
				datalist.removeFooterView(loadingLayout);
				if (pageid < ApiAccessor.pagetotal) {
					datalist.addFooterView(loadingLayout);
				}	
				// A new adapter is set for every page and resets scrolling, so setSelection jumps
				// to the last old row (index 9 in the example above).
				datalist.setAdapter(new XtMessageListAdapter(XtMessageList.this,updates_che));
				datalist.setSelection(updates_temp_id - 1);
				isadapter = true;
			}
		});
		
	}
	private void updateinfo() {
		handler.post(new Runnable() {
			public void run() {
				// An empty first page shows the empty message and drops all accumulated rows;
				// any empty page releases the guard.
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
	 // Example: 10 rows plus the footer, with first visible 5 and 6 visible, gives lastItem 10,
	 // equal to the row count, so the footer is showing.
	 if (pageid < ApiAccessor.pagetotal) lastItem = firstVisibleItem + visibleItemCount - 1;
}

@Override
public void onScrollStateChanged(AbsListView view, int scrollState) {
	 // The next page is requested only when scrolling has stopped, the footer is visible and
	 // pageid is below pagetotal.
	 if (lastItem == updates_che.size() && scrollState == OnScrollListener.SCROLL_STATE_IDLE && pageid < ApiAccessor.pagetotal) 
	 {
		 pageid++;
		 getUpdates();
	 }
}
}
