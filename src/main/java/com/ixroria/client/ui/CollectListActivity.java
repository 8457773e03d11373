/*
 * Shows a paged list of rows fetched with ApiAccessor.collectlistget for the uid passed in the
 * intent, starting from page 1 when the screen is created. getUpdates runs each fetch on a new
 * thread. updateList or updateinfo then post to the UI thread, where each page is added to
 * updates_che and the whole list is rebound to a fresh CollectListAdapter. The scroll callbacks
 * request the next page when the loading footer is in view and the list is idle. pageid,
 * updates_temp and the isadapter gate are shared by the worker and UI threads, and
 * ApiAccessor.pagetotal decides whether more pages exist.
 */
package com.ixroria.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ixroria.client.ui.adapter.CollectListAdapter;
import com.ixroria.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONObject;

public class CollectListActivity extends SuperActivity implements AbsListView.OnScrollListener{

	/**
	 * Created with the activity on the UI thread, so runnables posted from the worker thread run
	 * where views may be touched.
	 */
	private Handler handler=new Handler();
	private ListView wendalist;
	/**
	 * Page being requested, or last loaded; the scroll handler raises it before a next-page fetch,
	 * and a failed fetch lowers it again.
	 */
	public int pageid=1;
	private String asktype="1";
	private String uid="";
	/**
	 * Adapter index of the last visible item, set by onScroll and compared with the row count to
	 * detect that the footer is showing.
	 */
	private int lastItem = 0;
	private int updates_temp_id=0;
	
	/**
	 * All rows loaded so far, backing the adapter; updates_temp holds only the page returned by
	 * the latest fetch.
	 */
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();
	private LinearLayout.LayoutParams mLayoutParams;
	private LinearLayout.LayoutParams FFlayoutParams;
	private ProgressBar progressBar;
	LinearLayout loadingLayout;
	LinearLayout progresslayout;
	/**
	 * Fetch gate. It is false while a fetch is in flight, so further getUpdates calls do nothing
	 * until a posted UI runnable (after a result or a failure) sets it back to true.
	 */
	private boolean isadapter=true;
	private String nortitle="该分类当前没相关信息";
	private LinearLayout norbglayout;
	private TextView nortitlelayout;
	private TextView title;
	private ImageButton back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayoutParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
	    );
		FFlayoutParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.FILL_PARENT,
		LinearLayout.LayoutParams.FILL_PARENT
		);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.swendalist);
		// Stores this activity in the static Constants.context; CongMoney and CreditList do the
		// same on creation, so it refers to whichever was created last.
		Constants.context=CollectListActivity.this;
		progresslayout=(LinearLayout)findViewById(R.id.progresslayout);
		wendalist = (ListView)findViewById(R.id.wenda_list);
		norbglayout = (LinearLayout)findViewById(R.id.norbglayout);
		nortitlelayout = (TextView)findViewById(R.id.nortitlelayout);
		
		// If the intent has extras but no "uid" or "asktype" key, the cast value is null and
		// replaces the default.
		if(getIntent()!=null){
			if(getIntent().getExtras()!=null){
				uid=(String)getIntent().getSerializableExtra("uid");
				asktype=(String)getIntent().getSerializableExtra("asktype");
			}
		}
		
		// Builds the footer, a spinner beside a loading label, centred; only updateList attaches
		// it, and only while more pages remain.
		LinearLayout childLayout = new LinearLayout(this);
		childLayout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		childLayout.addView(progressBar, mLayoutParams);
		TextView loadingText = new TextView(this);
		loadingText.setText("加载中...");
		loadingText.setGravity(Gravity.CENTER_VERTICAL);
		childLayout.addView(loadingText, FFlayoutParams);
		childLayout.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(childLayout, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
		wendalist.setOnScrollListener(this);
		title = (TextView)findViewById(R.id.title);
		title.setText("收藏");
		back = (ImageButton)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}	
		});
		clearlist();
	}
	
	final Handler cwjHandler = new Handler();  
	/**
	 * Any message sent to this handler fetches the current page again.
	 */
	Handler myHandler = new Handler() {  
	    @Override
	    public void handleMessage(Message msg) {   
	        super.handleMessage(msg);   
	        getUpdates();
	    }   
    };
 
	private void getUpdates(){
		// On page 1 the footer is dropped and the full-screen progress view shown, even when a
		// fetch is already running.
		if (pageid==1) {
        	wendalist.removeFooterView(loadingLayout);
        	progresslayout.setVisibility(View.VISIBLE);
        }
		if(isadapter==true){
		isadapter=false;
		 new Thread(){  
     	    public void run() {    
     	    	try {
     	    		updates_temp =ApiAccessor.collectlistget(uid, Integer.toString(pageid));
     	    		if(updates_temp.size()>0){
     	    			updateList();
     	    		}
     	    		else{
     	    			// Only an empty page 1 shows the empty message and clears the cached rows.
     	    			updateinfo();
     	    		}
     	         } catch (Exception e) {
     	        	 // Any exception from the fetch or the size check is handled on the UI thread:
     	        	 // progress is hidden, a next-page increment is undone so a later scroll asks
     	        	 // for the same page, and the gate reopens.
     	        	 handler.post(new Runnable() {
     	        		 public void run() {
     	        			 progresslayout.setVisibility(View.GONE);
     	        			 if (pageid > 1) pageid--;
     	        			 isadapter=true;
     	        		 }
     	        	 });
     	         }
    	    }  
    	  }.start();  
		}
	}
	
	private void updateList(){handler.post(new Runnable() {  
			     public void run() { 
		        // A fresh first page replaces the cached rows instead of adding to them.
		        if (pageid==1) {
		        	updates_che.clear();
		        }
		        updates_temp_id=updates_che.size();
		        updates_che.addAll(updates_temp);
		        norbglayout.setVisibility(View.GONE);
		     	progresslayout.setVisibility(View.GONE);
		        wendalist.removeFooterView(loadingLayout);
		        // The footer returns only while pages remain, e.g. page 2 of 3, so the last page
		        // ends without a loading row.
		        if (pageid < ApiAccessor.pagetotal) {
		        	wendalist.addFooterView(loadingLayout);
		        }
		    // Each page gets a new adapter over all cached rows. With 20 cached and 20 new,
		    // updates_temp_id is 20 and the selection goes to 19, the last row of the previous
		    // page.
		    wendalist.setAdapter(new CollectListAdapter(CollectListActivity.this,updates_che,""));
		    wendalist.setSelection(updates_temp_id-1); // 保证刷新以后在同一位置
		    isadapter=true;
			     }  
			    });
		
	}
	
	private void updateinfo(){handler.post(new Runnable() {  
		     public void run() {  
		    	  progresslayout.setVisibility(View.GONE);
		    	  if (pageid==1) {
		    		  nortitlelayout.setText(nortitle);
		    		  norbglayout.setVisibility(View.VISIBLE);
		    		  updates_che.clear();
		    	  }
		    	  isadapter=true;
		     }  
		    });		
	}

	private void clearlist(){
		updates_che.clear();
        pageid = 1;
		getUpdates();	
	}
	
	@Override
	public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {	
        // On the last page lastItem keeps its old value, which stops further loads.
        if (pageid<ApiAccessor.pagetotal) {
        	lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
		Log.i("update", "静止，加载下一页");
        // With 20 rows the footer sits at index 20, so a view of items 12 to 20 gives lastItem 20;
        // stopping there while the gate is open requests the next page.
        if (lastItem == updates_che.size() && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
        	if (isadapter && pageid < ApiAccessor.pagetotal) {
        		pageid++;
        		getUpdates();
			}
		}
	}
}
