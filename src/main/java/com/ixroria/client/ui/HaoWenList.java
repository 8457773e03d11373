/*
 * Shows a paged list of earnings records for the uid from the launching Intent, together with an
 * income summary text. getUpdates fetches one page on a worker thread through
 * ApiAccessor.haowenlistget. For a non-empty page the worker first posts the append to updates_che
 * and then calls updateList, which posts the adapter rebuild, so both run on the main thread in
 * that order. An empty page shows the no-records message through updateinfo. Scrolling the footer
 * into view while the list is idle advances pageid and requests the next page.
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

//问答中我们的好问项
public class HaoWenList extends SuperActivity implements OnScrollListener{

	// Progress Layout 进度框
	LinearLayout progresslayout;
	private ListView haowenlist; // 好问列表
	LinearLayout loadingLayout;
	private ProgressBar progressBar;// 进度条
	@SuppressWarnings("unused")
	private LinearLayout norbglayout;
	@SuppressWarnings("unused")
	private TextView nortitlelayout,income;
	private Handler handler = new Handler();
	private ImageButton back;// 返回

	public int pageid = 1; // 页数
	private String uid = "";
	
	private int lastItem = 0; // 当前项

	private int updates_temp_id = 0;
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>(); // 当前列表

	private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();// 取出来的临时变量

	private LayoutParams mLayoutParams = new LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private LayoutParams FFlayoutParams = new LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	/**
	 * Acts as a load-in-progress flag: false while a request runs, set back to true only on the
	 * main thread after the list or empty view is updated or the request fails.
	 */
	private boolean isadapter = true; // 加载数据的true

	// 没有信息显示的控件
	private String nortitle = "您当前没有任何收益记录。"; // 默认无关内容
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hide title bar 设置无抬头
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 加载框架
		setContentView(R.layout.haowenlist);

		Constants.context = this;
		// uid is read as a plain string extra and is null when the Intent lacks it.
		uid = getIntent().getStringExtra("uid");

		progresslayout = (LinearLayout) findViewById(R.id.progresslayout);
		haowenlist = (ListView) findViewById(R.id.haowen_list); // 请求API列表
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

		//对此进行垂直居中
		explain.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(explain, FFlayoutParams); // 添加进度框
		layout.setGravity(Gravity.CENTER);

		// Append Progress Layout 添加到底部
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);

		haowenlist.setOnScrollListener(this);
		
		income = (TextView)findViewById(R.id.income);

		// 返回
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//当点击返回按钮的时候运行
				finish();
			}
		});
		getUpdates();
	}
	
	// 获得服务器信息
	private void getUpdates() {
		// 如果是1页 不显示Progress
		if (pageid == 1) {
			// On a fresh list the footer is hidden and the full progress overlay is shown instead.
			haowenlist.removeFooterView(loadingLayout); //隐藏进度条
			progresslayout.setVisibility(View.VISIBLE); // 显示进度框
		}

		// Only one request runs at a time; while isadapter is false no thread is started.
		if (isadapter) {

			isadapter = false;
			new Thread() {
				public void run() {
					try {
						updates_temp = ApiAccessor.haowenlistget(uid, Integer.toString(pageid));

						// The page is held in a final local, so the posted append uses this
						// request's result even if updates_temp is reassigned later.
						final ArrayList<JSONObject> page = updates_temp;
						if (page.size() > 0) {
							handler.post(new Runnable() {
								public void run() {
									if (pageid == 1) {
										updates_che.clear();
									}
									updates_temp_id = updates_che.size();
									for (int i = 0; i != page.size(); i++) {
										JSONObject json = page.get(i);
										updates_che.add(json);
									}
								}
							});
							// updateList is called from the worker, but its runnable is queued
							// after the append runnable, so the handler runs the append first.
							updateList();
						} else {
							updateinfo();
						}
					} catch (Exception ex) {
						handler.post(new Runnable() {
							public void run() {
								progresslayout.setVisibility(View.GONE);
								// On failure a later page is rolled back so the same page is asked
								// for again on the next scroll.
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
	
	// 更新列表
		private void updateList() {
			handler.post(new Runnable() {
				public void run() {

					norbglayout.setVisibility(View.GONE);
					progresslayout.setVisibility(View.GONE);
					haowenlist.removeFooterView(loadingLayout);

					// The footer is re-added only while pages remain below ApiAccessor.pagetotal.
					if (pageid < ApiAccessor.pagetotal) {//最多支持get到多少页
						haowenlist.addFooterView(loadingLayout);//显示进度条
					}

					// A new CreditListAdapter is built over the full updates_che for each page.
					haowenlist.setAdapter(new CreditListAdapter(
							HaoWenList.this, updates_che));
					// For example, 20 rows before this page gives a selection at row 19, the last
					// of the earlier rows.
					haowenlist.setSelection(updates_temp_id - 1);
					income.setText(ApiAccessor.incomestr);
					isadapter = true;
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
					updates_che.clear();
					isadapter = true;
				}
			});
		}
		
		
        public void onScroll(AbsListView v, int firstVisibleItem,int visibleItemCount, int totalItemCount)
        {
             if(pageid<ApiAccessor.pagetotal) {
            	 // For example, first visible 12 with 9 visible gives 20, the footer position when
            	 // 20 rows are loaded.
            	 lastItem = firstVisibleItem+visibleItemCount-1;//最后可见项的位置
             }
        }
        public void onScrollStateChanged(AbsListView v, int state)
        {
             // The next page is requested when the list stops with the footer row as the last
             // visible item and pages remain.
             if(lastItem == updates_che.size() && state == OnScrollListener.SCROLL_STATE_IDLE)
             {
                  if(pageid<ApiAccessor.pagetotal) {
                      pageid++;//页数相加
                      getUpdates();  
                 } 
             }
          }
        final Handler cwjHandler = new Handler();
}
