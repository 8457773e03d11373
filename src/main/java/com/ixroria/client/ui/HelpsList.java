/*
 * Shows a paged list of help notifications for the uid from the launching Intent. getUpdates
 * fetches one page on a worker thread through ApiAccessor.datalistget, using module "wd" and
 * action "help". On the main thread, updateList then appends the page to updates_che and rebuilds
 * a HelpsListAdapter, while updateinfo handles an empty page. Scrolling the footer into view while
 * the list is idle advances pageid and loads the next page. isadapter is cleared when a load
 * starts and set back only in the posted main-thread callbacks.
 */
package com.ixroria.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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

public class HelpsList extends SuperActivity implements OnScrollListener {

	// Progress Layout 进度框
	LinearLayout progresslayout;
	private ListView helpslist; // 求助列表
	LinearLayout loadingLayout;
	private ProgressBar progressBar;// 进度条
	@SuppressWarnings("unused")
	private LinearLayout norbglayout;
	@SuppressWarnings("unused")
	private TextView nortitlelayout;
	private Handler handler = new Handler();

	private ImageButton back;// 返回

	public int pageid = 1; // 页数
	private String moduleName = "wd"; // 后台接口部分
	private String actionName = "help"; // 后台接口部分
	/**
	 * uid stays null when the Intent has no extras, and it is then passed to the API as null.
	 */
	private String uid = null;// 用户id

	private int lastItem = 0; // 当前项

	private int updates_temp_id = 0;
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>(); // 当前列表

	private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();// 取出来的临时变量

	private LayoutParams mLayoutParams = new LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private LayoutParams FFlayoutParams = new LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	private boolean isadapter = true; // 加载数据的true

	// 没有信息显示的控件
	private String nortitle = "当前没相关信息"; // 默认无关内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hide title bar 设置无抬头
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 加载框架
		setContentView(R.layout.helpslist);

		Constants.context = this;

		// 传值获得id
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				uid = (String) getIntent().getSerializableExtra("uid");
				// The uid is logged both inside and after the extras check.
				Log.e("Helpslist", "uid===" + uid);
			}
		}

		Log.e("Helpslist", "uid=======" + uid);

		progresslayout = (LinearLayout) findViewById(R.id.progresslayout);
		helpslist = (ListView) findViewById(R.id.helps_list); // 请求API列表
		norbglayout = (LinearLayout) findViewById(R.id.norbglayout);
		nortitlelayout = (TextView) findViewById(R.id.nortitlelayout);

		// Build Progress
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		// 设置旋转图标在List底部
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, mLayoutParams);

		TextView explain = new TextView(this);
		explain.setText("加载中...");

		// 对此进行垂直居中
		explain.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(explain, FFlayoutParams); // 添加进度框
		layout.setGravity(Gravity.CENTER);

		// Append Progress Layout 添加到底部
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);

		helpslist.setOnScrollListener(this);

		// 返回
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 当点击返回按钮的时候运行
				finish();
			}
		});
		getUpdates();
	}

	// 获得服务器信息
	private void getUpdates() {
		// 如果是1页 不显示Progress
		if (pageid == 1) {
			helpslist.removeFooterView(loadingLayout); // 隐藏进度条
			progresslayout.setVisibility(View.VISIBLE); // 显示进度框
		}

		// While a load runs, isadapter is false and no new thread is started.
		if (isadapter) {

			isadapter = false;
			new Thread() {
				public void run() {
					try {

						updates_temp = ApiAccessor.datalistget(moduleName,
								actionName, uid, Integer.toString(pageid));

						if (updates_temp.size() > 0) {
							// This is called from the worker thread, but updateList reads
							// updates_temp only inside a runnable posted to the main thread.
							updateList();
						} else {
							updateinfo();
						}
					} catch (Exception ex) {
						handler.post(new Runnable() {
							public void run() {
								// On failure a later page is rolled back so the next scroll asks
								// for the same page again.
								if (pageid > 1) {
									pageid--;
								}
								progresslayout.setVisibility(View.GONE);
								isadapter = true;
							}
						});
					}
				}
			}.start();
		}
	}

	// 更新列表
	private void updateList() {
		handler.post(new Runnable() {
			public void run() {
				// Page 1 replaces the cached rows, and later pages append after them.
				if (pageid == 1) {
					updates_che.clear();
				}
				// Row count before the append, kept so the selection lands at the boundary between
				// old and new rows.
				updates_temp_id = updates_che.size();
				for (int i = 0; i != updates_temp.size(); i++) {
					JSONObject json = updates_temp.get(i);
					updates_che.add(json);
				}

				norbglayout.setVisibility(View.GONE);
				progresslayout.setVisibility(View.GONE);
				helpslist.removeFooterView(loadingLayout);

				// The footer comes back only while pageid is below ApiAccessor.pagetotal, so the
				// last page shows no spinner.
				if (pageid < ApiAccessor.pagetotal) {// 最多支持get到多少页
					helpslist.addFooterView(loadingLayout);// 显示进度条
				}

				// The "help" type makes the adapter show the caption for help received.
				helpslist.setAdapter(new HelpsListAdapter(HelpsList.this,
						updates_che, "help"));
				// For example, 10 earlier rows gives a selection at row 9; on page 1 the value is
				// -1.
				helpslist.setSelection(updates_temp_id - 1);
				isadapter = true;
			}
		});
	}

	// 更新信息提醒
	private void updateinfo() {
		handler.post(new Runnable() {
			public void run() {
				progresslayout.setVisibility(View.GONE);
				// The empty message shows only for page 1; an empty later page just hides the
				// progress overlay and keeps the rows.
				if (pageid == 1) {
					nortitlelayout.setText(nortitle);
					norbglayout.setVisibility(View.VISIBLE);

					// 清空数据
					updates_che.clear();
				}
				isadapter = true;
			}
		});
	}

	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, first visible 4 with 7 visible gives 10, the footer position when 10 rows
		// are loaded.
		if (pageid < ApiAccessor.pagetotal) {
			lastItem = firstVisibleItem + visibleItemCount - 1;// 最后可见项的位置
		}
	}

	public void onScrollStateChanged(AbsListView v, int state) {
		if (lastItem == updates_che.size()
				&& state == OnScrollListener.SCROLL_STATE_IDLE) {
			// The page advances only when no load is running, so an early scroll does not skip a
			// page.
			if (isadapter && pageid < ApiAccessor.pagetotal) {
				pageid++;// 页数相加
				getUpdates();
			}
		}
	}

}
