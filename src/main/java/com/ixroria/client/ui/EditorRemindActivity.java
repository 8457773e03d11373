/*
 * Shows reminder entries in a pull-to-refresh list, fetched page by page from
 * ApiAccessor.getEditorRemind. getData loads the current page on a worker thread and sends the
 * result to handler, tagged with a sequence number. handler drops any result whose number is not
 * the latest loadSeq, so a refresh started during a page load wins. A page-1 result builds a new
 * adapter and later pages append to it. page rises only after an accepted result, so it always
 * names the next page to fetch.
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
import com.ixroria.client.ui.adapter.EditorRemindBaseadapter;
import com.ixroria.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 编辑提醒
 */
public class EditorRemindActivity extends SuperActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener{
	private ImageButton mBack;
	private TextView mTitle;
	private LinearLayout mNorbglayout;
	private TextView mNortitlelayout;
	PullToRefreshListView mPullToRefreshListView;
	ListView mListView;
	EditorRemindBaseadapter baseadapter;
	private boolean isloading = false;
	/**
	 * Raised on every getData call, all of which come from UI callbacks, and compared in handler
	 * on the main thread.
	 */
	private int loadSeq = 0;
	int page = 1;
	int pagetotal;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_activity_editor_remind);
		bindViews();
		
		
		mProgressDialog = ProgressDialog.show(this, "请稍等...", "请求数据中...", true);
		mProgressDialog.setCancelable(true);
		getData();
	}

	protected void getData() {
		
		isloading = true;
		final int seq = ++loadSeq;
		new Thread() {
			public void run() {
				try {
					ArrayList<JSONObject> obj = ApiAccessor.getEditorRemind(Constants.testaccount,page+"");
					// The page count is read from ApiAccessor's static field right after the call
					// that sets it.
					pagetotal = ApiAccessor.pagetotal;
					mProgressDialog.dismiss();
					Message msg=handler.obtainMessage();
					msg.what=1;
					msg.obj=obj;
					msg.arg1=seq;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mProgressDialog.dismiss();
					// Failure message 2 carries the same sequence number in arg1, so stale
					// failures are ignored too.
					handler.obtainMessage(2, seq, 0).sendToTarget();
				}
				
			};
		}.start();
	}

	public void bindViews() {
		mBack = (ImageButton) findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.title);
		mNorbglayout = (LinearLayout) findViewById(R.id.norbglayout);
		mNortitlelayout = (TextView) findViewById(R.id.nortitlelayout);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);

		mPullToRefreshListView.setPullToRefreshEnabled(true);// 表示是否允许进行下拉刷新
		mPullToRefreshListView.setOnRefreshListener(this);// 下拉刷新监听器
		mPullToRefreshListView.setOnLastItemVisibleListener(this);// 在ListView滑到最后一个数据时回调监听器

		mListView = mPullToRefreshListView.getRefreshableView();// 返回刷新的view对象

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
		// page is the next page to fetch, so with pagetotal 3 loading stops once three pages are
		// in and page is 4.
		if(!isloading&&page<=pagetotal){
			getData();
		}
	}

	@Override
	public void onRefresh() {
		// Resetting page to 1 makes the result replace the adapter, and the loadSeq bump in
		// getData makes any in-flight append result stale.
		page = 1;
		getData();
		Log.i("checktrip", "下拉刷新");
	}
	
	/**
	 * Created on the main thread, so handleMessage can update the list views.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Ignores a result from a load that a newer getData call has overtaken.
				if (msg.arg1 != loadSeq) {
					break;
				}
				@SuppressWarnings("unchecked")
				ArrayList<JSONObject> list=(ArrayList<JSONObject>) msg.obj;
					if(page==1){
				 baseadapter=new EditorRemindBaseadapter(EditorRemindActivity.this, list);
				 mListView.setAdapter(baseadapter);
					}else{
						// baseadapter exists here because page only rises after an accepted
						// result, and the first accepted result is always page 1.
						baseadapter.addItemt(list);
						baseadapter.notifyDataSetChanged();
					}
				
				mPullToRefreshListView.onRefreshComplete();
				isloading = false;
				page++;
				
				
				break;
			case 2:
				if (msg.arg1 == loadSeq) {
					// page is not raised on failure, so the same page is retried next time.
					mPullToRefreshListView.onRefreshComplete();
					isloading = false;
				}
				break;

			default:
				break;
			}
			
		};
	};
}
