/*
 * Loads paged score records from ApiAccessor.drivingmarks and shows them in an ExpandableListView
 * under three total-score fields. requestdata makes the call on a worker thread, and
 * resolveJsonString parses the response on that same thread, appends the rows to Drivemarklist,
 * and hands the totals and the list to the views on the UI thread. pagecheck is the page being
 * requested and pagetotal comes from each response. onScrollStateChanged raises pagecheck and
 * calls requestdata for the next page. isloading keeps requests from overlapping and is cleared by
 * a parsed response or by the error path.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.model.Drivemark;
import com.ixroria.client.ui.adapter.DrivemarkAdapter;
import com.ixroria.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 驾驶评分的分值界面
 *
 */
public class DrivingMarks extends SuperActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
	ExpandableListView mexpandableListView;
	ImageButton back;
	/**
	 * Layout parameters for the text inside the loading footer built in onCreate.
	 */
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout loadingLayout;
	/**
	 * Starts at 1, so scroll paging cannot begin until a response reports more than one page.
	 */
	private int pagetotal =1;
	private int pagecheck = 1;
	private boolean isloading = false;
	TextView totalscore;
	TextView cancreditscore;
	TextView discreditscore;
	DrivemarkAdapter mdrivemarkAdapter;
	ArrayList<Drivemark> Drivemarklist = new ArrayList<Drivemark>();
	private Handler mhandler = new Handler();
	ProgressDialog mProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.drivingmarks);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		mexpandableListView = (ExpandableListView) findViewById(R.id.drivingmarkslistview);
		mexpandableListView.setOnItemClickListener(this);
		mexpandableListView.setOnScrollListener(this);
		init();
		totalscore = (TextView) findViewById(R.id.totalscore);
		cancreditscore = (TextView) findViewById(R.id.cancredit);
		discreditscore = (TextView) findViewById(R.id.discredit);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		TextView textview = new TextView(this);
		textview.setText("加载中...");
		textview.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(textview, FFlayoutParams);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
		// The footer is added before setAdapter, which older Android list views require.
		mexpandableListView.addFooterView(loadingLayout);
		mdrivemarkAdapter = new DrivemarkAdapter(this);
		mexpandableListView.setAdapter(mdrivemarkAdapter);
	 requestdata();
	}

	private void sethideorshow() {
		
	}

	private void init() {

	}
	
	
	
	private void requestdata(){
		// Skips the request while another page is still loading.
		if(!isloading){
			// Only the first page shows a cancellable blocking dialog and drops the loading
			// footer.
			if(pagecheck==1){
				mProgressDialog = ProgressDialog.show(DrivingMarks.this,"请稍等...","请求数据中...",true);
				mProgressDialog.setCancelable(true);
				mexpandableListView.removeFooterView(loadingLayout);
			}
			new Thread(){
				public void run() {
					JSONObject obj;
					try {
						// Sends the shared Constants.testaccount and the page number as a string.
						obj = ApiAccessor.drivingmarks(Constants.testaccount,String.valueOf(pagecheck));
						if(obj !=null){
							resolveJsonString(obj);
						}else{
							mhandler.post(new Runnable() {
							@Override
							public void run() {
								new AlertDialog.Builder(DrivingMarks.this)
								.setMessage(ApiAccessor.reqstrinfo)
								.setPositiveButton("确 定", null)
								.show();
							}
						});
						}
					} catch (Exception e) {
						// On failure the page counter rolls back so the next idle scroll at the
						// bottom asks for the same page again. For example, a failed page 3 sets
						// pagecheck to 2, and the next scroll raises it back to 3. Page 1 is never
						// lowered.
						mhandler.post(new Runnable() {
							@Override
							public void run() {
								if (pagecheck > 1) {
									pagecheck--;
								}
								isloading = false;
							}
						});
					}
					// Exceptions above are caught, so this dismiss is reached whether the
					// request succeeded or failed.
					mProgressDialog.dismiss();
					
				};
			}.start();
		}
	}

	/**
	 * 
	 * @param obj 解析json抓取有用的数据
	 */
	private void resolveJsonString(JSONObject obj) {
		// optJSONArray returns null when "lists" is absent, and the loop below then throws, which
		// the caller's catch handles.
		JSONArray array = obj.optJSONArray("lists");
		// optString gives an empty string when the key is missing, and parseInt then throws
		// NumberFormatException, which the caller's catch handles.
		String PAGETOTAL = obj.optString("pagetotal");
		pagetotal = Integer.parseInt(PAGETOTAL);
		final String totalcredit = obj.optString("totalcredit"); //总评分
		final String cancredit   = obj.optString("cancredit"); //加分
		final String discredit   = obj.optString("discredit");
		// Each array entry becomes one Drivemark, and a missing field becomes an empty string
		// through optString.
		for(int i = 0;i<array.length();i++){
			Drivemark mDrivemark = new Drivemark();
			JSONObject listsitem =  array.optJSONObject(i);
			mDrivemark.setYear(listsitem.optString("year"));
			mDrivemark.setMonth(listsitem.optString("month"));
			mDrivemark.setIncreamentmarks(listsitem.optString("add"));
			mDrivemark.setDecrementmarks(listsitem.optString("del"));
			mDrivemark.setLeftmarks(listsitem.optString("total"));
			// Rows are appended, so the list grows across pages instead of being replaced.
			Drivemarklist.add(mDrivemark);
		}
			// The views are only touched on the UI thread, because parsing runs on the worker
			// thread.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					totalscore.setText(totalcredit);
					cancreditscore.setText(cancredit);
					discreditscore.setText(discredit);
					// The same growing list instance is passed on every page.
					mdrivemarkAdapter.setdata(Drivemarklist);
					mdrivemarkAdapter.notifyDataSetChanged();
					// isloading is reset here, on the UI thread, after a parsed response.
					isloading = false;
				}
			});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
				finish();
				break;	
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("marks","clickpositon = " + position);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fetch the next page only when no page is loading, the last row is visible, scrolling has
		// stopped and pages remain.
		if (!isloading && view.getLastVisiblePosition() == (view.getCount() - 1)
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& Integer.valueOf(pagecheck) < Integer.valueOf(pagetotal)) {
			// pagecheck is raised before requestdata so the worker thread reads the new page. With
			// pagecheck 1 and pagetotal 3, page 2 is requested.
			pagecheck++;
			requestdata();
			// Set after requestdata returns, so it does not block the call just made, but it does
			// block further scroll triggers until the response or the error path clears it.
			isloading = true;
		}
	}
}
