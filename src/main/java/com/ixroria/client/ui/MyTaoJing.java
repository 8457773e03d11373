/*
 * Shows a paged list of the user's own entries and loads further pages as the user scrolls to the
 * end. clearlist resets to page 1 and calls getUpdates, which requests the current pageid from
 * ApiAccessor.cbgjindexlist on a worker thread. Rows are collected in updates_che on the UI
 * thread. updateList then rebuilds the adapter, adds a loading footer while more pages remain and
 * scrolls back to where the old rows ended. The scroll callbacks detect the footer coming into
 * view and advance pageid, and isadapter keeps one request in flight at a time.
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

public class MyTaoJing extends SuperActivity implements OnScrollListener {
	private ImageButton back;
	private ProgressBar progressBar;
	private LinearLayout norbglayout;
	private TextView nortitlelayout;
	
	LinearLayout progresslayout;
	private Handler handler = new Handler();
	public int pageid = 1;
	/**
	 * dutyType and listScope are sent unchanged with every page request.
	 */
	private String dutyType = "duty";
	private String listScope = "mine";
	/**
	 * Index of the last visible item, set by onScroll and compared with the row count to tell that
	 * the footer has been reached.
	 */
	private int lastItem = 0;
	/**
	 * Number of rows shown before the newest page was appended, used to keep the scroll position
	 * after the adapter is replaced.
	 */
	private int updates_temp_id=0;
	private ListView data_list;
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();
	private LinearLayout.LayoutParams mLayoutParams = 
		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
			    						LinearLayout.LayoutParams.WRAP_CONTENT);
	
	private LinearLayout.LayoutParams FFlayoutParams = 
		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
			    						LinearLayout.LayoutParams.FILL_PARENT);
	
	LinearLayout loadingLayout;
	private boolean isadapter = true;
	private String nortitle="该当前没相关信息";
	final Handler cwjHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mytaojing);
		
		Constants.context = this;
		
		back = (ImageButton)findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		progresslayout = (LinearLayout)findViewById(R.id.progresslayout);
		
		data_list = (ListView) findViewById(R.id.data_list);
		norbglayout = (LinearLayout) findViewById(R.id.norbglayout);
		nortitlelayout = (TextView) findViewById(R.id.nortitlelayout);
		
		// 添加 加载状态
		LinearLayout layout = new LinearLayout(this);		
		layout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar=new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, mLayoutParams);
		TextView view = new TextView(this);
		view.setText("加载中...");
		view.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(view, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);
		// The footer holds a spinner and a text, and is added to or removed from data_list
		// depending on whether pages remain.
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
		data_list.setOnScrollListener(this);
		// 初始
		clearlist();
	}
	
	
	private void getUpdates() {
		if(pageid==1){
			// A fresh first page drops any old footer and shows the full-screen progress layout
			// instead.
			data_list.removeFooterView(loadingLayout);
			progresslayout.setVisibility(View.VISIBLE);
		}
		
		// isadapter lets only one load run at a time. It is set back to true by updateList,
		// updateinfo, or after a request that throws.
		if(isadapter){
			isadapter = false;
		(new Thread() {
			public void run() {
				try {
					updates_temp = ApiAccessor.cbgjindexlist(dutyType,listScope,Integer.toString(pageid));
					if(updates_temp.size()>0) {
						// The append is posted to the same handler as updateList's runnable, so it
						// runs first and the new adapter sees the merged rows; page 1 clears old
						// rows before appending.
						handler.post(new Runnable() {
							public void run() {
						if(pageid==1){
							updates_che.clear();
						}
						updates_temp_id = updates_che.size();
						for(int i=0;i!=updates_temp.size();i++){
							JSONObject json = updates_temp.get(i);
							updates_che.add(json);
						}
							}
						});
						updateList();
					}else{
						// An empty page on any page number shows the no-data panel; only page 1
						// clears the collected rows.
						updateinfo();
					}
				} catch (Exception e) {
					handler.post(new Runnable() {
						public void run() {
							progresslayout.setVisibility(View.GONE);
							// Undoes the increment made in onScrollStateChanged, so the failed
							// page is requested again on the next scroll to the end.
							if(pageid>1)pageid--;
							isadapter = true;
						}
					});
				}
			}
		}).start();
		}
	}
	
	private void updateList() {
		handler.post(new Runnable() {
			public void run() {
				// 隐藏加载框
				norbglayout.setVisibility(View.GONE);
				progresslayout.setVisibility(View.GONE);
				// 删除底部
				data_list.removeFooterView(loadingLayout);
				// The footer comes back only while pageid is below ApiAccessor.pagetotal; on the
				// last page the list ends with no footer.
				if(pageid<ApiAccessor.pagetotal){
					data_list.addFooterView(loadingLayout);
				}
				data_list.setAdapter(new TaoJingListAdapter(MyTaoJing.this, updates_che,"my"));
				// Selects the last row of the earlier pages, e.g. with 10 rows shown and 10 more
				// loaded, updates_temp_id is 10 and row 9 stays in view.
				data_list.setSelection(updates_temp_id - 1);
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
				if(pageid==1){
					updates_che.clear();
				}
				isadapter = true;
			}
		});
	}


	public void onScroll(AbsListView arg0, int first, int visible, int total) {
		if (pageid<ApiAccessor.pagetotal){
			// Tracked only while more pages remain, so on the last page lastItem keeps its old
			// value.
			lastItem = first + visible - 1;
		}
	}


	public void onScrollStateChanged(AbsListView view, int scrollState) {		
		// With 10 rows the footer sits at index 10; once it is visible, lastItem equals 10, the
		// size of updates_che, and when the list comes to rest the next page is requested.
		if (lastItem == updates_che.size()
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			if(pageid<ApiAccessor.pagetotal){
				pageid++;
				getUpdates();
			}
		}
	}
	private void clearlist(){
		// Clearing and setting page 1 makes getUpdates treat the load as a fresh list rather than
		// an append.
		updates_che.clear();
		pageid=1;
		getUpdates();		
	}
}
