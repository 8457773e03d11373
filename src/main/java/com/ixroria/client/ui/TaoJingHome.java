/*
 * Shows a paged task list fetched from ApiAccessor and a drop-down menu that opens related
 * screens. onCreate wires the views and builds the menu, then clearlist resets to page 1 and calls
 * getUpdates. getUpdates fetches one page on a worker thread and posts the result back to the UI
 * thread through handler. Rows collect in updates_che, which updateList hands to a new
 * TaoJingListAdapter. When scrolling stops at the footer, pageid advances and another fetch
 * starts, as long as pageid stays below ApiAccessor.pagetotal; isadapter, pageid and updates_che
 * are shared by all of these steps.
 */
package com.ixroria.client.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;
import com.ixroria.popupwindow.Menutbl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//淘金列表
public class TaoJingHome extends SuperActivity implements
		AbsListView.OnScrollListener {

	private ImageButton back;

	/**
	 * Posts work from the fetch thread back to the main thread, where views and updates_che are
	 * changed.
	 */
	private Handler handler = new Handler();

	private ListView data_list;
	/**
	 * Full-screen progress, made visible only when page 1 loads and hidden by every fetch outcome.
	 */
	LinearLayout progresslayout;
	/**
	 * List footer holding a spinner and text, built in onCreate and attached only while more pages
	 * remain.
	 */
	LinearLayout loadingLayout;

	/**
	 * 1-based page sent to the API; onScrollStateChanged raises it before a fetch, and a failed
	 * fetch lowers it again.
	 */
	public int pageid = 1;
	/**
	 * module and action are passed unchanged, together with pageid, to ApiAccessor.cbgjindexlist.
	 */
	private String module = "duty";
	private String action = "index";

	/**
	 * Index of the last visible list item, with the footer counted as one item. With 20 rows the
	 * footer sits at index 20, so lastItem equals updates_che.size() exactly when the footer is
	 * the last visible item.
	 */
	private int lastItem = 0;
	/** 更新最新缓存ID */
	private int updates_temp_id = 0;

	/** 更新最新的信息 */
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	/** 更新缓存信息 */
	private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();

	private TextView onetitle;
	private TextView twotitle;

	private LinearLayout twolayout; // 主页第二层

	/** 无数据时的提示布局 */
	private LinearLayout norbglayout;

	private TextView nortitlelayout;

	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);

	private boolean isadapter = true;

	/** 加载中 的进度提示圆圈 */
	private ProgressBar progressBar;

	/** 传递的警示信息 */
	private String nortitle = "该当前没相关信息";

	final Handler cwjHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.taojinghome);
		Constants.context = this;

		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		progresslayout = (LinearLayout) findViewById(R.id.progresslayout);
		data_list = (ListView) findViewById(R.id.data_list);

		norbglayout = (LinearLayout) findViewById(R.id.norbglayout);
		nortitlelayout = (TextView) findViewById(R.id.nortitlelayout);
		/** footview **/
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, mLayoutParams);
		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(textView, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);
		// This outer wrapper, not the inner row, is what gets added and removed as the list
		// footer.
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
		// 添加滚动监听
		data_list.setOnScrollListener(this);

		onetitle = (TextView) findViewById(R.id.onetitle);
		onetitle.setText("淘金任务");
		twotitle = (TextView) findViewById(R.id.twotitle);
		twotitle.setText("淘金榜单");
		twolayout = (LinearLayout) findViewById(R.id.twolayout);
		twolayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TaoJingHome.this,
						TaojinListFragmentActivity.class);
				startActivity(intent);
				// Closing this screen after starting the ranking list means back does not return
				// here.
				finish();
			}
		});
		
		// Order matters: initUI reads mMenus built by initData, setListener needs btnShowOrdered
		// found by initUI, and clearlist then starts the first fetch.
		initData();
		initUI();
		setListener();
		clearlist();
	}

	private void getUpdates() {
		if (pageid == 1) {
			// A fresh page 1 drops the footer and shows the full-screen progress instead.
			data_list.removeFooterView(loadingLayout);
			progresslayout.setVisibility(View.VISIBLE);
		}
		// isadapter is cleared here and set back to true only on the UI thread, after a result is
		// shown or the fetch fails. Scroll events during a fetch therefore cannot start a second
		// request.
		if (isadapter) {
			isadapter = false;
			new Thread() {
				public void run() {
					try {
						updates_temp = ApiAccessor.cbgjindexlist(module,
								action, Integer.toString(pageid)); // 调用数据查询
						// An empty page goes to updateinfo, which shows the no-data hint and, on
						// page 1, clears the collected rows.
						if (updates_temp.size() > 0) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									// Copying runs on the main thread, so updates_che only changes
									// where the adapter reads it; page 1 replaces the rows and
									// later pages append to them.
									if (pageid == 1) {
										updates_che.clear();
									}
									// Keeps the old row count so updateList can scroll back to the
									// previous end. For example, 20 rows plus a new page gives
									// updates_temp_id 20 and a selection of 19.
									updates_temp_id = updates_che.size();
									for (int i = 0; i != updates_temp.size(); i++) {
										JSONObject json = updates_temp.get(i);
										updates_che.add(json);
									}
								}
							});
							// handler runs posts in order, so the list update posted here runs
							// after the copy above and sees the new rows.
							updateList();
						} else {
							updateinfo();
						}
					} catch (Exception e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								progresslayout.setVisibility(View.GONE);
								// Undoing the increment makes the next scroll ask for the same
								// page again; page 1 is never lowered.
								if (pageid > 1)
									pageid--;
								isadapter = true;
							}
						});
					}

				}
			}.start();
		}
	}

	/**
	 * 更新列表
	 */
	private void updateList() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				norbglayout.setVisibility(View.GONE);
				progresslayout.setVisibility(View.GONE);
				// Removing before adding keeps at most one footer, and on the last page it stays
				// off.
				data_list.removeFooterView(loadingLayout);
				if (pageid < ApiAccessor.pagetotal)
					data_list.addFooterView(loadingLayout);

				// A new adapter is built over the same updates_che each time, and setSelection
				// then puts the view near where the old rows ended.
				data_list.setAdapter(new TaoJingListAdapter(TaoJingHome.this,
						updates_che, "home"));
				// On page 1 updates_temp_id is 0, so the value passed is -1.
				data_list.setSelection(updates_temp_id - 1);
				isadapter = true;
			}
		});
	}

	/**
	 * On page 1 the collected rows are cleared; on later pages they are kept under the hint.
	 */
	private void updateinfo() {				//无数据时显示提示
		handler.post(new Runnable() {
			@Override
			public void run() {
				nortitlelayout.setText(nortitle);
				norbglayout.setVisibility(View.VISIBLE);
				progresslayout.setVisibility(View.GONE);
				if (pageid == 1)
					updates_che.clear();
				isadapter = true;
			}
		});
	}

	@Override
	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// lastItem stops updating on the last page, so it can no longer match the row count there.
		if (pageid < ApiAccessor.pagetotal) // pagetotal表示总页数
			lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
		// The next page loads only when scrolling stops, the footer is the last visible item, more
		// pages exist and no fetch is running.
		if (lastItem == updates_che.size() && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& pageid < ApiAccessor.pagetotal && isadapter) {
			pageid++;
			getUpdates();

		}
	}

	private void clearlist() {
		// getUpdates clears updates_che again on the UI thread when page 1 arrives, so old rows
		// never mix with the new first page.
		updates_che.clear();
		pageid = 1;
		getUpdates();
	}
	
	
	//实现右上角菜单功能
	
	private View llyPopView;
	private LinearLayout btnShowOrdered;
	private ListView lsvContent;
	/**
	 * Created on the first tap and reused after that; the true argument makes the popup focusable.
	 */
	private PopupWindow mPopupWindow = null;
	private ListContentAdapter mListContentAdapter;
	List<Menutbl> mMenus;
	
	/**
	 * 右上角表单的几种内容
	 */
	private void initData() {
		// ListContentAdapter picks each icon and target screen by list position, so this insertion
		// order is what matters, not the ids set here.
		mMenus = new ArrayList<Menutbl>();
		Menutbl m = new Menutbl();
		m.setId(0);
		m.setName("扫描二维码");
		mMenus.add(m);
		Menutbl m1 = new Menutbl();
		m1.setId(1);
		m1.setName("我的任务");
		mMenus.add(m1);
		Menutbl m2 = new Menutbl();
		m2.setId(2);
		m2.setName("我的奖励");
		mMenus.add(m2);
		Menutbl m3 = new Menutbl();
		m3.setId(3);
		m3.setName("常见问题");
		mMenus.add(m3);
	}

	private void initUI() {
		btnShowOrdered = (LinearLayout) findViewById(R.id.btn_show_ordered);
		// Inflated once with no parent and reused as the popup's content every time it is shown.
		llyPopView = LayoutInflater.from(this).inflate(R.layout.popup_view,
				null);
		lsvContent = (ListView) llyPopView.findViewById(R.id.lsv_content);

		mListContentAdapter = new ListContentAdapter();
		mListContentAdapter.setMenus(mMenus);
		lsvContent.setAdapter(mListContentAdapter);
	}

	private void setListener() {
		btnShowOrdered.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow == null) {
					mPopupWindow = new PopupWindow(llyPopView,
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, true);
					mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}
				mPopupWindow.showAsDropDown(btnShowOrdered, 0, 0);
			}
		});
	}

	/**
	 * 右上角表单项
	 */
	class ListContentAdapter extends BaseAdapter {
		private List<Menutbl> menus;

		public List<Menutbl> getMenus() {
			return menus;
		}

		public void setMenus(List<Menutbl> menus) {
			this.menus = menus;
		}

		@Override
		public int getCount() {
			// initUI calls setMenus before the adapter is attached, so menus is set by the time
			// the list asks for a count.
			return menus.size();
		}

		@Override
		public Object getItem(int position) {
			return menus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			View v;
			// A recycled view already carries its ViewHolder as its tag; only a fresh inflate
			// creates one.
			if (convertView != null) {
				v = convertView;
			} else {
				v = (View) LayoutInflater.from(TaoJingHome.this).inflate(
						R.layout.pop_list_item, null);
				holder = new ViewHolder();
				holder.txtName = (TextView) v.findViewById(R.id.txt_name);
				holder.icon = (ImageButton) v.findViewById(R.id.btnDel);
				holder.line_select = (LinearLayout) v
						.findViewById(R.id.line_select);
				v.setTag(holder);
			}
			holder = (ViewHolder) v.getTag();
			holder.txtName.setText("" + menus.get(position).getName());
			// Icons and targets rely on positions 0 to 3 matching the order in initData.
			if(position==0){		//设置图片
				holder.icon
				.setBackgroundResource(R.drawable.saoyisao);
			}else if(position==1){
				holder.icon
				.setBackgroundResource(R.drawable.renwu);
			}else if(position == 2){
				holder.icon
				.setBackgroundResource(R.drawable.jiangli);
			}else if(position == 3){
				holder.icon
				.setBackgroundResource(R.drawable.changjianwenti);
			}
			// A new listener is attached on each bind so the captured position matches the row
			// being shown.
			holder.line_select.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if (position==0) {	//直接扫描
						Intent intent = new Intent(TaoJingHome.this,ErcodeScanActivity.class);
						startActivity(intent);
					}else if (position==1) {
						Intent intent = new Intent(
								TaoJingHome.this, MyTaoJing.class);
						startActivity(intent);
					}else if (position==2) {
						Intent intent = new Intent(
								TaoJingHome.this, RewardList.class);
						startActivity(intent);
					}else if (position==3) {
						Intent intent = new Intent(
								TaoJingHome.this, MyTaoJing.class);
						startActivity(intent);
					}
					
					// Every tap closes the popup; mPopupWindow exists by then because this list is
					// only visible inside it.
					mPopupWindow.dismiss();
				}
			});
			return v;
		}
	}
	
	/**
	 * Holds the row views found at inflate time and is stored as the row's tag.
	 */
	class ViewHolder {
		public TextView txtName;
		public ImageButton icon;
		private LinearLayout line_select;
	}


}
