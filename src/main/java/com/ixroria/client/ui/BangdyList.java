/*
 * Shows a ranked list of users in three tabs, fetched from ApiAccessor.carmanbdlistget. onCreate
 * binds the views, wires the back button and the three tab layouts, and then loads the first tab.
 * A tab click highlights its own title and background, sets type to 1, 2 or 3, resets updates_che
 * and calls getUpdates. getUpdates fetches on a worker thread, and updateList or updateinfo then
 * post their view changes through handler. The worker thread and those posted runnables share
 * updates_che.
 */
package com.ixroria.client.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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

public class BangdyList extends SuperActivity {
	
	/**
	 * This handler is created while the activity is constructed on the UI thread, so runnables
	 * posted to it run on the main looper. That is what lets the worker thread in getUpdates
	 * change views.
	 */
	private Handler handler = new Handler();
	
	private LinearLayout norbglayout;
	LinearLayout progresslayout;
	private ListView bangylist;
	private TextView nortitlelayout;
	
	/**
	 * The page number sent with every request. Nothing here changes it, so each fetch asks for
	 * page 1.
	 */
	public int pageid = 1;
	/**
	 * The board selector sent to the server. It starts as "1" for the first tab, and the tab click
	 * handlers set it to "1", "2" or "3" before each fetch.
	 */
	private String type = "1";
	/**
	 * Sent unchanged with every request, together with moduleName and appCode.
	 */
	private String cycle = "3";
	private String moduleName = "carman";
	private String appCode = "cbd";
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.WRAP_CONTENT,
		LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.FILL_PARENT,
		LinearLayout.LayoutParams.FILL_PARENT);
	private String nortitle= "该分类当前没相关信息";
	private ProgressBar progressBar;
	
	private ImageButton back; 
	private LinearLayout onelayout, twolayout, threelayout;
	private TextView onetitle, twotitle, threetitle;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bangdylist);
        
        Constants.context = this;
        
        progresslayout = (LinearLayout) this.findViewById(R.id.progresslayout);
        bangylist = (ListView) this.findViewById(R.id.bangd_list);
        norbglayout = (LinearLayout) this.findViewById(R.id.norbglayout);
        nortitlelayout = (TextView) this.findViewById(R.id.nortitlelayout);   
		
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        progressBar = new ProgressBar(this);
        progressBar.setPadding(0, 0, 15, 0);
        ll.addView(progressBar, mLayoutParams);
        TextView tv = new TextView(this);
        tv.setText("加载中...");
        tv.setGravity(Gravity.CENTER_VERTICAL);
        ll.addView(tv, FFlayoutParams);
        ll.setGravity(Gravity.CENTER);
		
		back = (ImageButton)findViewById(R.id.back); 
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        onetitle = (TextView)findViewById(R.id.onetitle);
        onetitle.setText("好问榜");
        twotitle = (TextView)findViewById(R.id.twotitle);
        twotitle.setText("答谢榜");
        threetitle = (TextView)findViewById(R.id.threetitle);
        threetitle.setText("威望榜");
        
        onelayout = (LinearLayout)findViewById(R.id.onelayout);
        onelayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The selected tab gets a green title (opaque ARGB 0xFF228B22) and the highlighted
				// background, and the other two tabs are reset, so only one tab looks active after
				// each click.
				onetitle.setTextColor(0xFF228B22);
				twotitle.setTextColor(Color.BLACK);
				threetitle.setTextColor(Color.BLACK);
				onelayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				twolayout.setBackgroundResource(R.drawable.tab_guide_round);
				threelayout.setBackgroundResource(R.drawable.tab_guide_round);
				type = "1";
				updates_che = new ArrayList<JSONObject>();
				getUpdates();
			}
		});
        
        twolayout = (LinearLayout)findViewById(R.id.twolayout);
        twolayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onetitle.setTextColor(Color.BLACK);
				twotitle.setTextColor(0xFF228B22);
				threetitle.setTextColor(Color.BLACK);
				onelayout.setBackgroundResource(R.drawable.tab_guide_round);
				twolayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				threelayout.setBackgroundResource(R.drawable.tab_guide_round);
				type = "2";
				updates_che = new ArrayList<JSONObject>();
				getUpdates();
			}
		});
        
        threelayout = (LinearLayout)findViewById(R.id.threelayout);
        threelayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onetitle.setTextColor(Color.BLACK);
				twotitle.setTextColor(Color.BLACK);
				threetitle.setTextColor(0xFF228B22);
				onelayout.setBackgroundResource(R.drawable.tab_guide_round);
				twolayout.setBackgroundResource(R.drawable.tab_guide_round);
				threelayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				type = "3";
				updates_che = new ArrayList<JSONObject>();
				getUpdates();
			}
		});
        
        // Initial load for the default type "1", which matches the first tab label.
        getUpdates();
    }
	
	/**
	 * Fetches the current tab on a background thread. A non-empty result shows the list, an empty
	 * one shows the no-data text. An exception also shows the no-data text.
	 */
	private void getUpdates(){
		new Thread() {
			public void run() {
				try {
					// This is a blocking network call, which is why it runs inside this Thread and
					// not on the UI thread.
					updates_che = ApiAccessor.carmanbdlistget(moduleName,appCode,type,cycle,Integer.toString(pageid));
					if (updates_che.size() > 0){
						updateList();
					}else{
						updateinfo();
					}

				} catch (Exception ex) {
					// On failure the list is replaced with an empty one, so updateinfo clears a
					// valid list and the no-data text is shown.
					updates_che = new ArrayList<JSONObject>();
					updateinfo();
				}
			}
		}.start();		
	}
	
	private void updateList(){
		handler.post(new Runnable(){
			public void run(){
				norbglayout.setVisibility(View.GONE);
				progresslayout.setVisibility(View.GONE);
				// A new BangdsListAdapter is built on every load from the current updates_che. The
				// empty third argument is passed as it is.
				bangylist.setAdapter(new BangdsListAdapter(BangdyList.this,updates_che,""));
			}
		});
	}
	
	private void updateinfo(){
		handler.post(new Runnable(){
			public void run(){
				// The same fixed nortitle message is shown for an empty result and for a failed
				// request, so the user cannot tell the two apart here.
				nortitlelayout.setText(nortitle);
				norbglayout.setVisibility(View.VISIBLE);
				progresslayout.setVisibility(View.GONE);
				updates_che.clear();
			}
		});	
	}
}
