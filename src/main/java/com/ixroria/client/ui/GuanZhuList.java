/*
 * Shows a paged list of followed entries for the uid passed in the launching Intent, with two tabs
 * that each set a type code and restart from page 1. getUpdates fetches one page on a worker
 * thread through ApiAccessor.guanzhulistget. Results go back to the main thread through handler:
 * the rows are appended to updates_che and updateList rebuilds the adapter, or updateinfo shows
 * the empty message. Scrolling the footer into view while the list is idle advances pageid and
 * loads the next page. isadapter, reload and pageid are shared by these paths, and loadDone is the
 * one place a finished load sets the flag back.
 */
package com.ixroria.client.ui;

import android.os.Bundle;
import android.os.Handler;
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

//这里只写一个list 不同的tab区别 ==========================================

public class GuanZhuList extends SuperActivity implements OnScrollListener {

	// Progress Layout 进度框
	LinearLayout progresslayout;
	private ListView data_list; // 列表
	LinearLayout loadingLayout;
	private ProgressBar progressBar;// 进度条
	@SuppressWarnings("unused")
	private LinearLayout norbglayout;
	@SuppressWarnings("unused")
	private TextView nortitlelayout;
	private Handler handler = new Handler();

	private ImageButton back;// 返回
	private TextView onetitle; 
	private LinearLayout onelayout;
	private TextView twotitle;
	private LinearLayout twolayout;
	
	/**
	 * type starts empty, so the first load from onCreate is requested with an empty type until a
	 * tab is clicked.
	 */
	private String type = "";// 1 师傅 2 车友

	/**
	 * Page 1 marks a fresh list, which clears the old rows and hides the footer, while higher
	 * pages append to what is shown.
	 */
	public int pageid = 1; // 页数
	private String uid = "";

	private String moduleName = "wd"; // 后台接口部分
	private String actionName = "gzlist"; // 后台接口部分

	/**
	 * Adapter position of the last visible row, compared with updates_che.size() to tell that the
	 * footer row is on screen.
	 */
	private int lastItem = 0; // 当前项

	/**
	 * Row count before the latest page was appended, used to place the selection at the boundary
	 * between old and new rows.
	 */
	private int updates_temp_id = 0;
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>(); // 当前列表

	private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();// 取出来的临时变量

	private LayoutParams mLayoutParams = new LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private LayoutParams FFlayoutParams = new LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	/**
	 * Set to false before the worker thread starts and back to true only on the main thread once
	 * the list or empty view is shown or the load fails. A getUpdates call in between is run once
	 * the current load is done, and its page-1 view changes still run at once.
	 */
	private boolean isadapter = true; // 加载数据的true
	private boolean reload = false; // getUpdates was called during a load

	// 没有信息显示的控件
	private String nortitle = "该当前没相关信息"; // 默认无关内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hide title bar 设置无抬头
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 加载框架
		setContentView(R.layout.guanzhulist);

