/*
 * Shows a member's service page: on a background thread it fetches the housekeeper record for
 * Constants.testaccount, then shows membership status, the assigned master's profile, unread
 * message counts and four card balances. getData runs each time the view is created and each time
 * the fragment resumes, and hands the "info" object to handler with what 1, so every view update
 * happens on the handler's thread. bindViews must fill the view fields before any message is
 * handled, because handleMessage writes straight into them. Clicks go through onClick, either to
 * other screens or to getCallPhoneDialog, which asks before placing a call. The uid and mobile
 * saved while showing the master are what the online-question and call buttons use later.
 */
package com.ixroria.client.ui.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.model.CardVoucherInfo;
import com.ixroria.client.ui.Cjbjshengou;
import com.ixroria.client.ui.EditorRemindActivity;
import com.ixroria.client.ui.MasterRemindActivity;
import com.ixroria.client.ui.MyTiwen;
import com.ixroria.client.ui.SelectCardAdapter;
import com.ixroria.client.ui.SelectWorkerActivity;
import com.ixroria.client.ui.SystemRemindActivity;
import com.ixroria.client.ui.WebViews;
import com.ixroria.client.util.Constants;
import com.ixroria.imageviewloader.ImageDownloader;
import com.ixroria.widget.HorizontalListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class GjServiceFragment extends Fragment implements OnClickListener {
	/**
	 * 专属师傅电话
	 */
	private TextView mTxt_call_phone;
	/**
	 * 在线提问
	 */
	private TextView mTxt_online;
	/**
	 * 选择专属师傅
	 */
	private TextView mTxt_select_teachar;
	/**
	 * Root of the inflated layout; bindViews finds every child view through it.
	 */
	View view;
	private HorizontalListView mHorizontallistView;
	/**
	 * 专属师傅头像
	 */
	private ImageView mImd_userImaag;
	/**
	 * 管家消息
	 */
	private LinearLayout mLl_gj_msg;
	/**
	 * 系统消息
	 */
	private LinearLayout mLl_xt_msg;
	/**
	 * 评价消息
	 */
	private LinearLayout mLl_pj_msg;
	/**
	 * 专属师傅名字
	 */
	private TextView mUsername;
	/**
	 * 专属师傅所在地区
	 */
	private TextView mTxt_local;
	/**
	 * 专属师傅所擅长什么
	 */
	private TextView mText_good_at;
	/**
	 * 专属师傅所擅长的品牌
	 */
	private TextView mText_brans;
	/**
	 * 系统消息数量
	 */
	private TextView txt_xt_num;
	/**
	 * 管家消息数量
	 */
	private TextView txt_gj_num;
	/**
	 * 拨号对话框中的电话号码
	 */
	private TextView mText_phone_number;
	/**
	 * 客服电话
	 */
	TextView txt_phone;
	/**
	 * Holds the latest call dialog; getCallPhoneDialog replaces it on each call, and the dialog's
	 * buttons dismiss whatever this field holds at that moment.
	 */
	Dialog dialog;
	/**
	 * 拨打
	 */
	private TextView txt_btn_call;
	private TextView txt_btn_cancel;
	private TextView mText_name;
	SelectCardAdapter cardAdapter;
	/**
	 * True while ll_view is expanded; starting false makes the first tap on img_down expand it.
	 */
	boolean isClick = false;
	ImageView img_isweiwang;
	ImageView img_islevel;
	ImageView img_ispro;
	ImageView img_isshufu;
	LinearLayout ll_shifu, ll_select_master, ll_view;
	ImageView img_down;
	/**
	 * Static, so one value is shared by every instance of the class; it holds master_info.mobile
	 * from the last time a master was shown, and the master call button dials it.
	 */
	public static String mobile = "";
	/**
	 * Master uid sent to MyTiwen as the "uid" extra; it stays "" until a master_info object has
	 * been shown.
	 */
	public String uid = "";
	TextView txt_date, txt_statue, text_tip_date, txt_tip_statue, txt_username;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_fragment_gjservice, null);
		// Fields are bound before the fetch thread starts, so a fast reply cannot reach
		// handleMessage while the views are still null.
		bindViews();
		new Thread() {
			public void run() {
				getData();
			};
		}.start();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetching again on every resume means that data changed in screens opened from here, such
		// as choosing a master, shows up on return.
		new Thread() {
			public void run() {
				getData();
			};
		}.start();
	}

	/**
	 * Blocking network call, so it runs only on the threads started above; a message is posted
	 * only when errCode reads 0, which optInt also returns when the key is missing. Example:
	 * {"errCode":0,"info":{...}} sends what 1 with the info object, while errCode 3 sends nothing
	 * and the screen keeps its old values.
	 */
	private void getData() {
		try {
			JSONObject JsonObject = ApiAccessor
					.getHousekeeper(Constants.testaccount);
			Log.e("GjServiceFragment", "JsonObject;" + JsonObject);
			if (!TextUtils.isEmpty(JsonObject.toString())) {
				int erroCode = JsonObject.optInt("errCode");
				JSONObject mjObject = JsonObject.optJSONObject("info");
				if (erroCode == 0) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = mjObject;
					handler.sendMessage(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A Handler built with no arguments is bound to the looper of the thread that constructs the
	 * fragment, which is where handleMessage runs and touches the views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				JSONObject mjObject = (JSONObject) msg.obj;
				int state = mjObject.optInt("state");
				// State 8 stores type 0 in the preferences file, opens Cjbjshengou and finishes
				// the host activity; the rest of this case still runs afterwards.
				if (state == 8) {
					SharedPreferences perfences = getActivity()
							.getSharedPreferences(Constants.SETTING_TIYAN_BOX_PERFENCES_FILE_NAME,
									Activity.MODE_PRIVATE);
					perfences.edit().putInt("type", 0).commit();
					Intent intent = new Intent(getActivity(),Cjbjshengou.class);
					getActivity().startActivity(intent);
					getActivity().finish();
				}
				
				// The trial labels and the test_s_time/test_e_time range are used only when
				// Constants.testaccount is "2" and state is 7; every other case shows the service
				// labels and open_time/close_time.
				if (Constants.testaccount.equals("2") && state == 7) {
					txt_tip_statue.setText("体验状态：");
					text_tip_date.setText("体验期限：");
					txt_username.setText("车帮管家体验会员");
					// Colours are ARGB ints: 0xFF008F00 is opaque green for a normal state and
					// 0xFFFF0000 is opaque red for an expired one.
					txt_statue.setTextColor(0xFF008F00);
					txt_statue.setText("正常");
					txt_date.setText(mjObject.optString("test_s_time") + "至"
							+ mjObject.optString("test_e_time"));
				} else {
					txt_tip_statue.setText("服务状态：");
					text_tip_date.setText("服务期限：");
					// Only service_type values 1, 2 and 3 set a membership name; any other value
					// leaves the text as it was.
					if (mjObject.optInt("service_type") == 1) {
						txt_username.setText("车帮管家黄金版会员");
					} else if (mjObject.optInt("service_type") == 2) {
						txt_username.setText("车帮管家基础版会员");
					} else if (mjObject.optInt("service_type") == 3) {
						txt_username.setText("车帮管家白银版会员");
					}
					// Only is_outdate 0 counts as normal; any other value, such as 1, shows the
					// expired state.
					if (mjObject.optInt("is_outdate") == 0) {
						txt_statue.setTextColor(0xFF008F00);
						txt_statue.setText("正常");
					} else {
						txt_statue.setText("已过期");
						txt_statue.setTextColor(0xFFFF0000);
					}
					txt_date.setText(mjObject.optString("open_time") + "至"
							+ mjObject.optString("close_time"));
				}

				// optString gives "" when the key is missing, so an absent master (or a JSON null,
				// which is no object) also shows the select-master panel.
				JSONObject object = mjObject.optJSONObject("master_info");
				// A master_info that is missing, an empty string or not an object shows the
				// select-master panel instead of the profile.
				if (mjObject.optString("master_info").equals("")
						|| object == null) {
					ll_select_master.setVisibility(View.VISIBLE);
					ll_shifu.setVisibility(View.GONE);
				} else {
					ll_select_master.setVisibility(View.GONE);
					ll_shifu.setVisibility(View.VISIBLE);
					uid = object.optString("uid");
					mUsername.setText(object.optString("name"));
					// The avatar is downloaded only when the URL is longer than five characters
					// and the fragment is still attached, so "" or a short placeholder keeps the
					// current image.
					if (object.optString("avatar").length() > 5) {
						if (getActivity() != null) {
							ImageDownloader imloder = new ImageDownloader(getActivity());
							imloder.download(object.optString("avatar"), mImd_userImaag);
						}
					}
					mText_good_at.setText(object.optString("workertype"));
					mText_brans.setText(object.optString("chexings"));
					mTxt_local.setText(object.optString("cityname"));
					mobile = object.optString("mobile");
					// Grades 1 to 4 each pick a level icon; any other grade, including 0 when the
					// key is missing, leaves the current image.
					int grade = object.optInt("grade");
					if (grade == 1) {
						img_islevel.setImageResource(R.drawable.shifutype1);
					} else if (grade == 2) {
						img_islevel.setImageResource(R.drawable.shifutype2);
					} else if (grade == 3) {
						img_islevel.setImageResource(R.drawable.shifutype3);
					} else if (grade == 4) {
						img_islevel.setImageResource(R.drawable.shifutype4);
					}
					// Values 1 to 5 each pick a badge icon; other values leave the image
					// unchanged.
					int daren_gree = object.optInt("daren_gree");
					if (daren_gree == 1) {
						img_isweiwang.setImageResource(R.drawable.weiwangiocn_1);
					} else if (daren_gree == 2) {
						img_isweiwang.setImageResource(R.drawable.weiwangiocn_2);
					} else if (daren_gree == 3) {
						img_isweiwang.setImageResource(R.drawable.weiwangiocn_3);
					} else if (daren_gree == 4) {
						img_isweiwang.setImageResource(R.drawable.weiwangiocn_4);
					} else if (daren_gree == 5) {
						img_isweiwang.setImageResource(R.drawable.weiwangiocn_5);
					}
				}
				// Badges are shown only for non-zero counts, so a missing key, which reads as 0,
				// hides them.
				int masterCount = mjObject.optInt("master_count");
				if (masterCount != 0) {
					txt_gj_num.setText(masterCount + "");
					txt_gj_num.setVisibility(View.VISIBLE);
				} else {
					txt_gj_num.setVisibility(View.GONE);
				}
				int edit_count = mjObject.optInt("sys_count");
				if (edit_count != 0) {
					txt_xt_num.setText(edit_count + "");
					txt_xt_num.setVisibility(View.VISIBLE);
				} else {
					txt_xt_num.setVisibility(View.GONE);
				}
				// Four cards are always built in this fixed order, and the item click handler
				// reads them back by position. An empty or missing value becomes "0":
				// "3G_card":"2" gives num "2", and no "oil" key gives "0".
				ArrayList<CardVoucherInfo> list = new ArrayList<CardVoucherInfo>();
				CardVoucherInfo info = new CardVoucherInfo();
				info.setCardname("流量卡");
				if (mjObject.optString("3G_card").equals("")) {
					info.setNum("0");
				} else {
					info.setNum(mjObject.optString("3G_card")+ "");
				}
				list.add(info);
				CardVoucherInfo info1 = new CardVoucherInfo();
				info1.setCardname("美容卡");
				if (mjObject.optString("card").equals("")) {
					info1.setNum("0");
				} else {
					info1.setNum(mjObject.optString("card")+ "");
				}
				list.add(info1);
				CardVoucherInfo info2 = new CardVoucherInfo();
				info2.setCardname("代金卡");
				if (mjObject.optString("coupon").equals("")) {
					info2.setNum("0");
				} else {
					info2.setNum(mjObject.optString("coupon")+ "");
				}
				list.add(info2);
				CardVoucherInfo info3 = new CardVoucherInfo();
				info3.setCardname("加油卡");
				if (mjObject.optString("oil").equals("")) {
					info3.setNum("0");
				} else {
					info3.setNum(mjObject.optString("oil")+ "");
				}
				list.add(info3);

				// The adapter is rebuilt with the new list on every refresh, but only while the
				// fragment is attached, because it needs the activity as its context.
				if (getActivity() != null) {
					cardAdapter = new SelectCardAdapter(getActivity(), list);
					mHorizontallistView.setAdapter(cardAdapter);
					cardAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	};


	private void bindViews() {
		mTxt_select_teachar = (TextView) view.findViewById(R.id.txt_select_teachar);
		mImd_userImaag = (ImageView) view.findViewById(R.id.imd_userImaag);
		mUsername = (TextView) view.findViewById(R.id.username);
		mTxt_local = (TextView) view.findViewById(R.id.txt_local);
		mText_good_at = (TextView) view.findViewById(R.id.text_good_at);
		mText_brans = (TextView) view.findViewById(R.id.text_brans);
		mTxt_call_phone = (TextView) view.findViewById(R.id.txt_call_phone);
		mTxt_online = (TextView) view.findViewById(R.id.txt_online);
		mLl_gj_msg = (LinearLayout) view.findViewById(R.id.ll_gj_msg);
		mLl_xt_msg = (LinearLayout) view.findViewById(R.id.ll_xt_msg);
		mLl_pj_msg = (LinearLayout) view.findViewById(R.id.ll_pj_msg);
		mHorizontallistView = (HorizontalListView) view.findViewById(R.id.horizontallistView);
		txt_gj_num = (TextView) view.findViewById(R.id.txt_gj_num);
		txt_xt_num = (TextView) view.findViewById(R.id.txt_xt_num);
		txt_phone = (TextView) view.findViewById(R.id.txt_phone);
		ll_select_master = (LinearLayout) view.findViewById(R.id.ll_select_master);
		ll_shifu = (LinearLayout) view.findViewById(R.id.ll_shifu);
		img_isshufu = (ImageView) view.findViewById(R.id.img_isshufu);
		img_ispro = (ImageView) view.findViewById(R.id.img_ispro);
		img_islevel = (ImageView) view.findViewById(R.id.img_islevel);
		img_isweiwang = (ImageView) view.findViewById(R.id.img_isweiwang);
		txt_tip_statue = (TextView) view.findViewById(R.id.txt_tip_statue);
		text_tip_date = (TextView) view.findViewById(R.id.text_tip_date);
		img_down = (ImageView) view.findViewById(R.id.img_down);
		txt_username = (TextView) view.findViewById(R.id.txt_username);
		txt_statue = (TextView) view.findViewById(R.id.txt_statue);
		txt_date = (TextView) view.findViewById(R.id.txt_date);
		ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
		mHorizontallistView
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
											int position, long id) {
						// The card's num is parsed as an integer, and only a positive count opens
						// WebViews. Its "urls" extra is taojingurl + "/dutycards/index/sid/" plus
						// the URL-encoded session id, so a sid of "a b" becomes "a+b".
						int num = Integer.valueOf(((CardVoucherInfo) cardAdapter.getItem()
								.get(position)).getNum());
						if (num > 0) {
							try {
								Intent i = new Intent(getActivity(),
										WebViews.class);
								i.putExtra(
										"urls",
										Constants.taojingurl
												+ "/dutycards/index/sid/"
												+ URLEncoder.encode(
														ApiAccessor.user_req.sid,
														"UTF-8"));
								startActivity(i);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
				});

		// Every listener below goes to this fragment's onClick, which dispatches by view id.
		mTxt_call_phone.setOnClickListener(this);
		mTxt_select_teachar.setOnClickListener(this);
		mLl_gj_msg.setOnClickListener(this);
		mLl_xt_msg.setOnClickListener(this);
		mLl_pj_msg.setOnClickListener(this);
		img_down.setOnClickListener(this);
		txt_phone.setOnClickListener(this);
		mTxt_online.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_phone:
			getCallPhoneDialog("确认拨打车帮客服电话吗？", "4000-000-000");
			break;
		// Each tap flips isClick and switches both the arrow image and the visibility of ll_view,
		// so the two always match.
		case R.id.img_down:
			if (!isClick) {
				isClick = true;
				img_down.setImageResource(R.drawable.up_btn);
				ll_view.setVisibility(View.VISIBLE);
			} else {
				isClick = false;
				img_down.setImageResource(R.drawable.bottom_btn);
				ll_view.setVisibility(View.GONE);
			}
			break;
		case R.id.txt_select_teachar:
			Intent intent = new Intent(getActivity(), SelectWorkerActivity.class);
			startActivity(intent);
			break;
		case R.id.txt_call_phone:
			// Uses the static mobile from the last refresh that had a master; before that it is
			// "", and the dialog shows no number.
			getCallPhoneDialog("确认拨打专属师傅电话吗？", mobile);
			break;
		case R.id.txt_online:
			Intent i = new Intent(getActivity(), MyTiwen.class);
			i.putExtra("uid", uid);
			startActivity(i);
			break;

		case R.id.ll_gj_msg:
			Intent mintent3 = new Intent(getActivity(), MasterRemindActivity.class);
			startActivity(mintent3);
			break;
		case R.id.ll_xt_msg:
			Intent mintent2 = new Intent(getActivity(), SystemRemindActivity.class);
			startActivity(mintent2);
			break;
		case R.id.ll_pj_msg:
			Intent mintent1 = new Intent(getActivity(), EditorRemindActivity.class);
			startActivity(mintent1);
			break;

		default:
			break;
		}
	}




	/**
	 * Builds a new confirm dialog each time and binds its four views into the fields. The window
	 * is sized after show(): its width is 80% of the display width (a 1080-pixel display gives
	 * 864) and its height wraps the content.
	 */
	private void getCallPhoneDialog(String Message, final String mobilenumber) {
		dialog = new Dialog(getActivity(), R.style.dialog);
		dialog.show();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout(
				(int) (getActivity().getWindowManager().getDefaultDisplay()
						.getWidth() * 0.8), LayoutParams.WRAP_CONTENT);
		dialog.setContentView(R.layout.layout_dialog_view);
		mText_name = (TextView) dialog.findViewById(R.id.text_name);
		mText_phone_number = (TextView) dialog.findViewById(R.id.text_phone_number);
		txt_btn_call = (TextView) dialog.findViewById(R.id.txt_btn_call);
		txt_btn_cancel = (TextView) dialog.findViewById(R.id.txt_btn_cancel);
		mText_name.setText(Message);
		mText_phone_number.setText(mobilenumber);
		txt_btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		txt_btn_call.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// Android allows only with the CALL_PHONE permission. The number is sent as a
				// "tel:" URI.
				dialog.dismiss();
				Intent intent = new Intent(android.content.Intent.ACTION_CALL,
						Uri.parse("tel:" + mobilenumber));
				startActivity(intent);
			}
		});
	}
}
