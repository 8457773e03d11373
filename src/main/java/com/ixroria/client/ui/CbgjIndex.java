/*
 * Main tabbed screen that checks for a stored user, hosts four fragments stacked in ll_view with
 * one shown at a time, and offers a drop-down menu of account actions. onCreate reads the "type"
 * preference into testtype, builds views and listeners through initLayout, then deserializes the
 * user; a user is published to Constants.sid and ApiAccessor.user_req and either gets the
 * fragments through init() or is sent to Cjbjshengou. With no user, Login is started for result
 * 21, and a successful return posts message -2 to handler, which repeats the same routing. init
 * creates and adds the fragments and then calls initData to fill the popup list; tab clicks do
 * nothing until init has set fm.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.Login;
import com.ixroria.client.ShareList;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.api.SettingUtil;
import com.ixroria.client.app.MainApplication;
import com.ixroria.client.model.User;
import com.ixroria.client.ui.Fragment.CarConditionFragment;
import com.ixroria.client.ui.Fragment.DriveRecordFragment;
import com.ixroria.client.ui.Fragment.DriveScoreFragment;
import com.ixroria.client.ui.Fragment.GjServiceFragment;
import com.ixroria.client.util.Constants;
import com.ixroria.popupwindow.Menutbl;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CbgjIndex extends FragmentActivity {
	/**
	 * The three navigation rows (wenda, my, fuwu) leave this screen, the four numbered rows act as
	 * tabs, and btnShowOrdered opens the popup menu.
	 */
	private LinearLayout onelayout, twolayout, threelayout, fourlayout,btnShowOrdered,fuwulayout, mylayout,
			wendalayout;
	private TextView onetitle, twotitle, threetitle, fourtitle;
	private ListView lsvContent;
	/**
	 * Popup menu entries, rebuilt by initData each time init runs; the adapter reads this same
	 * list.
	 */
	List<Menutbl> mMenus;
	/**
	 * Inflated once in initUI and reused as the popup's content; lsvContent lives inside it.
	 */
	private View llyPopView;
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT),
			FFlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * Stays null until btnShowOrdered is first clicked, then is kept and reused for every later
	 * click.
	 */
	private PopupWindow mPopupWindow = null;
	private ListContentAdapter mListContentAdapter;
	/**
	 * The four fragments are created in init, all added to ll_view, and switched by hide/show
	 * rather than replaced.
	 */
	CarConditionFragment conditionFragment;
	DriveRecordFragment recordFragment;
	DriveScoreFragment scoreFragment;
	GjServiceFragment serviceFragment;
	/**
	 * Null until init runs; the tab listeners treat a null fm as "fragments not created yet" and
	 * ignore the click.
	 */
	FragmentManager fm;
	/**
	 * Each tab switch overwrites this with a fresh transaction that is committed exactly once.
	 */
	FragmentTransaction ft;
	/**
	 * type comes from the launching intent's "type" extra (2 opens the car condition tab);
	 * testtype comes from the preference key "type", default 0, and 2 enables the box-trial path.
	 */
	int type, testtype;
	private ProgressBar progressBar;
	LinearLayout loadingLayout, progresslayout;
	LinearLayout ll_view;
	private ImageButton fuwuimagebutton, wendaimagebutton, myimagebutton;
	/**
	 * Only assigned when deserialization succeeds, so a failed read leaves the previous value
	 * (null on the first pass).
	 */
	User user;

	/**
	 * Receives message -2, which onActivityResult posts after Login returns OK, and repeats
	 * onCreate's user check and routing on the main thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -2:
				Log.e("CbgjIndex", "发送到handler");
				// Re-reads testtype so the routing below uses the stored value at this moment
				// rather than the one read in onCreate.
				SharedPreferences sp = getSharedPreferences(
						Constants.SETTING_TIYAN_BOX_PERFENCES_FILE_NAME, 0);
				testtype = sp.getInt("type", 0);

				try {
					user = SettingUtil.deSerialization(SettingUtil
							.getObject());
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				if (user != null) {
					Log.e("CbgjIndex", "判断user是否为空");
					// 有用户登陆
					Constants.sid = user.sid;
					ApiAccessor.user_req = user;
					// Routing: any non-zero service_type goes straight to init; with service_type
					// 0, testaccount "1" also goes to init, testtype 2 marks testaccount "2" then
					// goes to init, and anything else leads to the upgrade screen. Example:
					// service_type 0, testaccount not "1", testtype 2 loads the tabs.
					if (user.service_type != 0) {
						// 已开通管家服务，直接进入首页
						Log.e("CbgjIndex", "当前是黄金版会员");
						init();
					} else {
						//是否是体验账户
						if (Constants.testaccount.equals("1")) {
							Log.e("CbgjIndex", "当前是体验账户");
							init();
							
						} else {
							if (testtype == 2) {
								// The "2" mark is read again by popup position 4, which then
								// passes "test2" to the box screens.
								Constants.testaccount = "2";
								init();
							}else{
								// 提示用户升级
								Intent i = new Intent(CbgjIndex.this,
										Cjbjshengou.class);
								startActivity(i);
								finish();
							}
							
						}
					}
				} else {
					// 没有用户登陆
					Intent i = new Intent(CbgjIndex.this, Login.class);
					// Request code 21 is the one onActivityResult matches; only an OK result
					// brings control back into this handler.
					startActivityForResult(i, 21);
				}
				break;
			}
		}
	};

	/**
	 * Window feature must be requested before setContentView, otherwise the platform throws; the
	 * layout is then built before any user check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cbgjindex);
		// Publishes this activity through a shared static for code outside this class.
		Constants.context = this;
		MainApplication.registActivity(CbgjIndex.this);
		SharedPreferences sp = getSharedPreferences(
				Constants.SETTING_TIYAN_BOX_PERFENCES_FILE_NAME, 0);
		testtype = sp.getInt("type", 0);
		Log.e("TAG", "testtype:----------" + testtype);
		ll_view = (LinearLayout) findViewById(R.id.ll_view);
		// initLayout has to run before init, because init recolours onetitle and the tab rows and
		// initData fills lsvContent, all of which initLayout and initUI look up.
		initLayout();
		try {
			user = SettingUtil.deSerialization(SettingUtil.getObject());
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Copies the session id and user into shared statics; ApiAccessor.user_req is what
		// initData and the popup adapter read later.
		if (user != null) {
			// 有用户登陆
			Constants.sid = user.sid;
			ApiAccessor.user_req = user;
		}

		if (user != null) {
			// 有用户登陆
			Constants.sid = user.sid;
			ApiAccessor.user_req = user;
			// Same routing as in handler: membership, "1" test account or stored testtype 2 lead
			// to init; otherwise the upgrade screen.
			if (user.service_type != 0) {
				// 黄金版会员，继续加载子页面
				init();
			} else {
				// 未开通管家服务
				if (Constants.testaccount.equals("1")) {
					Log.e("TAG", "體驗（無盒子）");
					init();
				} else {
					if (testtype == 2) {
						Constants.testaccount = "2";
						Log.e("TAG", "體驗（有盒子）");
						init();
					} else{
						// 提示用户升级
						Intent i = new Intent(CbgjIndex.this, Cjbjshengou.class);
						startActivity(i);
						// Finishing removes this screen from the back stack so back from the
						// upgrade screen does not return here.
						finish();
					}

				}
			}
		} else {
			// 没有用户登陆
			Intent i = new Intent(CbgjIndex.this, Login.class);
			// With no stored user the fragments are not created; this screen waits for Login's
			// result on request 21.
			startActivityForResult(i, 21);
		}
	}

	/**
	 * Looks up views, attaches one shared listener to the three navigation entries and one
	 * listener per tab row, then calls initUI and setListener.
	 */
	public void initLayout() {
		wendalayout = (LinearLayout) findViewById(R.id.wendalayout);
		mylayout = (LinearLayout) findViewById(R.id.mylayout);
		fuwulayout = (LinearLayout) findViewById(R.id.fuwulayout);
		wendalayout = (LinearLayout) findViewById(R.id.wendalayout);
		mylayout = (LinearLayout) findViewById(R.id.mylayout);
		wendaimagebutton = (ImageButton) findViewById(R.id.wendaimagebutton);
		myimagebutton = (ImageButton) findViewById(R.id.myimagebutton);
		fuwuimagebutton = (ImageButton) findViewById(R.id.fuwuimagebutton);
		// The same listener serves both the layout and the image button of each entry; each match
		// starts the target screen and finishes this one.
		View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (wendalayout.equals(v) || wendaimagebutton.equals(v)) {
					Intent i = new Intent(CbgjIndex.this, WendaHome.class);
					startActivity(i);
					finish();
				} else if (fuwulayout.equals(v) || fuwuimagebutton.equals(v)) {
					Intent i = new Intent(CbgjIndex.this, ServiceHome.class);
					startActivity(i);
					finish();
				} else if (mylayout.equals(v) || myimagebutton.equals(v)) {
					Intent i = new Intent(CbgjIndex.this, UserMore.class);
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
		onetitle = (TextView) findViewById(R.id.onetitle);
		onetitle.setText("管家服务");
		twotitle = (TextView) findViewById(R.id.twotitle);
		twotitle.setText("车况检测");
		threetitle = (TextView) findViewById(R.id.threetitle);
		threetitle.setText("行车记录");
		fourtitle = (TextView) findViewById(R.id.fourtitle);
		fourtitle.setText("盒子收益");
		onelayout = (LinearLayout) findViewById(R.id.onelayout);
		// Each tab listener colours its own title and background as selected, resets the other
		// three, and shows its fragment while hiding the rest in one transaction. Example: tapping
		// threelayout shows recordFragment only.
		onelayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// fm is null before init, such as while Login is open, so the fragment fields are
				// still null and the click is ignored.
				if (fm == null) {
					return;
				}
				onetitle.setTextColor(0xff0085c9);
				twotitle.setTextColor(0xff777777);
				threetitle.setTextColor(0xff777777);
				fourtitle.setTextColor(0xff777777);
				onelayout
						.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				twolayout.setBackgroundResource(R.drawable.tab_guide_round);
				threelayout.setBackgroundResource(R.drawable.tab_guide_round);
				fourlayout.setBackgroundResource(R.drawable.tab_guide_round);
				ft = fm.beginTransaction();
				ft.hide(conditionFragment);
				ft.hide(recordFragment);
				ft.hide(scoreFragment);
				ft.show(serviceFragment);
				ft.commit();

			}
		});
		twolayout = (LinearLayout) findViewById(R.id.twolayout);
		twolayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (fm == null) {
					return;
				}
				onetitle.setTextColor(0xff777777);
				twotitle.setTextColor(0xff0085c9);
				threetitle.setTextColor(0xff777777);
				fourtitle.setTextColor(0xff777777);
				onelayout.setBackgroundResource(R.drawable.tab_guide_round);
				twolayout
						.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				threelayout.setBackgroundResource(R.drawable.tab_guide_round);
				fourlayout.setBackgroundResource(R.drawable.tab_guide_round);
				ft = fm.beginTransaction();
				ft.hide(serviceFragment);
				ft.show(conditionFragment);
				ft.hide(recordFragment);
				ft.hide(scoreFragment);
				ft.commit();

			}
		});
		threelayout = (LinearLayout) findViewById(R.id.threelayout);
		threelayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (fm == null) {
					return;
				}
				onetitle.setTextColor(0xff777777);
				twotitle.setTextColor(0xff777777);
				threetitle.setTextColor(0xff0085c9);
				fourtitle.setTextColor(0xff777777);
				onelayout.setBackgroundResource(R.drawable.tab_guide_round);
				twolayout.setBackgroundResource(R.drawable.tab_guide_round);
				threelayout
						.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				fourlayout.setBackgroundResource(R.drawable.tab_guide_round);
				ft = fm.beginTransaction();
				ft.hide(serviceFragment);
				ft.hide(conditionFragment);
				ft.show(recordFragment);
				ft.hide(scoreFragment);
				ft.commit();

			}
		});
		fourlayout = (LinearLayout) findViewById(R.id.fourlayout);
		fourlayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (fm == null) {
					return;
				}
				onetitle.setTextColor(0xff777777);
				twotitle.setTextColor(0xff777777);
				threetitle.setTextColor(0xff777777);
				fourtitle.setTextColor(0xff0085c9);
				onelayout.setBackgroundResource(R.drawable.tab_guide_round);
				twolayout.setBackgroundResource(R.drawable.tab_guide_round);
				threelayout.setBackgroundResource(R.drawable.tab_guide_round);
				fourlayout
						.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				ft = fm.beginTransaction();
				ft.hide(serviceFragment);
				ft.hide(conditionFragment);
				ft.hide(recordFragment);
				ft.show(scoreFragment);
				ft.commit();

			}
		});
		// initUI must run first because setListener attaches to btnShowOrdered, which initUI looks
		// up.
		initUI();
		setListener();
	}

	/**
	 * Creates four new fragments, adds all of them to ll_view under fixed tags, picks the visible
	 * one from the intent extra, commits once, then builds the popup menu.
	 */
	public void init() {
		conditionFragment = new CarConditionFragment();
		recordFragment = new DriveRecordFragment();
		scoreFragment = new DriveScoreFragment();
		serviceFragment = new GjServiceFragment();
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		ft.add(R.id.ll_view, conditionFragment, "conditionFragment");
		ft.add(R.id.ll_view, recordFragment, "recordFragment");
		ft.add(R.id.ll_view, scoreFragment, "scoreFragment");
		ft.add(R.id.ll_view, serviceFragment, "serviceFragment");

		// A missing extra reads as 0, so only an explicit 2 opens the car condition tab; every
		// other value shows serviceFragment and keeps the tab styling from the layout.
		type = getIntent().getIntExtra("type", 0);

		if (type == 2) {
			onetitle.setTextColor(0xff777777);
			twotitle.setTextColor(0xff0085c9);
			threetitle.setTextColor(0xff777777);
			fourtitle.setTextColor(0xff777777);
			onelayout.setBackgroundResource(R.drawable.tab_guide_round);
			twolayout
					.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
			threelayout.setBackgroundResource(R.drawable.tab_guide_round);
			fourlayout.setBackgroundResource(R.drawable.tab_guide_round);
			ft.hide(serviceFragment);
			ft.hide(recordFragment);
			ft.hide(scoreFragment);
			ft.show(conditionFragment);
		} else {
			ft.hide(conditionFragment);
			ft.hide(recordFragment);
			ft.hide(scoreFragment);
			ft.show(serviceFragment);
		}
		// One commit applies the four adds and the visibility choice together.
		ft.commit();
		initData(); // 加载更多下拉菜单
	}

	/**
	 * Builds entries with ids 0 to 4. Entry 0 is added whenever user_req is set, and entry 4 only
	 * for service_type 1 or 3 or testtype 2. Example: service_type 3 gives five entries;
	 * service_type 0 with testtype 0 gives four.
	 */
	private void initData() {
		mMenus = new ArrayList<Menutbl>();
		if (ApiAccessor.user_req != null) {
			if (testtype == 2) {
				Menutbl mMenutbl = new Menutbl();
				mMenutbl.setId(0);
				mMenutbl.setName("了解车帮管家");
				mMenus.add(mMenutbl);
			} else if (ApiAccessor.user_req.service_type == 0) {
				Menutbl mMenutbl = new Menutbl();
				mMenutbl.setId(0);
				mMenutbl.setName("了解车帮管家");
				mMenus.add(mMenutbl);
			} else {
				Menutbl mMenutbl = new Menutbl();
				mMenutbl.setId(0);
				mMenutbl.setName("了解车帮管家");
				mMenus.add(mMenutbl);
			}

		}
		// Entries 1 to 3 are added whether or not user_req is set.
		Menutbl mMenutb2 = new Menutbl();
		mMenutb2.setId(1);
		mMenutb2.setName("我的管家订单");
		mMenus.add(mMenutb2);

		Menutbl mMenutb3 = new Menutbl();
		mMenutb3.setId(2);
		mMenutb3.setName("我的管家收益");
		mMenus.add(mMenutb3);

		Menutbl mMenutb4 = new Menutbl();
		mMenutb4.setId(3);
		mMenutb4.setName("分享车帮管家");
		mMenus.add(mMenutb4);
		if (ApiAccessor.user_req != null
				&& (ApiAccessor.user_req.service_type == 1
						|| testtype == 2 || ApiAccessor.user_req.service_type == 3)) {
			Menutbl mMenutb5 = new Menutbl();
			mMenutb5.setId(4);
			mMenutb5.setName("绑定车帮盒子");
			mMenus.add(mMenutb5);
		}

		// The adapter acts on list position rather than id, so positions 0 to 4 line up with ids 0
		// to 4 whenever user_req is set.
		mListContentAdapter = new ListContentAdapter();
		mListContentAdapter.setMenus(mMenus);
		lsvContent.setAdapter(mListContentAdapter);
	}// 加载更多下拉菜单

	/**
	 * The popup view is inflated without a parent so it can serve as PopupWindow content;
	 * lsvContent is found now so initData can fill it before the popup is first shown.
	 */
	private void initUI() {
		btnShowOrdered = (LinearLayout) findViewById(R.id.btn_show_ordered);

		llyPopView = LayoutInflater.from(this).inflate(R.layout.popup_view,
				null);
		lsvContent = (ListView) llyPopView.findViewById(R.id.lsv_content);
	}

	private void setListener() {
		btnShowOrdered.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The fourth constructor argument makes the popup focusable; the popup is built
				// once and reused afterwards.
				if (mPopupWindow == null) {
					mPopupWindow = new PopupWindow(llyPopView,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, true);
					mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}
				// Drops the popup directly below btnShowOrdered with no offset.
				mPopupWindow.showAsDropDown(btnShowOrdered, 0, 0);
			}
		});

	}

	/**
	 * Adapter over the menu list handed in by initData; getItemId returns the position itself.
	 */
	class ListContentAdapter extends BaseAdapter {
		private List<Menutbl> menus;

		public ListContentAdapter() {
			super();

		}

		public List<Menutbl> getMenus() {
			return menus;
		}

		public void setMenus(List<Menutbl> menus) {
			this.menus = menus;
		}

		/**
		 * Count and items come straight from the list set by setMenus, which must be called before
		 * the list view asks for rows.
		 */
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
			return position;
		}

		/**
		 * Reuses convertView when given, inflating and tagging a new holder otherwise; then sets
		 * the label, picks an icon by position and binds the click action for that position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = null;
			ViewHolder holder = null;
			if (convertView != null) {
				v = convertView;
			} else {
				v = LayoutInflater.from(CbgjIndex.this).inflate(
						R.layout.pop_list_item, null);
				holder = new ViewHolder();
				holder.txtName = (TextView) v.findViewById(R.id.txt_name);
				holder.icon = (ImageButton) v.findViewById(R.id.btnDel);
				holder.line_select = (LinearLayout) v
						.findViewById(R.id.line_select);
				v.setTag(holder);
			}
			// Read back from the tag so recycled and new rows go through the same path.
			holder = (ViewHolder) v.getTag();
			// Concatenating with "" turns a null name into the text "null" instead of throwing.
			holder.txtName.setText("" + menus.get(position).getName());
			// Icons follow position: with testtype 2 all five positions get icons; with
			// service_type 0 only positions 0 to 3 do; otherwise positions 0 to 4.
			if (testtype == 2) {
				if (position == 0) {
					holder.icon
							.setBackgroundResource(R.drawable.ofm_collect_icon_shenqing);
				} else if (position == 1) {
					holder.icon
							.setBackgroundResource(R.drawable.ofm_collect_icon_dingdan);
				} else if (position == 2) {
					holder.icon
							.setBackgroundResource(R.drawable.ofm_collect_icon_shouyi);
				} else if (position == 3) {
					holder.icon
							.setBackgroundResource(R.drawable.ofm_collect_icon_fenxiang);
				} else if (position == 4) {
					holder.icon
							.setBackgroundResource(R.drawable.ofm_collect_icon_bingbox);
				}
			} else {
				if (ApiAccessor.user_req.service_type == 0) {
					if (position == 0) {
						holder.icon
								.setBackgroundResource(R.drawable.ofm_collect_icon_shenqing);
					} else if (position == 1) {
						holder.icon
								.setBackgroundResource(R.drawable.ofm_collect_icon_dingdan);
					} else if (position == 2) {
						holder.icon
								.setBackgroundResource(R.drawable.ofm_collect_icon_shouyi);
					} else if (position == 3) {
						holder.icon
								.setBackgroundResource(R.drawable.ofm_collect_icon_fenxiang);
					}
				} else {
					if (position == 0) {
						holder.icon
								.setBackgroundResource(R.drawable.ofm_collect_icon_shenqing);
					} else if (position == 1) {
						holder.icon
								.setBackgroundResource(R.drawable.ofm_collect_icon_dingdan);
					} else if (position == 2) {
						holder.icon
								.setBackgroundResource(R.drawable.ofm_collect_icon_shouyi);
					} else if (position == 3) {
						holder.icon
								.setBackgroundResource(R.drawable.ofm_collect_icon_fenxiang);
					} else if (position == 4) {
						holder.icon
								.setBackgroundResource(R.drawable.ofm_collect_icon_bingbox);
					}
				}
			}

			// A new listener is set on every bind, capturing this call's final position, so a
			// recycled row acts for the item it now shows.
			holder.line_select.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With testtype 2: position 0 opens the upgrade screen and finishes, 1 and 2
					// open the orders and earnings pages, 3 opens sharing, and 4 opens
					// ReBingBoxActivity.
					if (testtype == 2) {
						Log.e("TAG", "testtype");
						if (position == 0) {
							Intent i = new Intent(CbgjIndex.this,
									Cjbjshengou.class);
							startActivity(i);
							finish();
						} else if (position == 1) {
							Intent intent = new Intent(CbgjIndex.this,
									Cjbjshengou.class);
							// The page address is Constants.guangjiaurl plus a fixed path plus the
							// session id, passed to Cjbjshengou in the "urls" extra.
							intent.putExtra(
									"urls",
									Constants.guangjiaurl
											+ "/mobile/index.php?m=default&c=user&a=my_order&sid="
											+ ApiAccessor.user_req.sid);
							startActivity(intent);
						} else if (position == 2) {
							Intent intent = new Intent(CbgjIndex.this,
									Cjbjshengou.class);
							intent.putExtra(
									"urls",
									Constants.guangjiaurl
											+ "/mobile/index.php?m=default&c=myprofix&a=profix_index&sid="
											+ ApiAccessor.user_req.sid);
							startActivity(intent);
						} else if (position == 3) {
							Intent intent = new Intent(CbgjIndex.this,
									ShareList.class);
							intent.putExtra("shareurl",
									"http://app.example/mobile/index.php");
							intent.putExtra("extinfo", "车帮管家，会省钱挣钱的安全管家");
							intent.putExtra("title", "车帮管家，会省钱挣钱的安全管家");
							intent.putExtra("description",
									"尊享管家服务，专配车帮盒子，稳得驾驶收益。用管家，有惊喜！");
							intent.putExtra("linkmsg",
									"尊享管家服务，专配车帮盒子，稳得驾驶收益。用管家，有惊喜！");
							intent.putExtra("titletxt", "分享");
							// The share screen receives its link, title and description texts as
							// extras, with "type" set to 1.
							intent.putExtra("type", 1);
							startActivity(intent);
						} else if (position == 4) {
							Intent intent = new Intent(CbgjIndex.this,
									ReBingBoxActivity.class);
							// Passes "test2" only when testaccount was set to "2" in the routing
							// step, and an empty string otherwise.
							if (Constants.testaccount.equals("2")) {
								intent.putExtra("type", "test2");
							} else {
								intent.putExtra("type", "");
							}
							startActivity(intent);
						}
					} else {
						// Without testtype 2, positions 0 to 3 behave as above; with service_type
						// 0 position 4 has no action.
						if (ApiAccessor.user_req.service_type == 0) {
							if (position == 0) {
								Intent i = new Intent(CbgjIndex.this,
										Cjbjshengou.class);
								startActivity(i);
								finish();
							} else if (position == 1) {
								Intent intent = new Intent(CbgjIndex.this,
										Cjbjshengou.class);
								intent.putExtra(
										"urls",
										Constants.guangjiaurl
												+ "/mobile/index.php?m=default&c=user&a=my_order&sid="
												+ ApiAccessor.user_req.sid);
								startActivity(intent);
							} else if (position == 2) {
								Intent intent = new Intent(CbgjIndex.this,
										Cjbjshengou.class);
								intent.putExtra(
										"urls",
										Constants.guangjiaurl
												+ "/mobile/index.php?m=default&c=myprofix&a=profix_index&sid="
												+ ApiAccessor.user_req.sid);
								startActivity(intent);
							} else if (position == 3) {
								Intent intent = new Intent(CbgjIndex.this,
										ShareList.class);
								intent.putExtra("shareurl",
										"http://app.example/mobile/index.php");
								intent.putExtra("extinfo", "车帮管家，会省钱挣钱的安全管家");
								intent.putExtra("title", "车帮管家，会省钱挣钱的安全管家");
								intent.putExtra("description",
										"尊享管家服务，专配车帮盒子，稳得驾驶收益。用管家，有惊喜！");
								intent.putExtra("linkmsg",
										"尊享管家服务，专配车帮盒子，稳得驾驶收益。用管家，有惊喜！");
								intent.putExtra("titletxt", "分享");
								intent.putExtra("type", 1);
								startActivity(intent);
							}
						} else {
							if (position == 0) {
								Intent i = new Intent(CbgjIndex.this,
										Cjbjshengou.class);
								startActivity(i);
								finish();
							} else if (position == 1) {
								Intent intent = new Intent(CbgjIndex.this,
										Cjbjshengou.class);
								intent.putExtra(
										"urls",
										Constants.guangjiaurl
												+ "/mobile/index.php?m=default&c=user&a=my_order&sid="
												+ ApiAccessor.user_req.sid);
								startActivity(intent);
							} else if (position == 2) {
								Intent intent = new Intent(CbgjIndex.this,
										Cjbjshengou.class);
								intent.putExtra(
										"urls",
										Constants.guangjiaurl
												+ "/mobile/index.php?m=default&c=myprofix&a=profix_index&sid="
												+ ApiAccessor.user_req.sid);
								startActivity(intent);
							} else if (position == 3) {
								Intent intent = new Intent(CbgjIndex.this,
										ShareList.class);
								intent.putExtra("shareurl",
										"http://app.example/mobile/index.php");
								intent.putExtra("extinfo", "车帮管家，会省钱挣钱的安全管家");
								intent.putExtra("title", "车帮管家，会省钱挣钱的安全管家");
								intent.putExtra("description",
										"尊享管家服务，专配车帮盒子，稳得驾驶收益。用管家，有惊喜！");
								intent.putExtra("linkmsg",
										"尊享管家服务，专配车帮盒子，稳得驾驶收益。用管家，有惊喜！");
								intent.putExtra("titletxt", "分享");
								intent.putExtra("type", 1);
								startActivity(intent);
							} else if (position == 4) {
								// Only service_type 1 or 3 reaches a box screen: is_bang 0 opens
								// the bind flow, is_bang 1 opens ReBingBoxActivity, and any other
								// is_bang does nothing. Example: service_type 2 shows the
								// membership toast.
								if (ApiAccessor.user_req.service_type == 1
										|| ApiAccessor.user_req.service_type == 3) {
									if (ApiAccessor.user_req.is_bang == 0) {
										Intent intent = new Intent(
												CbgjIndex.this,
												BindCjBoxFristActivity.class);
										if (Constants.testaccount.equals("2")) {
											intent.putExtra("type", "test2");
										} else {
											intent.putExtra("type", "");
										}
										startActivity(intent);
									} else if (ApiAccessor.user_req.is_bang == 1) {
										Intent intent = new Intent(
												CbgjIndex.this,
												ReBingBoxActivity.class);
										startActivity(intent);
									}

								} else {
									Toast.makeText(CbgjIndex.this,
											"请先开通车帮管家黄金版/白银版会员",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}

					// Every row click closes the popup, including position 0, which has already
					// finished the activity.
					mPopupWindow.dismiss();
				}
			});

			return v;
		}

	}

	/**
	 * Caches the label, icon and clickable row of one list item so rebinding skips findViewById.
	 */
	class ViewHolder {
		public TextView txtName;
		public ImageButton icon;
		private LinearLayout line_select;

	}

	/**
	 * Back is consumed and shows the exit confirmation instead of the default finish; all other
	 * keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 退出系统
			exit();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	// 退出系统
	public void exit() {
		// Confirm resets ApiAccessor.loading, calls MainApplication.clearActivity and finishes;
		// cancel only closes the dialog.
		new AlertDialog.Builder(this)
				.setMessage("您确认要退出车帮系统?")
				.setPositiveButton("确 定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								ApiAccessor.loading = false;
								MainApplication.clearActivity();
								finish();
							}
						})
				.setNegativeButton("取 消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();

	}

	/**
	 * The analytics agent's onResume and onPause calls are paired with the activity's own
	 * lifecycle callbacks.
	 */
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	// 接受回调数据

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 21 with result -1 (Activity.RESULT_OK) restarts routing; any other result
		// leaves the screen without fragments, so the tabs stay inactive.
		switch (requestCode) {
		case 21:// 登录页返回
			switch (resultCode) {
			case -1:
				Log.e("CbgjIndex", "数据返回成功");
				// Posting to handler runs the routing after onActivityResult has returned, on the
				// same main thread.
				handler.sendEmptyMessage(-2);

				break;
			}
			break;
		}
	}
}
