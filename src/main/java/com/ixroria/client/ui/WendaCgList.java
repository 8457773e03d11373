/*
 * Shows a paged list fetched from ApiAccessor.wendacglistget by page number, with a built-in
 * "loading" footer row that fetches the next page when scrolling stops on it. getUpdates runs one
 * fetch at a time on a worker thread, guarded by isadapter, and appends the page to updates_che.
 * It then posts to updateList, which sets a new adapter and keeps the footer while pageid is below
 * ApiAccessor.pagetotal, or to updateinfo, which shows the empty-state panel. onScroll records the
 * last visible position, and onScrollStateChanged compares it with the list size to decide when to
 * increment pageid and fetch again.
 */
package com.ixroria.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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

public class WendaCgList extends SuperActivity implements OnScrollListener {

	private ListView wendalist;// 定义数据列表
	private ProgressBar progressBar; // 加载进度条
	private TextView nortitlelayout;// 当前没数据
	private LinearLayout norbglayout; // 没数据的内容

	private ImageButton back;// 返回按钮

	private Handler handler = new Handler();

	/**
	 * This is a 1-based page number; a failed fetch steps it back so the next scroll retries the
	 * same page.
	 */
	public int pageid = 1;// 定义当前加载数据页面ID
	// 动态加载更新数据
	LinearLayout loadingLayout;
	LinearLayout progresslayout;
	/** 底部后显示的更新内容 **/
	private int lastItem = 0;

	/** 更新后显示的数量 **/
	private int updates_temp_id = 0;

	/**
	 * Full list behind the adapter. It is replaced, never changed in place, so the adapter on
	 * screen keeps its own snapshot until setAdapter.
	 */
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();// 定义更新问答信息列表

	private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();// 每页获取的问答信息列表

	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	// 判断是否结束更新数据
	private boolean isadapter = true;// 是否设置适配器
	// 定义提示
	private String nortitle = "当前没相关信息";

	final Handler cwjHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wendacglist);
		Constants.context = WendaCgList.this;
		progresslayout = (LinearLayout) findViewById(R.id.progresslayout);
		wendalist = (ListView) findViewById(R.id.wenda_list);// 初始化列表
		norbglayout = (LinearLayout) findViewById(R.id.norbglayout);
		nortitlelayout = (TextView) findViewById(R.id.nortitlelayout);

		// 列表底部的加载中提示
		LinearLayout test = new LinearLayout(this);
		// A centred progress spinner plus text, used only as the list footer while more pages
		// remain.
		test.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		test.addView(progressBar, mLayoutParams);
		TextView t = new TextView(this);
		t.setText("加载中...");
		t.setGravity(Gravity.CENTER_VERTICAL);
		test.addView(t, FFlayoutParams);
		test.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(test, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
		wendalist.setOnScrollListener(this);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Starts from page 1 with an empty list.
		clearlist();
	}

	private void clearlist() {
		updates_che = new ArrayList<JSONObject>();
		pageid = 1;
		getUpdates();
	}

	/**
	 * 获取数据并显示 加载数据初始化
	 * 
	 * 
	 */
	private void getUpdates() {
		// Only the first page hides the footer and shows the full-screen progress panel; later
		// pages rely on the footer row.
		if (pageid == 1) {
			wendalist.removeFooterView(loadingLayout);
			progresslayout.setVisibility(View.VISIBLE);
		}
		// isadapter lets only one fetch run at a time. It is set back to true on the UI thread, in
		// updateList, in updateinfo or after a failed fetch.
		if (isadapter) {
			isadapter = false;
			new Thread() {
				@Override
				public void run() {
					try {
						updates_temp = ApiAccessor.wendacglistget(Integer
								.toString(pageid));
						if (updates_temp.size() > 0) {
							// A new list: the one the shown adapter holds changes only with setAdapter.
							updates_che = pageid == 1 ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(updates_che);
							// This records the count before appending. For example, with 20 rows
							// already shown, updateList selects position 19 so the view stays at
							// the old end.
							updates_temp_id = updates_che.size();
							for (int i = 0; i != updates_temp.size(); i++) {
								JSONObject st_jj = updates_temp.get(i);
								updates_che.add(st_jj);
							}
							updateList();// 更新列表数据
						} else {
							// An empty page, on any pageid, shows the empty-state panel and
							// replaces updates_che with an empty list.
							updateinfo();
						}
					} catch (Exception e) {
						// On failure, the pageid increment from onScrollStateChanged is undone and
						// fetching is unlocked.
						handler.post(new Runnable() {
							public void run() {
								progresslayout.setVisibility(View.GONE);
								if (pageid > 1) {
									pageid--;
								}
								isadapter = true;
							}
						});
					}
				}
			}.start();
		}
	}

	/**
	 * 更新数据
	 * 
	 * 
	 */
	private void updateList() {
		handler.post(new Runnable() {
			public void run() {
				norbglayout.setVisibility(View.GONE);
				progresslayout.setVisibility(View.GONE);
				wendalist.removeFooterView(loadingLayout);// 先清除加载内容
				// The footer returns only while more pages remain, so the last page shows no
				// loading row.
				if (pageid < ApiAccessor.pagetotal) {
					wendalist.addFooterView(loadingLayout);// 加载动态加载内容
				}
				wendalist.setAdapter(new WendaCgListAdapter(WendaCgList.this,
						updates_che));
				wendalist.setSelection(updates_temp_id - 1);
				isadapter = true;
			}
		});
	}

	/**
	 * 没有数据时显示提示信息
	 * 
	 * 
	 */
	private void updateinfo() {
		handler.post(new Runnable() {
			public void run() {
				nortitlelayout.setText(nortitle);
				norbglayout.setVisibility(View.VISIBLE);
				progresslayout.setVisibility(View.GONE);
				updates_che = new ArrayList<JSONObject>();
				isadapter = true;
			}
		});

	}

	// 实现OnScrollListener接口
	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Once the last page is loaded, lastItem stops updating and keeps its final value.
		if (pageid < ApiAccessor.pagetotal) {
			// Position of the bottom visible row. With no header, the footer sits at index
			// updates_che.size(); for example, with 20 rows, a visible footer gives 20.
			lastItem = firstVisibleItem + visibleItemCount - 1;// 获取底部的内容进度
		}
	}

	public void onScrollStateChanged(AbsListView v, int state) {
		// A new page is requested only when the footer is the bottom visible row and scrolling has
		// stopped.
		if (lastItem == updates_che.size()) {// 加载底部内容条数等于需要显示的条数
			if (state == OnScrollListener.SCROLL_STATE_IDLE) {// 滚动停止
				if (pageid < ApiAccessor.pagetotal && isadapter) {
					pageid++;
					getUpdates();
				}
			}
		}
	}

}
