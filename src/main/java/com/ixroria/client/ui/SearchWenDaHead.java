/*
 * Search screen for questions and answers: nothing loads until Enter is pressed in the search
 * field, which hides the keyboard and restarts at page 1. getUpdates sends the field's text to
 * ApiAccessor.wendasearch on a worker thread, adds the rows to updates_che and posts the result
 * back through handler to updateList or updateinfo. The scroll callbacks ask for the next page
 * while pageid is below ApiAccessor.pagetotal, and isadapter keeps fetches to one at a time.
 */
package com.ixroria.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchWenDaHead extends SuperActivity implements AbsListView.OnScrollListener {
	
	private Handler handler=new Handler();
	private ListView wendalist;
	private LinearLayout progresslayout;
	private LinearLayout norbglayout;
	private TextView nortitlelayout;
	/**
	 * Page of the latest request; raised before a next-page fetch and lowered if that fetch fails.
	 */
	public int pageid=1;
	private TextView searchTextView;
	/**
	 * Search type sent with every request; nothing here changes it from "1".
	 */
	private String searchtype="1";
	private LinearLayout loadingLayout;
	/**
	 * Last visible position counting the footer, compared with the row count to tell when the
	 * footer is showing.
	 */
	private int lastItem=0 ;
	private int updates_temp_id=0;
	private ProgressBar progressBar;
	/**
	 * Rows from all pages so far, replaced by a new list on each new search.
	 */
	private ArrayList<JSONObject> updates_che=new ArrayList<JSONObject>();
	private ArrayList<JSONObject> updates_temp=new ArrayList<JSONObject>();
	private LayoutParams mLayoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private LayoutParams FFlayoutParams=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	/**
	 * True while no fetch is running. It is cleared in getUpdates and set back in updateList,
	 * updateinfo or after a failed fetch, so at most one worker thread runs.
	 */
	private boolean isadapter=true;
	private String nortitle="暂无相关匹配信息";
	
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.searchwendahead);
    	Constants.context=this;
    	progresslayout=(LinearLayout)findViewById(R.id.progresslayout);
    	wendalist=(ListView)findViewById(R.id.wenda_list);
        norbglayout=(LinearLayout)findViewById(R.id.norbglayout);
        nortitlelayout=(TextView)findViewById(R.id.nortitlelayout);
    	// Builds the footer row shown below the results while more pages remain.
    	LinearLayout oneLayout = new LinearLayout(this);
    	oneLayout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		oneLayout.addView(progressBar, mLayoutParams);
		TextView loadingText = new TextView(this);
		loadingText.setText("加载中...");
		loadingText.setGravity(Gravity.CENTER_VERTICAL);
		oneLayout.addView(loadingText, FFlayoutParams);
		oneLayout.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);
    	loadingLayout.addView(oneLayout, mLayoutParams);
    	loadingLayout.setGravity(Gravity.CENTER);
    	wendalist.setOnScrollListener(this);
    	searchTextView = (TextView)this.findViewById(R.id.searchTextView);
    	// No fetch starts here; the first one waits for Enter in this field.
    	searchTextView.setOnKeyListener(onKeyListener);
    }

    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;
            // Only Enter is consumed; other keys return false so the field handles them normally.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {//当按下的是回车键时
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                	imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                // A new search drops earlier results and begins again at page 1.
                clearlist();
                result = true;
            }
            return result;
        }
    };
    
    
    
    private void getUpdates(){
    	if(pageid==1){
    		wendalist.removeFooterView(loadingLayout);
			progresslayout.setVisibility(View.VISIBLE);
    	}
		if(isadapter){
			isadapter=false;
			new Thread(){
				public void run(){
					try{
							// The query is read from the field at each fetch, so later pages use
							// whatever text the field holds at that moment.
							updates_temp=ApiAccessor.wendasearch(searchtype,searchTextView.getText().toString(),Integer.toString(pageid));
						if (updates_temp.size()>0) {
							// A new list: the one the shown adapter holds changes only with setAdapter.
							updates_che = pageid == 1 ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(updates_che);
							// E.g. 20 rows loaded and 15 returned for page 2: updates_temp_id is
							// 20 and the list holds 35 rows.
							updates_temp_id=updates_che.size();
							for (int i = 0; i != updates_temp.size(); ++i) {														
								JSONObject json=updates_temp.get(i);
								updates_che.add(json);
							}			  
							updateList();
						} else {
							updateinfo();
						}
					}catch (Exception e){
						handler.post(new Runnable() {
							public void run() {
								progresslayout.setVisibility(View.GONE);
								// Rolling pageid back lets the next idle scroll at the footer
								// retry the same page.
								if (pageid > 1) {
									pageid = pageid - 1;
								}
								isadapter=true;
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
				// Removing first keeps at most one footer; it comes back only while more pages
				// remain, and the footer calls come before setAdapter, as older Android versions
				// require.
				wendalist.removeFooterView(loadingLayout);
				if(pageid<ApiAccessor.pagetotal){
              		wendalist.addFooterView(loadingLayout);
  				}
            	wendalist.setAdapter(new SearchListAdapter(SearchWenDaHead.this,updates_che));
            	// Restores the position lost with the new adapter: in the 35-row example, row 19,
            	// the last of the previous page.
            	wendalist.setSelection(updates_temp_id-1);
            	isadapter=true;
            }
        });
    }
    /**
     * Runs for an empty result on any page: it shows the no-match message and points updates_che
     * at a new empty list, while the adapter on screen still holds the previous list.
     */
    private void updateinfo() {
        handler.post(new Runnable() {
            public void run() {
            	nortitlelayout.setText(nortitle);
    			norbglayout.setVisibility(View.VISIBLE);
    			progresslayout.setVisibility(View.GONE);
            	updates_che = new ArrayList<JSONObject>();
            	isadapter=true;
            }
        });
    }
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
		if(pageid<ApiAccessor.pagetotal){
			// E.g. first visible 30 with 6 visible gives 35, equal to updates_che.size() with 35
			// rows, so the footer is the last position on screen.
			this.lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	}


	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads when scrolling stops with the footer last on screen.
		if (this.lastItem == this.updates_che.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&pageid<ApiAccessor.pagetotal&&isadapter){
			pageid = pageid + 1;
			getUpdates();
		}
	}
	
	/**
	 * Assigning a new list rather than clearing leaves the list behind the current adapter
	 * unchanged until the next setAdapter.
	 */
	private void clearlist(){
		updates_che = new ArrayList<JSONObject>();
		pageid=1;
		getUpdates();
	}

}
