/*
 * Shows one paged list of question-and-answer rows from ApiAccessor, with a heading picked from
 * the "asktype" intent extra. onCreate builds a footer row with a spinner and text, hooks the
 * scroll listener, then clearlist fetches page 1. getUpdates fetches on a worker thread and grows
 * updates_che, and updateList or updateinfo post the result back through handler. onScroll and
 * onScrollStateChanged ask for the next page. pageid, isadapter, updates_che and
 * ApiAccessor.pagetotal are shared by all these steps, so paging stops at the server's page count.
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

public class SWendaList extends SuperActivity implements AbsListView.OnScrollListener {
	
	private Handler handler=new Handler();
	private ListView wendalist;
	LinearLayout progresslayout;
	private LinearLayout norbglayout;
	private TextView nortitlelayout;
	private ImageButton back;
	private TextView title;
	/**
	 * Page number of the latest request, starting at 1; raised before a next-page fetch and
	 * lowered again if that fetch fails.
	 */
	public int pageid=1;
	private String scope="";
	private String asktype="1";
	private String classid="";
	private String uid="";
	LinearLayout loadingLayout;
	/**
	 * Index of the last visible list position, counting the footer row; set in onScroll and
	 * compared with the row count in onScrollStateChanged.
	 */
	private int lastItem=0 ;
	/**
	 * Row count before the latest page was appended, used to bring the view back near the rows the
	 * user had reached.
	 */
	private int updates_temp_id=0;
	private ProgressBar progressBar;
	/**
	 * All rows loaded so far, in page order; each adapter set in updateList is built over it.
	 */
	private ArrayList<JSONObject> updates_che=new ArrayList<JSONObject>();
	private ArrayList<JSONObject> updates_temp=new ArrayList<JSONObject>();
	private LinearLayout.LayoutParams mLayoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	/**
	 * True while no fetch is running. getUpdates clears it, and updateList, updateinfo or a failed
	 * fetch set it back on the UI thread, so at most one worker thread is started at a time.
	 */
	private boolean isadapter=true;
	private String nortitle="该分类当前没相关信息";
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.swendalist);
    	Constants.context=this;
    	progresslayout=(LinearLayout)findViewById(R.id.progresslayout);
    	wendalist=(ListView)findViewById(R.id.wenda_list);
        norbglayout=(LinearLayout)findViewById(R.id.norbglayout);
        nortitlelayout=(TextView)findViewById(R.id.nortitlelayout);
		// Without extras, uid stays empty and asktype keeps its default "1".
		if(this.getIntent()!=null&&this.getIntent().getExtras()!=null){
			uid=(String)this.getIntent().getSerializableExtra("uid");
			asktype=(String)this.getIntent().getSerializableExtra("asktype");
		}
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
		// Footer shown under the rows while more pages remain; getUpdates and updateList add and
		// remove it.
		loadingLayout = new LinearLayout(this);
    	loadingLayout.addView(oneLayout, mLayoutParams);
    	loadingLayout.setGravity(Gravity.CENTER);
    	wendalist.setOnScrollListener(this);
		title=(TextView)findViewById(R.id.title);
		// Each known asktype gets its own heading; any other value keeps the heading from the
		// layout.
		if(asktype.equals("4")){
			title.setText("回答");
		}else if(asktype.equals("5")){
			title.setText("我的问答");
		}else if(asktype.equals("6")){
			title.setText("收藏");
		}else if(asktype.equals("2")){
			title.setText("推荐");
		}else if(asktype.equals("1")){
			title.setText("问我");
		}else if(asktype.equals("3")){
			title.setText("公共");
		}else if(asktype.equals("7")){
			title.setText("待回答");
		}
		back=(ImageButton)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		// Resets to page 1 and starts the first fetch.
		clearlist();
    }
    
    private void getUpdates(){
    	// A first-page load drops the footer and shows the full-screen progress view; later pages
    	// show only the footer.
    	if(pageid==1){
    		wendalist.removeFooterView(loadingLayout);
			progresslayout.setVisibility(View.VISIBLE);
    	}
		// onScrollStateChanged asks for a page only while no fetch runs; a failed page is rolled back.
		if(isadapter){
			isadapter=false;
			new Thread(){
				public void run(){
					try{
						// Type "5" uses a separate API call that takes only uid and the page;
						// every other type also sends scope and classid.
						if(asktype.equals("5")){
							updates_temp=ApiAccessor.mywendalistget(uid,Integer.toString(pageid));
						}else{
							updates_temp=ApiAccessor.wendalistget(asktype,scope,classid,uid,Integer.toString(pageid));
						}
						// An empty first page shows the "no data" message and clears the rows.
						if (updates_temp.size()>0) {
							// A new list is filled here so the list behind the live adapter is left as it is.
							updates_che=(pageid==1)?new ArrayList<JSONObject>():new ArrayList<JSONObject>(updates_che);
							// E.g. with 20 rows loaded and page 2 returning 20 more,
							// updates_temp_id becomes 20 and the list ends with 40 rows.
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
								// Rolling pageid back lets the next idle scroll at the footer ask
								// for the same page again.
								if(pageid>1){pageid=pageid-1;}
								isadapter=true;
							}
						});
						
					}
				}
			}.start();
		}
    }
    /**
     * Runs on the UI thread via handler, since the worker thread must not touch views.
     */
    private void updateList() {
        handler.post(new Runnable() {
            public void run() {
                norbglayout.setVisibility(View.GONE);
                progresslayout.setVisibility(View.GONE);
				// The footer is removed first so at most one is attached, and is re-added only
				// while pageid is below ApiAccessor.pagetotal; these footer calls come before
				// setAdapter, which older Android versions require for addFooterView.
				wendalist.removeFooterView(loadingLayout);
				if(pageid<ApiAccessor.pagetotal){
              		wendalist.addFooterView(loadingLayout);
              		}
				// Type "5" rows use MyWendaListAdapter, all others WendaListAdapter, both over
				// updates_che.
				if(asktype.equals("5")){
					wendalist.setAdapter(new MyWendaListAdapter(SWendaList.this,updates_che,""));
				}else{
	            	wendalist.setAdapter(new WendaListAdapter(SWendaList.this,updates_che,""));
				}
	            	// A fresh adapter puts the list back at the top, so this moves it down again:
	            	// in the 20-row example, position 19, the last row of the previous page, is
	            	// selected.
	            	wendalist.setSelection(updates_temp_id-1);
            	isadapter=true;
            }
        });
    }
    /**
     * Called when a fetch returns no rows. On page 1 it shows the empty message; on a later page
     * the loaded rows and pageid are left as they are.
     */
    private void updateinfo() {
        handler.post(new Runnable() {
            public void run() {
            	if(pageid==1){
            		nortitlelayout.setText(nortitle);
            		norbglayout.setVisibility(View.VISIBLE);
            		updates_che.clear();
            	}
    			progresslayout.setVisibility(View.GONE);
            	isadapter=true;
            }
        });
    }
    
    
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Once the last page is loaded, lastItem stops changing.
		if(pageid<ApiAccessor.pagetotal){
			// E.g. first visible 12 with 9 visible gives 20, which equals updates_che.size() when
			// 20 rows are loaded, so the footer at position 20 is on screen.
			this.lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	}


	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when scrolling stops with the footer as the last visible row.
		if (isadapter&&this.lastItem == this.updates_che.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&pageid<ApiAccessor.pagetotal){
			pageid = pageid + 1;
			getUpdates();
		}
	}
	
	private void clearlist(){
		updates_che.clear();
		pageid=1;
		getUpdates();
	}
}
