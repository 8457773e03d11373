/*
 * Shows a paged conversation for the user in the "uid" extra and lets the user post a new message.
 * getUpdates fetches one page on a worker thread and appends its "lists" entries to updates_che.
 * loading then runs on the UI thread: it reads the avatars and page count, rebuilds talkList
 * through init from everything loaded so far, and installs a fresh MyAdapter. Scrolling to the
 * last loaded row while idle requests the next page. A successful post through advadd resets to
 * page 1 and reloads.
 */
package com.ixroria.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.TimeUtil;
import com.ixroria.imageviewloader.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CbgjAdviceList extends SuperActivity implements AbsListView.OnScrollListener{
	
	/**
	 * Renders each Talk as a chat row. One inflated layout holds both a left and a right bubble,
	 * and getView shows one and hides the other. setList must be called before the list asks for a
	 * count, since list starts null.
	 */
	public static class MyAdapter extends BaseAdapter {
		Activity context;
		List<Talk> list;
		private final ImageDownloader imageDownloader;

		public MyAdapter(Activity context) {
			super();
			this.context = context;
			imageDownloader=new ImageDownloader(context);
		}
		@Override
		public int getCount() {
			return list.size();
		}

		public void setList(List<Talk> list){
			this.list = list;
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Talk talk = list.get(position);
			// Rows are recycled, so both bubbles' visibility is set on every call, not only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.talk, null);
			}
			
			TextView datelineleft=(TextView)convertView.findViewById(R.id.talkqdateleft);
			TextView contentleft=(TextView)convertView.findViewById(R.id.talkcontentleft);
			ImageView user_iconleft=(ImageView)convertView.findViewById(R.id.user_iconleft);
            TextView datelineright=(TextView)convertView.findViewById(R.id.talkqdateright);
            TextView contentright=(TextView)convertView.findViewById(R.id.talkcontentright);
            ImageView user_iconright=(ImageView)convertView.findViewById(R.id.user_iconright);
            LinearLayout parentleft=(LinearLayout)convertView.findViewById(R.id.parentleft);
            LinearLayout parentright=(LinearLayout)convertView.findViewById(R.id.parentright);
            
            if (talk.isLeft) {
            	datelineleft.setText(talk.dateline);
            	contentleft.setText(talk.content);
            	contentleft.setBackgroundResource(R.drawable.bg_recieved_msg);
            	parentleft.setVisibility(View.VISIBLE);
            	parentright.setVisibility(View.GONE);
            	if (talk.avatar.length()>5)
        		{
            		imageDownloader.download(talk.avatar,user_iconleft);
        		}
				
			}else {
				datelineright.setText(talk.dateline);
				contentright.setText(talk.content);
				contentright.setBackgroundResource(R.drawable.bg_sent_msg);
				parentleft.setVisibility(View.GONE);
				parentright.setVisibility(View.VISIBLE);
				if (talk.avatar.length()>5)
        		{
					imageDownloader.download(talk.avatar,user_iconright);
        		}
			}
            
			return convertView;
		}
		
	}

	/**
	 * One row of the conversation. init marks type 0 as left with mavatar, the platform avatar;
	 * any other type is right with savatar, the user avatar.
	 */
	public static class Talk {
		public Talk(){
			super();
		}
		int type=0;
		String dateline = "";
		String content = "";
		String avatar = "";
		boolean isLeft=false;
	}
	
	private ImageButton back;
	private ProgressBar progressBar;
	private JSONObject updates;
	ListView list;
	List<Talk> talkList;
	private Button searchBtn;
	private EditText searchTextView;
	LinearLayout loadingLayout;
	private MyAdapter myAdapter;
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	private String uid = "";
	//用户头像
	private String savatar="";
	//互助平台头像
	private String mavatar="";
	private String suid="";
	// 分页
	public int pageid = 1;
	public int pagetotal = 1;
	// 最后可看见列表位置的索引号
	private int lastItem = 0;
	// 已加载的留言
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
	// 是否可加载
	private boolean isadapter = true;
	final Handler cwjHandler = new Handler();
	/**
	 * Posted through cwjHandler after a successful post, so commandinfo runs on the UI thread
	 * where it may touch the input field.
	 */
	final Runnable UpdateResults = new Runnable() {
		public void run() {
			commandinfo();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cbgjadvicelist);
		uid = (String) getIntent().getSerializableExtra("uid");
		list = (ListView) findViewById(R.id.list);
		searchBtn = (Button) findViewById(R.id.searchBtn);
		searchTextView = (EditText) findViewById(R.id.searchTextView);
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
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
		// 注册监听器
		list.setOnScrollListener(this);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getUpdates();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and is consumed by returning true; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private void loading() {
		try {
			savatar = updates.getString("savatar").toString();
			mavatar = updates.getString("mavatar").toString();
			suid = updates.getString("suid").toString();
			pagetotal = updates.getInt("pagetotal");
			// The send button gets its listener only here, so it has none before the first
			// successful load. With empty input it closes the screen instead of posting.
			searchBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (searchTextView.getText().toString().length() > 0) {
						advadd();
					} else {
						finish();
					}
				}
			});
		} catch (Exception e) {
		}
		// Runs even when reading the header fields failed, so the rows loaded so far are still
		// shown.
		init();
		// A new adapter is built on every load and replaces the previous one.
		myAdapter = new MyAdapter(this);
		myAdapter.setList(talkList);
		list.setAdapter(myAdapter);
		isadapter = true;
	}

	/**
	 * isadapter gates the fetch. It is cleared before the thread starts and set again once the
	 * result is shown or the fetch fails, so at most one fetch runs at a time.
	 */
	private void getUpdates() {
		if (pageid == 1) {
			list.removeFooterView(loadingLayout);
		}
		if (isadapter) {
			isadapter = false;
			new Thread() {
				public void run() {
					try {
						updates = ApiAccessor.cbgjadvicelist(uid,Integer.toString(pageid));
						// A null response appends nothing and leaves isadapter cleared; after that
						// only commandinfo re-enables fetching.
						if (null != updates) {
							// Page 1 empties the accumulated rows, so a reload after posting
							// starts over; later pages append to what is already loaded.
							if (pageid == 1) {
								updates_che.clear();
							}
							JSONArray zhuiwenarray = new JSONArray(
									updates.getString("lists").toString());
							for (int i = 0; i != zhuiwenarray.length(); i++) {
								updates_che.add(zhuiwenarray.getJSONObject(i));
							}
							updateinfo();
						}
					} catch (Exception e) {
						handler.post(new Runnable() {
							public void run() {
								// Undoes the increment made by onScrollStateChanged, so reaching
								// the end again retries the same page. For example, a failed page
								// 3 sets pageid back to 2.
								if (pageid > 1) {
									pageid--;
								}
								isadapter = true;
								new AlertDialog.Builder(CbgjAdviceList.this)
										.setTitle("温馨提示")
										.setMessage("数据加载失败")
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				}
			}.start();
		}
	}

	private void advadd() {
		progressDialog = ProgressDialog.show(this, "请稍等...", "数据提交中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// A return of 0 counts as success; any other value shows the text held in
					// ApiAccessor.reqstrinfo.
					if (ApiAccessor.cbgjadvadd(uid,searchTextView.getText().toString()) == 0) {
						cwjHandler.post(UpdateResults);
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(CbgjAdviceList.this)
										.setTitle("温馨提示")
										.setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	// 更新数据信息
	private void updateinfo() {
		handler.post(new Runnable() {
			public void run() {
				loading();
			}
		});
	}

	// 提交成功后清空输入并重新加载
	private void commandinfo() {
		searchTextView.setText("");
		// Forced on so the reload runs even if an earlier fetch left the flag cleared.
		isadapter = true;
		pageid = 1;
		getUpdates();
	}
	

	/**
	 * Rebuilds talkList from every loaded entry, not just the latest page. A JSONException stops
	 * the loop and leaves only the entries before the bad one.
	 */
	void init() {
		try {
			talkList=new ArrayList<Talk>();
			for (int i = 0; i != updates_che.size(); i++) {
				JSONObject json = updates_che.get(i);
				Talk talk = new Talk();
				talk.content = json.getString("content");
				// dateline is in seconds. Multiplying by 1000L keeps the product a long: for
				// example, 3,000,000 times 1000 is 3,000,000,000, which exceeds the int maximum of
				// 2,147,483,647.
				talk.dateline=TimeUtil.dateToStrLong2(json.getInt("dateline") * 1000L);
				talk.type=json.getInt("type");
				if (talk.type==0) {
					talk.isLeft=true;
					talk.avatar=mavatar;
				}else {
					talk.avatar=savatar;
				}
				talkList.add(talk);
			}

		} catch (JSONException e) {
		}
	}

	// 滚动时调用
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// lastItem is the index of the last visible row; first 0 with 10 visible gives 9. It stops
		// updating once the last page has been requested.
		if (pageid < pagetotal) {
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	}

	// 滚动状态改变时调用
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is requested only when scrolling has stopped, the last visible row is the
		// last loaded entry, and pages remain. For example, with 20 entries loaded, lastItem 19,
		// pageid 1 and pagetotal 3, pageid becomes 2.
		if (lastItem == updates_che.size() - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && pageid < pagetotal) {
			pageid = pageid + 1;
			// 实现分页获取数据
			getUpdates();
		}

	}

	
}
