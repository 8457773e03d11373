/*
 * Shows a paged list of credit records for the uid passed in the intent, fetched one page at a
 * time with ApiAccessor.creditlistget. Each fetch runs on a new thread and hands its page to
 * updateList or updateinfo. These post to the UI thread, which adds the rows to updates_che,
 * rebinds a CreditListAdapter and refreshes the daren_num label from ApiAccessor.incomestr.
 * Reaching the loading footer with the list idle raises pageid and fetches again, up to
 * ApiAccessor.pagetotal. The worker and UI threads share pageid, updates_temp and the isadapter
 * flag.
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

public class CreditList extends SuperActivity implements AbsListView.OnScrollListener{
	private Handler handler=new Handler();
	private ListView creditlist;
	/**
	 * Page to request; starts at 1, raised by the scroll handler and lowered back when that page's
	 * fetch fails.
	 */
	public int pageid=1;
	private String uid="";
	/**
	 * Index of the last visible adapter item as of the latest scroll callback.
	 */
	private int lastItem = 0;
	/**
	 * Row count before the newest page was added, used to restore the scroll position.
	 */
	private int updates_temp_id=0;
	
	/**
	 * All rows loaded so far, backing the list; each fetch replaces updates_temp, and the UI
	 * thread copies its rows in here.
	 */
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();
	private LinearLayout.LayoutParams mLayoutParams;
	private LinearLayout.LayoutParams FFlayoutParams;
	private ProgressBar progressBar;
	private LinearLayout loadingLayout;
	private LinearLayout progresslayout;
	private boolean isadapter=true;
	private String nortitle="您当前没有任何流水记录。";
	private LinearLayout norbglayout;
	private TextView nortitlelayout;
	private ImageButton back;
	private TextView daren_num;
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
		setContentView(R.layout.creditlist);
		Constants.context=CreditList.this;
		
		// A missing "uid" extra leaves the value null rather than the empty default.
		if(getIntent()!=null){
			if(getIntent().getExtras()!=null){
				uid=(String)getIntent().getSerializableExtra("uid");
			}
		}
		
		progresslayout=(LinearLayout)findViewById(R.id.progresslayout);
		creditlist = (ListView)findViewById(R.id.credit_list);
		norbglayout = (LinearLayout)findViewById(R.id.norbglayout);
		nortitlelayout = (TextView)findViewById(R.id.nortitlelayout);
		
		// The footer, a spinner plus a loading label, is built once and later added or removed by
		// the paging code.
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
		creditlist.setOnScrollListener(this);
		daren_num=(TextView)findViewById(R.id.daren_num);
		back = (ImageButton)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}	
		});
		// pageid is still 1 here, so this loads the first page with the progress view shown.
		getUpdates();
	}
	
	final Handler cwjHandler = new Handler();  
 
	private void getUpdates(){
		// Page 1 hides the footer and shows the progress view before the gate is checked.
		if (pageid==1) {
        	creditlist.removeFooterView(loadingLayout);
        	progresslayout.setVisibility(View.VISIBLE);
        }
		// Only one fetch at a time. isadapter is set back to true only inside the runnables posted
		// by updateList, updateinfo or a failed fetch.
		if(isadapter==true){
		isadapter=false;
		 new Thread(){  
     	    public void run() {    
     	    	try {
     	    		updates_temp =ApiAccessor.creditlistget(uid,Integer.toString(pageid));
     	    		if(updates_temp.size()>0){
     	    			updateList();
     	    		}
     	    		else{
     	    			updateinfo();
     	    		}
     	         } catch (Exception e) {
     	        	 // On any failure the UI thread hides progress, steps pageid back so a later
     	        	 // scroll retries the same page, and reopens the gate.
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
		        // A first page replaces any rows held from before.
		        if (pageid==1) {
		        	updates_che.clear();
		        }
		        updates_temp_id=updates_che.size();
		        updates_che.addAll(updates_temp);
		        norbglayout.setVisibility(View.GONE);
		     	progresslayout.setVisibility(View.GONE);
		        creditlist.removeFooterView(loadingLayout);
		        // Footer only while pages remain; on page 3 of 3 it stays off.
		        if (pageid < ApiAccessor.pagetotal) {
		        	creditlist.addFooterView(loadingLayout);
		        }
		        // A new adapter is bound over all rows; with 15 old rows and a new page,
		        // updates_temp_id is 15 and the selection goes to row 14.
		        creditlist.setAdapter(new CreditListAdapter(CreditList.this,updates_che));
		        creditlist.setSelection(updates_temp_id-1); // 保证刷新以后在同一位置
		        // Shows the value ApiAccessor holds after the latest fetch.
		        daren_num.setText(ApiAccessor.incomestr);
		    isadapter=true;
			     }  
			    });
		
	}
	
	private void updateinfo(){handler.post(new Runnable() {  
		     public void run() {  
		    	  progresslayout.setVisibility(View.GONE);
		    	  // Only an empty first page shows the message and clears the cached rows.
		    	  if (pageid==1) {
		    		  nortitlelayout.setText(nortitle);
		    		  norbglayout.setVisibility(View.VISIBLE);
		    		  updates_che.clear();
		    	  }
		    	  isadapter=true;
		     }  
		    });		
	}

	@Override
	public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {	
        // On the last page lastItem stops changing, so no further loads start.
        if (pageid<ApiAccessor.pagetotal) {
        	lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
        // Fires when scrolling stops with the footer visible: with 10 rows the footer is at index
        // 10, so lastItem 10 matches the row count.
        if (lastItem == updates_che.size() && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
        	if (isadapter && pageid < ApiAccessor.pagetotal) {
        		pageid++;
        		getUpdates();
			}
		}
	}
}
