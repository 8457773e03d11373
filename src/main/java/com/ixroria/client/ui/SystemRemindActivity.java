/*
 * A paged list of system messages with pull-to-refresh and load-more. getData fetches the page
 * numbered `page` on a worker thread and posts the outcome to a main-thread Handler. Each request
 * gets a sequence number from loadSeq, and only the reply to the newest request is applied. Page 1
 * replaces the adapter and toggles the empty-state layout; later pages are appended. page advances
 * after each applied page, and onLastItemVisible asks for more only while not loading and while
 * page <= pagetotal.
 */
package com.ixroria.client.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.pulltorefresh.PullToRefreshBase;
import com.ixroria.client.pulltorefresh.PullToRefreshListView;
import com.ixroria.client.ui.adapter.SystemRemindAdapter;
import com.ixroria.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemRemindActivity extends SuperActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener {

	private ImageButton mBack;
	private TextView mTitle;
	private PullToRefreshListView mPullToRefreshListView;
	ListView mListView;
	private ProgressDialog mProgressDialog;
	private LinearLayout mNorbglayout;
	private TextView mNortitlelayout;
	/**
	 * Next page to request. pagetotal stays 0 until a reply arrives, so load-more does nothing
	 * before the first page lands.
	 */
	int page = 1;
	int pagetotal;
	SystemRemindAdapter remindAdapter;
	/**
	 * Guards only the load-more path; onRefresh neither checks nor sets it.
	 */
	private boolean isloading =false;
	private int loadSeq = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_activity_system_remind);
		bindViews();
		 mProgressDialog = ProgressDialog.show(this, "请稍等...", "请求数据中...", true);
		   mProgressDialog.setCancelable(true);
		   getData();
	}
	
   protected void getData() {
	   // Captured per request so the Handler can tell whether this reply still belongs to the
	   // latest load.
	   final int seq = ++loadSeq;
	   new Thread(){
		   public void run() {
		   try {
			   // The page number is sent as a string, for example "2".
			   JSONObject jsonObject = ApiAccessor.getSystemMsg(Constants.testaccount, page+"");
			   mProgressDialog.dismiss();
			   int errCode = jsonObject.optInt("errCode");
			   if (errCode == 0) {
				 JSONObject   object = jsonObject.optJSONObject("info");
				  int num = object.optInt("num");
				 pagetotal = object.optInt("pagetotal");
			    JSONArray array = object.optJSONArray("lists");
			    ArrayList<JSONObject> list = new ArrayList<JSONObject>();
			    // Copies the JSONArray into a list for the adapter; a missing "lists" array throws
			    // inside the try and is reported as what 2.
			    for (int i = 0; i < array.length(); i++) {
					list.add(array.optJSONObject(i));
				}
			    // what 1 carries the list in obj and the request's sequence number in arg1.
			    Message msg = handler.obtainMessage();
			    msg.what = 1;
			    msg.obj = list;
			    msg.arg1 = seq;
			    handler.sendMessage(msg);
			} else {
				// Not advancing page lets the next scroll to the bottom retry the same page.
				handler.obtainMessage(2, seq, 0).sendToTarget();
			}
		   } catch (Exception e) {
			   e.printStackTrace();
			   mProgressDialog.dismiss();
			   handler.obtainMessage(2, seq, 0).sendToTarget();
		}
		   };
	   }.start();
	}

/**
 * Created on the main thread, so handleMessage runs on the UI thread and may touch the views.
 */
Handler handler = new Handler() {
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// A reply to a load that a later one (e.g. a refresh) replaced is dropped.
			if (msg.arg1 != loadSeq) {
				break;
			}
			ArrayList<JSONObject> list =  (ArrayList<JSONObject>) msg.obj;
			// A refresh that returns 0 items shows the no-record layout over an empty adapter.
			if (page == 1) {
				if (list.size() == 0) {
					mNorbglayout.setVisibility(View.VISIBLE);
					}else {
						mNorbglayout.setVisibility(View.GONE);
					}
				 remindAdapter = new SystemRemindAdapter(SystemRemindActivity.this, list);
				 mListView.setAdapter(remindAdapter);
			}else{
				remindAdapter.addItem(list);
				remindAdapter.notifyDataSetChanged();
			}
			mPullToRefreshListView.onRefreshComplete();
			isloading = false;
			// For example, with pagetotal 3: page 1 is applied, then load-more fetches 2 and 3,
			// and page then reaches 4 > 3, which stops further requests.
			page ++;
			break;
		case 2:
			// A failure clears the refresh spinner and the loading flag only if no newer load has
			// started.
			if (msg.arg1 == loadSeq) {
				mPullToRefreshListView.onRefreshComplete();
				isloading = false;
			}
			break;
			default:
				break;
		}
	}
};
	private void bindViews() {
		
		mBack = (ImageButton) findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.title);
		mNorbglayout = (LinearLayout) findViewById(R.id.norbglayout);
		mNortitlelayout = (TextView)findViewById(R.id.nortitlelayout);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_system_remine);
		mPullToRefreshListView.setPullToRefreshEnabled(true);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnLastItemVisibleListener(this);
		mListView = mPullToRefreshListView.getRefreshableView();

		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onLastItemVisible() {
		if (!isloading) {
			if (page <= pagetotal) {
				isloading = true;
				getData();
			}
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData();
		Log.i("checktrip", "下拉刷新");
	}
}
