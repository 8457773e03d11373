/*
 * Shows a web portal inside a WebView, with a bottom bar that jumps to other screens and a
 * drop-down menu of portal shortcuts. onCreate chooses the start address, either the "urls" extra
 * when it is an http or https address or a default page built from Constants.guangjiaurl and the
 * session sid, and then wires the WebView clients. Those clients handle tel links, show a
 * tap-to-retry banner on load errors and swap a spinner for the page as progress changes.
 * initData, initUI and setListener must run in that order, because each uses what the previous one
 * built. A menu row either starts another activity or loads a page into this same WebView, then
 * closes the popup.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.ShareList;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.app.MainApplication;
import com.ixroria.client.util.Constants;
import com.ixroria.popupwindow.Menutbl;

import java.util.ArrayList;
import java.util.List;

public class Cjbjshengou extends SuperActivity{
	/**
	 * Created on the first tap of btnShowOrdered and reused on later taps; each menu row click
	 * dismisses it.
	 */
	private PopupWindow mPopupWindow = null;
	
	private LinearLayout wendalayout ;
	private LinearLayout mylayout;
	private ImageButton wendaimagebutton;
	private ImageButton myimagebutton;
	private LinearLayout fuwulayout;
	private ImageButton fuwuimagebutton;

	/**
	 * The adapter chooses icons and actions by list position, not by Menutbl id, so the order in
	 * which initData adds entries matters.
	 */
	List<Menutbl> mMenus;
	private ListView lsvContent; // 列表
	private View llyPopView;
	private ListContentAdapter mListContentAdapter;
	private WebView infowebView;
	private RelativeLayout progressview;
	private RelativeLayout maintop;
	private LinearLayout btnShowOrdered; // 按钮
	/**
	 * The "urls" extra from the starting Intent; it may be null.
	 */
	String url;
	LinearLayout ll_not_net;
	private String contentsurl; // 车帮管家
	/**
	 * Read from the settings preferences in onCreate, defaulting to 0 when the key is missing; the
	 * value 2 makes menu entry 0 read as returning to the service and open CbgjIndex, whatever
	 * service_type is.
	 */
	int type = 0;	//判断体验还是正常服务状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cbgjshengou);
		
		// Publishes this activity through the static Constants.context for other code that reads
		// that field.
		Constants.context = this;
		// ApiAccessor.user_req.sid is read directly here, so a user session must already exist
		// when this screen opens.
		contentsurl = Constants.guangjiaurl+"/mobile/index.php?sid="+ApiAccessor.user_req.sid;
		url = getIntent().getStringExtra("urls");

		SharedPreferences sh = getSharedPreferences(Constants.SETTING_TIYAN_BOX_PERFENCES_FILE_NAME, Context.MODE_PRIVATE);
		type =sh.getInt("type", 0);
		
		// initview runs before initweb because the WebChromeClient callbacks toggle progressview
		// and maintop.
		initview();
		// The empty check runs first, so isWebUrl only sees non-empty text; a value such as
		// "tel:123" fails isWebUrl, and the default page is loaded instead.
		if (TextUtils.isEmpty(getIntent().getStringExtra("urls")) || !isWebUrl(url)) {
			initweb(contentsurl);
		} else {
			initweb(url);
		}
		
		ll_not_net =(LinearLayout) findViewById(R.id.ll_not_net);

		wendalayout =(LinearLayout) findViewById(R.id.wendalayout);
		mylayout =(LinearLayout) findViewById(R.id.mylayout);
		wendaimagebutton =(ImageButton) findViewById(R.id.wendaimagebutton);
		myimagebutton =(ImageButton) findViewById(R.id.myimagebutton);
		
		fuwulayout =(LinearLayout) findViewById(R.id.fuwulayout);
		fuwuimagebutton =(ImageButton) findViewById(R.id.fuwuimagebutton);
		
		// One listener serves all six bottom-bar views by comparing the clicked view with each
		// field, so a layout and its icon navigate the same way; each target replaces this
		// activity through finish().
		OnClickListener clickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i;
				if(wendalayout.equals(v)||wendaimagebutton.equals(v)){
					i =new Intent(Cjbjshengou.this,WendaHome.class);
					startActivity(i);
					finish();
				}else if(fuwulayout.equals(v)||fuwuimagebutton.equals(v)){

					i =new Intent(Cjbjshengou.this,ServiceHome.class);
					startActivity(i);
					finish();
				}else if(mylayout.equals(v)||myimagebutton.equals(v)){
					i =new Intent(Cjbjshengou.this,UserMore.class);
					startActivity(i);
					finish();
				}
			}
		};
		
		wendalayout.setOnClickListener(clickListener);
		mylayout.setOnClickListener(clickListener);
		wendaimagebutton.setOnClickListener(clickListener);
		myimagebutton.setOnClickListener(clickListener);
		fuwulayout.setOnClickListener(clickListener);
		fuwuimagebutton.setOnClickListener(clickListener);
		
		// initUI hands mMenus to the adapter, so initData must come first, and setListener needs
		// btnShowOrdered and llyPopView from initUI.
		initData();
		initUI();
		setListener();
	}
	
	private static boolean isWebUrl(String value) {
		String scheme = Uri.parse(value).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	private void initview() {
		maintop = (RelativeLayout) findViewById(R.id.maintop);
		progressview = (RelativeLayout) findViewById(R.id.progressview);
	}

	private void initweb(final String weburl) {
		infowebView = (WebView) findViewById(R.id.infowebView);
		WebSettings webSettings = infowebView.getSettings();
		// CookieSyncManager.createInstance has to be called before
		// CookieSyncManager.getInstance(), which throws IllegalStateException otherwise.
		CookieSyncManager.createInstance(Cjbjshengou.this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		CookieSyncManager.getInstance().sync();
		webSettings.setAllowFileAccess(false);
		webSettings.setPluginState(PluginState.ON);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		// Alpha 0 makes the WebView background fully transparent, so the layout behind it shows
		// until the page paints.
		infowebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
		infowebView.loadUrl(weburl);
		infowebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				ll_not_net.setVisibility(View.GONE);
				if (url.startsWith("tel:")) {
					// 电话链接转到打电话的界面
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					startActivity(intent);
				} else if (url.startsWith("http:")|| url.startsWith("https:")) {
					view.loadUrl(url);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,String description, final String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				ll_not_net.setVisibility(View.VISIBLE);
				ll_not_net.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ll_not_net.setVisibility(View.GONE);
						view.loadUrl(failingUrl);
					}
				});
			}
		});

		infowebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// 当加载到100%的时候 进度条自动消失
				if (progress == 100) {
					progressview.setVisibility(View.GONE);
					infowebView.setVisibility(View.VISIBLE);
					if (infowebView.getUrl().contains(Constants.guangjiaurl+"/mobile/index.php?sid")) {
						maintop.setVisibility(View.VISIBLE);
					} else if (infowebView.getUrl().contains("http://portal.example/mobile/index.php?m=default&c=index&a=index")) {
						maintop.setVisibility(View.VISIBLE);
					} else if (infowebView.getUrl().equals("http://portal.example/mobile")) {
						maintop.setVisibility(View.VISIBLE);
					} else {
						maintop.setVisibility(View.GONE);
					}
				} else {
					progressview.setVisibility(View.VISIBLE);
					infowebView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		/** WebView能后退时先后退，否则按返回键提示退出 */
		if (infowebView.canGoBack()) {
			infowebView.goBack();
		} else {
			if (keyCode == 4) {
				exit();
			} 
		}
		return false;
	}

	// 退出操作
	public void exit() {
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("您确认要退出车帮系统?")
				.setPositiveButton("确 定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								ApiAccessor.loading = false;
								MainApplication.clearActivity();
								finish();
							}
						})
				.setNegativeButton("取 消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}
	
	// 初始化数据
	private void initData() {
		// The list is built fresh on each call. Entry 0 is added only when user_req exists: it
		// shows the "back to service" label when type is 2 or service_type is nonzero, and the
		// "try" label when service_type is 0. The three fixed entries follow, so the list holds 4
		// items with a session and 3 without.
		mMenus = new ArrayList<Menutbl>();
		
		if(ApiAccessor.user_req!=null){
			if(type == 2){
				Menutbl menutbl = new Menutbl();
				menutbl.setId(0);
				menutbl.setName("回到管家服务");
				mMenus.add(menutbl);
			}else{
				if(ApiAccessor.user_req.service_type==0){
					Menutbl menutbl = new Menutbl();
					menutbl.setId(0);
					menutbl.setName("体验车帮管家");
					mMenus.add(menutbl);
				}else{
					Menutbl menutbl = new Menutbl();
					menutbl.setId(0);
					menutbl.setName("回到管家服务");
					mMenus.add(menutbl);
				}
			}
		}
		
		Menutbl menutb2 = new Menutbl();
		menutb2.setId(1);
		menutb2.setName("我的管家订单");
		mMenus.add(menutb2);
		
		Menutbl menutb3 = new Menutbl();
		menutb3.setId(2);
		menutb3.setName("我的管家收益");
		mMenus.add(menutb3);
		
		Menutbl menutb4 = new Menutbl();
		menutb4.setId(3);
		menutb4.setName("分享车帮管家");
		mMenus.add(menutb4);
	}

	// 初始化界面事件
	private void initUI() {
		btnShowOrdered = (LinearLayout) findViewById(R.id.btn_show_ordered);
		// Inflated once with no parent; the menu ListView lives inside this view, which later
		// becomes the popup content.
		llyPopView = LayoutInflater.from(this).inflate(R.layout.popup_view,null);
		lsvContent = (ListView) llyPopView.findViewById(R.id.lsv_content);
		mListContentAdapter = new ListContentAdapter();
		mListContentAdapter.setMenus(mMenus);
		lsvContent.setAdapter(mListContentAdapter);
	}

	// 监听事件
	private void setListener() {
		// The first tap builds a focusable, wrap-content popup with a transparent ColorDrawable
		// background, which lets a touch outside it dismiss it; every tap shows it directly below
		// the button at offset 0,0.
		btnShowOrdered.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow == null) {
					mPopupWindow = new PopupWindow(llyPopView,android.app.ActionBar.LayoutParams.WRAP_CONTENT,android.app.ActionBar.LayoutParams.WRAP_CONTENT,true);
					// 实例化一个透明的ColorDrawable
					ColorDrawable dw = new ColorDrawable(0);
					mPopupWindow.setBackgroundDrawable(dw);
				}
				mPopupWindow.showAsDropDown(btnShowOrdered, 0, 0);
			}
		});
	}
	
	/**
	 * @功能描述：弹出列表适配器
	 *
	 */
	class ListContentAdapter extends BaseAdapter {
		/**
		 * Holds the very list passed to setMenus, not a copy, and setMenus must be called before
		 * the list asks for a count or an item.
		 */
		private List<Menutbl> menus;

		public ListContentAdapter() {

		}

		public List<Menutbl> getMenus() {
			return menus;
		}

		public void setMenus(List<Menutbl> menus) {
			this.menus = menus;
		}

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int position) {
			return menus.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is simply the row position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled convertView keeps its ViewHolder in its tag, so findViewById runs only
			// when a row is first inflated.
			View row = convertView;
			ViewHolder holder;
			if (row == null) {
				row = LayoutInflater.from(Cjbjshengou.this).inflate(
						R.layout.pop_list_item, null);
				holder = new ViewHolder();
				holder.txtName = (TextView) row.findViewById(R.id.txt_name);
				holder.icon = (ImageButton) row.findViewById(R.id.btnDel);
				holder.line_select = (LinearLayout) row.findViewById(R.id.line_select);

				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			// The "" prefix makes a null name display as the text "null".
			holder.txtName.setText("" + menus.get(position).getName());
			// Every branch maps positions 0 to 3 to the same four drawables; any other position
			// leaves the icon the recycled row already had.
			if (type==2) {
				if (position == 0) {
					holder.icon.setBackgroundResource(R.drawable.ofm_collect_icon_shenqing);
				} else if (position == 1) {
					holder.icon.setBackgroundResource(R.drawable.ofm_collect_icon_dingdan);
				} else if (position == 2) {
					holder.icon.setBackgroundResource(R.drawable.ofm_collect_icon_shouyi);
				} else if (position == 3) {
					holder.icon.setBackgroundResource(R.drawable.ofm_collect_icon_fenxiang);
				}
			} else {
				if(ApiAccessor.user_req.service_type==0){
					if (position == 0) {
						holder.icon.setBackgroundResource(R.drawable.ofm_collect_icon_shenqing);
					} else if (position == 1) {
						holder.icon.setBackgroundResource(R.drawable.ofm_collect_icon_dingdan);
					} else if (position == 2) {
						holder.icon.setBackgroundResource(R.drawable.ofm_collect_icon_shouyi);
					} else if (position == 3) {
						holder.icon.setBackgroundResource(R.drawable.ofm_collect_icon_fenxiang);
					}
				}else{
					if (position == 0) {
						holder.icon.setBackgroundResource(R.drawable.ofm_collect_icon_shenqing);
					} else if (position == 1) {
						holder.icon.setBackgroundResource(R.drawable.ofm_collect_icon_dingdan);
					} else if (position == 2) {
						holder.icon.setBackgroundResource(R.drawable.ofm_collect_icon_shouyi);
					} else if (position == 3) {
						holder.icon.setBackgroundResource(R.drawable.ofm_collect_icon_fenxiang);
					}
				}
			}

			// The listener is set again each time a row is bound, so a recycled row acts for its
			// current position. Position 0 opens CbgjIndex (type 2 or nonzero service_type) or
			// ExperienceStewardActivity (service_type 0) and finishes this screen. Positions 1 and
			// 2 load the order page or the earnings page, with the sid, into this WebView.
			// Position 3 opens ShareList with share text extras and type 1.
			holder.line_select.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i;
					if (type==2) {
						if (position == 0) {
							i = new Intent(Cjbjshengou.this,CbgjIndex.class);
							startActivity(i);
							finish();
						} else if (position == 1) {
							infowebView.loadUrl(Constants.guangjiaurl+"/mobile/index.php?m=default&c=user&a=my_order&sid="+ ApiAccessor.user_req.sid);
						} else if (position == 2) {
							infowebView.loadUrl(Constants.guangjiaurl+"/mobile/index.php?m=default&c=myprofix&a=profix_index&sid="+ ApiAccessor.user_req.sid);
						}else if(position ==3){
							Intent intent = new Intent(Cjbjshengou.this, ShareList.class);
							intent.putExtra("shareurl", "http://portal.example/mobile/index.php");
							intent.putExtra("extinfo", "车帮管家，会省钱挣钱的安全管家");
							intent.putExtra("title", "车帮管家，会省钱挣钱的安全管家");
							intent.putExtra("description", "尊享管家服务，专配车帮盒子，稳得驾驶收益。用管家，有惊喜！");
							intent.putExtra("linkmsg", "尊享管家服务，专配车帮盒子，稳得驾驶收益。用管家，有惊喜！");
							intent.putExtra("titletxt", "分享");
							intent.putExtra("type", 1);
							startActivity(intent);
						}
					} else {
						if(ApiAccessor.user_req.service_type==0){
							if (position == 0) {
								i = new Intent(Cjbjshengou.this,ExperienceStewardActivity.class);
								startActivity(i);
								finish();
							} else if (position == 1) {
								infowebView.loadUrl(Constants.guangjiaurl+"/mobile/index.php?m=default&c=user&a=my_order&sid="+ ApiAccessor.user_req.sid);
							} else if (position == 2) {
								infowebView.loadUrl(Constants.guangjiaurl+"/mobile/index.php?m=default&c=myprofix&a=profix_index&sid="+ ApiAccessor.user_req.sid);
							}else if(position ==3){
								Intent intent = new Intent(Cjbjshengou.this, ShareList.class);
								intent.putExtra("shareurl", "http://portal.example/mobile/index.php");
								intent.putExtra("extinfo", "车帮管家，会省钱挣钱的安全管家");
								intent.putExtra("title", "车帮管家，会省钱挣钱的安全管家");
								intent.putExtra("description", "尊享管家服务，专配车帮盒子，稳得驾驶收益。用管家，有惊喜！");
								intent.putExtra("linkmsg", "尊享管家服务，专配车帮盒子，稳得驾驶收益。用管家，有惊喜！");
								intent.putExtra("titletxt", "分享");
								intent.putExtra("type", 1);
								startActivity(intent);
							}
						}else{
							if (position == 0) {
								i = new Intent(Cjbjshengou.this,CbgjIndex.class);
								startActivity(i);
								finish();
							} else if (position == 1) {
								infowebView.loadUrl(Constants.guangjiaurl+"/mobile/index.php?m=default&c=user&a=my_order&sid="+ ApiAccessor.user_req.sid);
							} else if (position == 2) {
								infowebView.loadUrl(Constants.guangjiaurl+"/mobile/index.php?m=default&c=myprofix&a=profix_index&sid="+ ApiAccessor.user_req.sid);
							}else if(position ==3){
								Intent intent = new Intent(Cjbjshengou.this, ShareList.class);
								intent.putExtra("shareurl", "http://portal.example/mobile/index.php");
								intent.putExtra("extinfo", "车帮管家，会省钱挣钱的安全管家");
								intent.putExtra("title", "车帮管家，会省钱挣钱的安全管家");
								intent.putExtra("description", "尊享管家服务，专配车帮盒子，稳得驾驶收益。用管家，有惊喜！");
								intent.putExtra("linkmsg", "尊享管家服务，专配车帮盒子，稳得驾驶收益。用管家，有惊喜！");
								intent.putExtra("titletxt", "分享");
								intent.putExtra("type", 1);
								startActivity(intent);
							}
						}
					}
					// Runs after every branch, including those that called finish(); rows are only
					// reachable through the shown popup, so mPopupWindow has been created by then.
					mPopupWindow.dismiss();
				}
			});
			return row;
		}

	}

	/**
	 * Holds a row's child views and is stored as the row's tag, so getView can rebind a recycled
	 * row without searching its view tree again.
	 */
	class ViewHolder {
		public TextView txtName;
		public ImageButton icon;
		private LinearLayout line_select;
	}
}
