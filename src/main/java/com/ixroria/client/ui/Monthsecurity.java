/*
 * Displays monthly records of one type in an expandable list, requesting them page by page from
 * ApiAccessor.drivingaction and appending each page as the user scrolls to the bottom. requestdata
 * starts a worker thread for pagecheck. resolveJsonString parses the reply on that thread into
 * monthSecurities, then posts the adapter update to the UI thread. Failures are reported through
 * dialogs posted with mhandler. isloading and pagecheck are shared by the scroll listener, the
 * worker and the posted runnables. The scroll handler sets isloading only after requestdata has
 * started the thread.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.model.MonthSecurity;
import com.ixroria.client.ui.adapter.MonthsecurityAdapter;
import com.ixroria.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Monthsecurity extends SuperActivity implements View.OnClickListener, AbsListView.OnScrollListener{

	ImageButton mback;
	TextView titleTextView;
	ExpandableListView mexpandableListView;
	
	MonthsecurityAdapter mmonthsecurityAdapter;
	Handler mhandler = new Handler();
	ArrayList<MonthSecurity> mmonthSecuritylist = new ArrayList<MonthSecurity>();
	/**
	 * Type read from the extras, sent with each request and given to the adapter.
	 */
	String type = "";
	String page = "1";
	String title = "";
	private LinearLayout loadingLayout;
	ProgressDialog mProgressDialog;
	private LinearLayout norecord;
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	

	private int pagetotal=1; //服务器返回的总页数
	/**
	 * 1-based page currently requested; onScrollStateChanged advances it, and it moves back by one
	 * when that request throws.
	 */
	private int pagecheck = 1;
	
	/**
	 * Blocks scroll-triggered requests. It is set after a request starts and reset when a
	 * page with rows is displayed or a request fails.
	 */
	private boolean isloading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monthsecurity);
		
		mback = (ImageButton)findViewById(R.id.back);
		mback.setOnClickListener(this);
		
		titleTextView = (TextView)findViewById(R.id.titles);
		norecord = (LinearLayout)findViewById(R.id.norecord);
		
		mexpandableListView = (ExpandableListView)findViewById(R.id.drivingmarkslistview);
		mexpandableListView.setGroupIndicator(null);
		//设置滚动监听
		mexpandableListView.setOnScrollListener(this);
		

		Bundle b = getIntent().getExtras();
		type = b.getString("type");
		title = b.getString("title");
		
		titleTextView.setText(title);
		Log.i("monthsecurity", "type = " + type);
		
		
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        TextView textView= new TextView(this);
        textView.setText("加载中...");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(textView, FFlayoutParams);
        
        loadingLayout = new LinearLayout(this);
        loadingLayout.addView(linearLayout, mLayoutParams);
        loadingLayout.setGravity(Gravity.CENTER);
        //添加footview
        mexpandableListView.addFooterView(loadingLayout);
		
		
		mmonthsecurityAdapter = new MonthsecurityAdapter(this);
		mmonthsecurityAdapter.settype(type);;
		mexpandableListView.setAdapter(mmonthsecurityAdapter);
		
		requestdata();
	}
	
	private void requestdata(){
		if(!isloading){
			
			if(pagecheck == 1){
				// Only the first page opens this cancelable dialog; later pages keep the reference
				// pointing at it.
				mProgressDialog = ProgressDialog.show(Monthsecurity.this, "请稍等...", "请求数据中...", true);
				mProgressDialog.setCancelable(true);
				//移除listview的foot view
				mexpandableListView.removeFooterView(loadingLayout);
				
			}
			new Thread(){
				public void run() {
					try
					{
						// Constants.testaccount is sent as the account and pagecheck as a decimal
						// string.
						JSONObject jsonobject = ApiAccessor.drivingaction(Constants.testaccount, type,String.valueOf(pagecheck));
						if (null != jsonobject) {
							resolveJsonString(jsonobject);
						}else{
							mhandler.post(new Runnable() {
								@Override
								public void run() {
									// A null reply shows ApiAccessor.reqstrinfo and leaves
									// isloading and pagecheck as they were.
									new AlertDialog.Builder(Monthsecurity.this).setMessage(ApiAccessor.reqstrinfo).setPositiveButton("确 定", null).show();
								}
							});
						}
					}catch (Exception e) {
						mProgressDialog.dismiss();
						mhandler.post(new Runnable() {
							@Override
							public void run() {
								isloading = false;
								// Undoes the page step so the same page is requested again on the
								// next scroll to the bottom.
								if (pagecheck > 1) {
									pagecheck--;
								}
								if (!isFinishing()) new AlertDialog.Builder(Monthsecurity.this).setMessage("请求数据失败").setPositiveButton("确 定", null).show();
							}
						});
					}
					// Reached after both the success and the failure path, so the dialog closes
					// either way.
					mProgressDialog.dismiss();
				};
			}.start();
		}
	}
	/**
	 * Holds months from every page and is not cleared, so each page is appended and the whole list
	 * goes to the adapter.
	 */
	ArrayList<MonthSecurity> monthSecurities = new ArrayList<MonthSecurity>();
	
	private void resolveJsonString(JSONObject value){
		

		MonthSecurity monthSecurity = null;
		
		// A missing or non-numeric pagetotal makes parseInt throw. The catch in the worker thread
		// then dismisses the dialog and reports the failure.
		String pagetotal = value.optString("pagetotal");
		this.pagetotal  = Integer.parseInt(pagetotal);   
		
		// optJSONArray returns null when lists is absent; length() then throws and the worker's
		// catch reports the failure.
		final JSONArray listArray = value.optJSONArray("lists");//数组
		for (int i = 0; i < listArray.length(); i++) {
			
			monthSecurity = new MonthSecurity();
			
			JSONObject month = listArray.optJSONObject(i);
			monthSecurity.setYear(month.optString("year"));
			monthSecurity.setMonth(month.optString("month"));
			monthSecurity.setTimes(month.optString("total"));
			// The same total string feeds both the count and the progress value.
			monthSecurity.setProgress(month.optString("total"));
			
			monthSecurities.add(monthSecurity);
		}

		Log.i("drivingaction", "monthSecurities = " + monthSecurities);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An empty page shows the no-record panel; only a non-empty page resets isloading.
				if (listArray.length() == 0) {
					norecord.setVisibility(View.VISIBLE);
				}else{
					mmonthsecurityAdapter.setdate(monthSecurities);
					mmonthsecurityAdapter.notifyDataSetChanged();
					
					isloading = false;
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		
		}
	}

	/**
	 * Nothing is tracked here; the bottom test in onScrollStateChanged reads the view's own
	 * positions.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		 
		// Example: with 12 collapsed month rows, getCount() is 12, so position 11 must be visible
		// and scrolling stopped.
		if (view.getLastVisiblePosition() == view.getCount() - 1
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			//滑到最底部时才加载下一页

			if (Integer.valueOf(pagecheck) < Integer.valueOf(pagetotal) ) {
				// isloading is set after requestdata, because requestdata refuses to start while
				// it is true. The worker's reset is posted to the UI thread, so it runs only after
				// this handler returns.
				pagecheck ++;
				requestdata();

				//加载中置为true,数据显示后重置为false
				isloading = true;
			}
		}
	}
	
	
}