		// Constants.context is a static field, so after this it points at this activity.
		Constants.context = this;
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {// 获取传入的uid
				// Without extras uid stays empty and is sent to the API as is.
				uid = (String) getIntent().getSerializableExtra("uid");
			}
		}

		progresslayout = (LinearLayout) findViewById(R.id.progresslayout);
		data_list = (ListView) findViewById(R.id.data_list); // 请求API列表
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

		data_list.setOnScrollListener(this);

		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 当点击返回按钮的时候运行
				finish();
			}
		});

		onetitle = (TextView) findViewById(R.id.onetitle);
		onetitle.setText("师傅");
		twotitle = (TextView) findViewById(R.id.twotitle);
		twotitle.setText("车友");
		
		onelayout = (LinearLayout) findViewById(R.id.onelayout);
		onelayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 切换到第一个标签
				onetitle.setTextColor(0xff0085c9);
				twotitle.setTextColor(0xff777777);
				onelayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				twolayout.setBackgroundResource(R.drawable.tab_guide_round);
				// A type change is always followed by clearlist, so the new tab starts from page 1
				// with an empty list.
				type = "1";
				
				clearlist();
			}
		});
		twolayout = (LinearLayout) findViewById(R.id.twolayout);
		twolayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 切换到第二个标签
				onetitle.setTextColor(0xff777777);
				twotitle.setTextColor(0xff0085c9);
				onelayout.setBackgroundResource(R.drawable.tab_guide_round);
				twolayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				type = "2";
				
				clearlist();
			}
		});

		// Initial load, run before any tab is chosen.
		getUpdates();
	}

	// 获得服务器信息
	private void getUpdates() {
		// 如果是1页 不显示Progress
		if (pageid == 1) {
			// On a fresh list the footer is removed and the full progress overlay is shown at
			// once, even when the fetch itself has to wait for a running load.
			data_list.removeFooterView(loadingLayout); // 隐藏进度条
			progresslayout.setVisibility(View.VISIBLE); // 显示进度框
		}

		if (isadapter) {

			isadapter = false;
			// The network call runs off the main thread, and every list or view change is posted
			// back through handler.
			new Thread() {
				public void run() {
					try {
						updates_temp = ApiAccessor.guanzhulistget(moduleName, actionName, type,
								uid, Integer.toString(pageid));

						if (updates_temp.size() > 0) {
							handler.post(new Runnable() {
								public void run() {
									// Page 1 replaces the cached rows, so a tab switch or a retry
									// does not mix in rows from the earlier list.
									if(pageid == 1){
										updates_che.clear();
									}
									updates_temp_id = updates_che.size();
									for (int i = 0; i != updates_temp.size(); i++) {
										JSONObject json = updates_temp.get(i);
										updates_che.add(json);
									}
									updateList();
								}
							});
						} else {
							// An empty page goes to updateinfo, which also releases the load flag.
							updateinfo();
						}
					} catch (Exception ex) {
						handler.post(new Runnable() {
							public void run() {
								progresslayout.setVisibility(View.GONE);
								// On failure a later page is rolled back so the next scroll asks
								// for the same page again, while page 1 stays at 1.
								if (pageid > 1) {
									pageid--;
								}
								loadDone();
							}
						});
					}
				}
			}.start();
		} else {
			reload = true;
		}
	}

	// 更新列表
	private void updateList() {
		// This is already called on the main thread, but it posts again, so the view changes run
		// in a later message after the rows were appended.
		handler.post(new Runnable() {
			public void run() {

				norbglayout.setVisibility(View.GONE);
				progresslayout.setVisibility(View.GONE);
				data_list.removeFooterView(loadingLayout);

				// The footer is re-added only while pageid is below ApiAccessor.pagetotal; on page
				// 3 of 3 it is left off, so scrolling can no longer trigger a load.
				if (pageid < ApiAccessor.pagetotal) {// 最多支持get到多少页
					data_list.addFooterView(loadingLayout);// 显示进度条
				}

				// A new adapter is built over the whole updates_che for every page, with
				// "guanzhu_1" or "guanzhu_2" as its type after a tab click.
				data_list.setAdapter(new WenDaGaoShoulistAdapter(GuanZhuList.this,
						updates_che, "guanzhu_"+type));
				// For example, 10 rows before and 10 added gives updates_temp_id 10, which selects
				// row 9, the last row of the earlier page.
				data_list.setSelection(updates_temp_id - 1);
				loadDone();
			}
		});
	}

	// 更新信息提醒
	private void updateinfo() {
		handler.post(new Runnable() {
			public void run() {
				nortitlelayout.setText(nortitle);
				norbglayout.setVisibility(View.VISIBLE);
				progresslayout.setVisibility(View.GONE);

				// 清空数据
				if (pageid == 1) {
					updates_che.clear();
				}
				loadDone();
			}
		});
	}

	/**
	 * If getUpdates was called while the load ran, for example by a tab click, it runs now against
	 * the current type and page.
	 */
	private void loadDone() {
		isadapter = true;
		if (reload) {
			reload = false;
			getUpdates();
		}
	}

	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (pageid < ApiAccessor.pagetotal) {
			// For example, first visible 5 with 6 visible gives 10; with 10 rows the footer sits
			// at position 10, so lastItem equals updates_che.size().
			lastItem = firstVisibleItem + visibleItemCount - 1;// 最后可见项的位置
		}
	}

	public void onScrollStateChanged(AbsListView v, int state) {
		// The next page loads only when the list stops with the footer visible, no load is running
		// and pages remain.
		if (lastItem == updates_che.size() && state == OnScrollListener.SCROLL_STATE_IDLE) {
			if (isadapter && pageid < ApiAccessor.pagetotal) {
				pageid++;
				getUpdates();
			}
		}
	}
	
	// 清空list
	private void clearlist() {
		// The rows are emptied and the page reset before fetching; if a load is still running,
		// getUpdates defers the fetch through reload.
		updates_che.clear();
		pageid = 1;
		getUpdates();
	}

}
