/*
 * Shows a paged list from the pay module together with two totals in cashin and cashout. onCreate
 * builds the footer spinner and calls clearlist, which resets state and fetches page 1. getUpdates
 * fetches on a worker thread, posts the row append itself, and then calls updateList, which posts
 * the view refresh. Scrolling to the footer fetches the next page. isadapter is cleared when a
 * fetch starts and set by each posted completion, so fetches run one at a time.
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

public class ZhangDList extends SuperActivity implements  OnScrollListener{
	
	private ListView zhangdlist;
	private Handler handler = new Handler();
	public int pageid = 1;
	LinearLayout progresslayout;
	private LinearLayout norbglayout;
	private TextView nortitlelayout;
	private int lastItem = 0;
	private ProgressBar progressBar;
	LinearLayout loadingLayout;
	/**
	 * Row count before the newest page, used to restore the scroll position.
	 */
	private int updates_temp_id = 0;
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	//临时数据集合
	private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();
	private String apiModule = "pay";
	private String apiAction = "mlist";
	private android.widget.LinearLayout.LayoutParams mLayoutParams = new android.widget.LinearLayout.LayoutParams(
			android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
			android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
	private android.widget.LinearLayout.LayoutParams FFlayoutParams = new android.widget.LinearLayout.LayoutParams(
			android.widget.LinearLayout.LayoutParams.FILL_PARENT,
			android.widget.LinearLayout.LayoutParams.FILL_PARENT);
	private boolean isadapter = true;
	private String nortitle = "当前没相关信息";
	private ImageButton back;
	/**
	 * Show the two totals that ApiAccessor holds after a fetch.
	 */
	private TextView cashin,cashout;
	 final Handler cwjHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		setContentView(R.layout.zhangdlist);
		Constants.context = this;
		progresslayout = (LinearLayout)findViewById(R.id.progresslayout);
		zhangdlist = (ListView) findViewById(R.id.zhangd_list);
        norbglayout = (LinearLayout)findViewById(R.id.norbglayout);
        nortitlelayout = (TextView)findViewById(R.id.nortitlelayout);
        cashin = (TextView)findViewById(R.id.cashin);
        cashout = (TextView)findViewById(R.id.cashout);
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
		zhangdlist.setOnScrollListener(this);// 设置滚动事件监听器
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Empties the rows and sets pageid to 1 before the first fetch.
		clearlist();
	}
	private void getUpdates()  {
		if (pageid == 1) {
			zhangdlist.removeFooterView(loadingLayout);
			progresslayout.setVisibility(View.VISIBLE);
		}			
	 if(isadapter) {
		isadapter = false;	 
	 Thread t = new Thread() {
		@Override
		public void run() {
			try {
				updates_temp = ApiAccessor.zhangdlistget(apiModule,apiAction,Integer.toString(pageid));
				if (updates_temp.size() > 0) {
					// The page is captured in a final local, so the posted runnable appends this
					// fetch's rows even if updates_temp is reassigned later.
					final ArrayList<JSONObject> page = updates_temp;
					handler.post(new Runnable() {
						public void run() {
					if (pageid == 1)
						updates_che.clear();
					  updates_temp_id = updates_che.size();
					for(int i = 0; i != page.size(); i++) {
						JSONObject json = page.get(i);
						updates_che.add(json);
					}
						}
					});
					// Both runnables go to the same Handler and run in posting order, so the rows
					// are appended before updateList rebuilds the adapter.
					updateList();
				} else {
					updateinfo();
				}
			   } catch (Exception e) {
				   // A failure undoes the page increment so the next scroll retries that page.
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
				norbglayout.setVisibility(View.GONE);
				progresslayout.setVisibility(View.GONE);
				zhangdlist.removeFooterView(loadingLayout);
				// Removing and then conditionally adding keeps at most one footer and leaves none
				// once pageid reaches pagetotal.
				if (pageid < ApiAccessor.pagetotal) {
					zhangdlist.addFooterView(loadingLayout);
				}	
				
				
				// The totals are read after the fetch has returned and are refreshed with every
				// page.
				cashin.setText(ApiAccessor.totalstr);
				cashout.setText(ApiAccessor.cashstr);
			
				zhangdlist.setAdapter(new ZhangDListAdapter(ZhangDList.this,updates_che));
				// The new adapter resets scrolling; with 15 old rows this jumps to index 14, the
				// last row before the new page.
				zhangdlist.setSelection(updates_temp_id - 1);
				isadapter = true;
			}
		});
		
	}
	private void updateinfo() {
		handler.post(new Runnable() {
			public void run() {
				// Any empty page, not only page 1, shows the empty message and replaces the list
				// with an empty adapter, discarding earlier pages.
				nortitlelayout.setText(nortitle);
				norbglayout.setVisibility(View.VISIBLE);
				progresslayout.setVisibility(View.GONE);
				updates_che.clear();
				zhangdlist.setAdapter(new ZhangDListAdapter(ZhangDList.this,updates_che));
				isadapter = true;
			}
		});
		
	}
@Override
public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
		int totalItemCount) {
	 // Example: 15 rows plus the footer, with first visible 10 and 6 visible, gives lastItem 15,
	 // which matches the row count only when the footer shows.
	 if (pageid < ApiAccessor.pagetotal) lastItem = firstVisibleItem + visibleItemCount - 1;
}

@Override
public void onScrollStateChanged(AbsListView view, int scrollState) {
	 // All four conditions must hold: no fetch is running, the footer is visible, scrolling has
	 // stopped, and pageid is below pagetotal.
	 if (isadapter && lastItem == updates_che.size() && scrollState == OnScrollListener.SCROLL_STATE_IDLE && pageid < ApiAccessor.pagetotal) 
	 {
		 pageid++;
		 getUpdates();
	 }
}
/**
 * Resets the rows and page number, then starts the page 1 fetch.
 */
private void clearlist() {
	 updates_che.clear();
	 pageid = 1;
	 getUpdates();
}


}
