/*
 * Shows the signed-in user's profile hub. onResume restores the saved user through SettingUtil and
 * copies its sid into Constants and ApiAccessor. loginstatus then loads the avatar, and getUpdates
 * fetches the profile JSON on a worker thread. updateInfo posts that JSON to the UI thread through
 * the shared handler to fill in the name, city, gender and badge icons. One click listener routes
 * the rows and tabs. The profile row is opened for a result, so onActivityResult can reload the
 * avatar and data after an edit, and Back asks for confirmation first.
 */
package com.ixroria.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.Login;
import com.ixroria.client.ShareList;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.api.SettingUtil;
import com.ixroria.client.app.MainApplication;
import com.ixroria.client.model.User;
import com.ixroria.client.util.Constants;
import com.ixroria.imageviewloader.ImageDownloader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views found in onCreate plus the last profile response; getUpdates writes
 * myfrofilesjson from a worker thread and updateInfo reads it on the UI thread.
 */
public class UserMore extends Activity {

	private RelativeLayout user_icon_liner;

	public String reqstrinfo = "";
	/**
	 * Created when the activity is constructed on the main thread, so runnables posted from the
	 * fetch thread run where views may be touched.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	/**
	 * Null until the first fetch returns; each later fetch replaces it, and updateInfo reads
	 * whatever value it holds when its runnable runs.
	 */
	private JSONObject myfrofilesjson = null;
	private ImageView user_icon;// 头像
	private ImageView mobilecheck, iscar, isopen, daxieicon, haowenicon,
			weiwangiocn;
	private ImageDownloader imageDownloader;
	/**
	 * Set in onResume; loginstatus and onActivityResult read user.icon, so both rely on onResume
	 * having restored a non-null user.
	 */
	User user;
	private RelativeLayout scangline, messageline, location, share_center,
			tuiguang, qianbaoline, jifenxinxiline, wendacgline, myygxline,
			carinfoline, mycoupon;
	private TextView name, cityname;
	private ImageView sex;
	private RelativeLayout mywendaline;
	private ImageButton wendaimagebutton, guanjiaimagebutton, fuwuimagebutton;
	private LinearLayout xtmessageliner, guanjialayout, fuwulayout,
			wendalayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usermore);
		// Registered here so that MainApplication.clearActivity, called from exit, can act on this
		// screen too.
		MainApplication.registActivity(this);
		// Points the shared Constants.context at this screen; UserOptions does the same in its own
		// onCreate, so the last screen created wins.
		Constants.context = this;
		imageDownloader = new ImageDownloader(this);
		mobilecheck = (ImageView) findViewById(R.id.mobilecheck);
		iscar = (ImageView) findViewById(R.id.iscar);
		isopen = (ImageView) findViewById(R.id.isopen);
		mobilecheck = (ImageView) findViewById(R.id.mobilecheck);
		iscar = (ImageView) findViewById(R.id.iscar);
		isopen = (ImageView) findViewById(R.id.isopen);

		daxieicon = (ImageView) findViewById(R.id.daxieicon);
		haowenicon = (ImageView) findViewById(R.id.haowenicon);
		weiwangiocn = (ImageView) findViewById(R.id.weiwangiocn);

		xtmessageliner = (LinearLayout) findViewById(R.id.xtmessageliner);
		mycoupon = (RelativeLayout) findViewById(R.id.mycoupon);

		sex = (ImageView) findViewById(R.id.sex);
		cityname = (TextView) findViewById(R.id.cityname);
		guanjialayout = (LinearLayout) findViewById(R.id.guanjialayout);
		wendalayout = (LinearLayout) findViewById(R.id.wendalayout);
		fuwulayout = (LinearLayout) findViewById(R.id.fuwulayout);
		guanjiaimagebutton = (ImageButton) findViewById(R.id.guanjiaimagebutton);
		wendaimagebutton = (ImageButton) findViewById(R.id.wendaimagebutton);
		fuwuimagebutton = (ImageButton) findViewById(R.id.fuwuimagebutton);
		user_icon_liner = (RelativeLayout) findViewById(R.id.user_icon_liner);
		location = (RelativeLayout) findViewById(R.id.location);
		share_center = (RelativeLayout) findViewById(R.id.share_center);
		tuiguang = (RelativeLayout) findViewById(R.id.tuiguang);
		qianbaoline = (RelativeLayout) findViewById(R.id.qianbaoline);
		jifenxinxiline = (RelativeLayout) findViewById(R.id.jifenxinxiline);
		wendacgline = (RelativeLayout) findViewById(R.id.wendacgline);
		mywendaline = (RelativeLayout) findViewById(R.id.mywendaline);
		myygxline = (RelativeLayout) findViewById(R.id.myygxline);
		messageline = (RelativeLayout) findViewById(R.id.messageline);
		scangline = (RelativeLayout) findViewById(R.id.scangline);
		carinfoline = (RelativeLayout) findViewById(R.id.carinfoline);
		name = (TextView) findViewById(R.id.name);
		// One listener serves all the rows: it compares the clicked view with each field in turn,
		// and the first match wins. The three tab targets (wenda, guanjia, fuwu) finish this
		// screen so the tab replaces it, while the other rows open on top of it.
		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (wendalayout.equals(v) || wendaimagebutton.equals(v)) {
					Intent i = new Intent(UserMore.this, WendaHome.class);
					UserMore.this.startActivity(i);
					UserMore.this.finish();
				} else if (guanjialayout.equals(v)
						|| guanjiaimagebutton.equals(v)) {
					Intent i = new Intent(UserMore.this, CbgjIndex.class);
					UserMore.this.startActivity(i);
					UserMore.this.finish();
				} else if (user_icon_liner.equals(v)) {
					Intent i = new Intent(UserMore.this, UserInfo.class);
					// Request code 21 is also used for Login in onResume; onActivityResult ignores
					// the code and acts only on Constants.isedit.
					UserMore.this.startActivityForResult(i, 21);
				} else if (qianbaoline.equals(v)) {
					Intent i = new Intent(UserMore.this, MyPurse.class);
					UserMore.this.startActivity(i);
				} else if (mywendaline.equals(v)) {
					Intent i = new Intent(UserMore.this, Mywenda.class);
					UserMore.this.startActivity(i);
				} else if (myygxline.equals(v)) {
					noservice();
				} else if (jifenxinxiline.equals(v)) {
					Intent i = new Intent(UserMore.this, JiFenxinxi.class);
					UserMore.this.startActivity(i);
				} else if (wendacgline.equals(v)) {
					Intent i = new Intent(UserMore.this, WendaCgList.class);
					UserMore.this.startActivity(i);
				} else if (tuiguang.equals(v)) {
					Intent i = new Intent(UserMore.this, TaoJingHome.class);
					UserMore.this.startActivity(i);
				} else if (location.equals(v)) {
					Intent i = new Intent(UserMore.this, UserOptions.class);
					UserMore.this.startActivity(i);
				} else if (xtmessageliner.equals(v)) {
					Intent i = new Intent(UserMore.this, XtMessageList.class);
					UserMore.this.startActivity(i);
				} else if (scangline.equals(v)) {
					Intent i = new Intent(UserMore.this, SWendaList.class);
					// The extra is put as a String, so the receiving screen has to read it as a
					// String.
					i.putExtra("asktype", "6");

					UserMore.this.startActivity(i);
				} else if (share_center.equals(v)) {
					Intent i = new Intent(UserMore.this, ShareList.class);
					UserMore.this.startActivity(i);
				} else if (fuwulayout.equals(v) || fuwuimagebutton.equals(v)) {
					Intent i = new Intent(UserMore.this, ServiceHome.class);
					UserMore.this.startActivity(i);
					UserMore.this.finish();
				} else if (carinfoline.equals(v)) {
					Intent i = new Intent(UserMore.this, MyCarInfo.class);
					UserMore.this.startActivity(i);
				} else if (mycoupon.equals(v)) {

					// The sid of ApiAccessor.user_req, set in onResume, is URL-encoded into the
					// path so characters such as '/' don't split the route; for example, a/b
					// becomes a%2Fb.
					try {
						Intent i = new Intent(UserMore.this, WebViews.class);
						String urls = Constants.taojingurl+"/dutycards/index/sid/"
								+ URLEncoder
										.encode(ApiAccessor.user_req.sid,
												"UTF-8");
						i.putExtra("urls", urls);
						Log.e("TAG", "Constants.taojingurl+/dutycards/index/sid/");
						UserMore.this.startActivity(i);
					} catch (UnsupportedEncodingException e) {
						// Java requires every platform to support UTF-8, so this branch is not
						// reached in practice.
						e.printStackTrace();
					}

				}
			}
		};
		user_icon_liner.setOnClickListener(clickListener);
		location.setOnClickListener(clickListener);
		share_center.setOnClickListener(clickListener);
		tuiguang.setOnClickListener(clickListener);
		qianbaoline.setOnClickListener(clickListener);
		wendalayout.setOnClickListener(clickListener);
		guanjialayout.setOnClickListener(clickListener);
		wendaimagebutton.setOnClickListener(clickListener);
		guanjiaimagebutton.setOnClickListener(clickListener);
		jifenxinxiline.setOnClickListener(clickListener);
		wendacgline.setOnClickListener(clickListener);
		mywendaline.setOnClickListener(clickListener);
		myygxline.setOnClickListener(clickListener);
		fuwulayout.setOnClickListener(clickListener);
		fuwuimagebutton.setOnClickListener(clickListener);
		messageline.setOnClickListener(clickListener);
		scangline.setOnClickListener(clickListener);
		carinfoline.setOnClickListener(clickListener);
		xtmessageliner.setOnClickListener(clickListener);
		mycoupon.setOnClickListener(clickListener);
	}

	/**
	 * Shows a cancelable modal progress dialog, then calls cheyhomeshowget on a new thread. A
	 * non-null result goes to updateInfo, while a null result or an exception posts an alert
	 * through the handler. The captured dialog is dismissed at the end of run on every path.
	 */
	private void getUpdates() {
		this.progressDialog = ProgressDialog.show(this, "请稍等...",
				"数据获取...", true);
		// Cancelable, so Back can close the dialog before the fetch ends; the thread keeps running
		// and still updates the views.
		this.progressDialog.setCancelable(true);
		// Each fetch closes its own dialog: a second fetch (after an edit, then onResume) replaces
		// the field.
		final ProgressDialog dialog = this.progressDialog;
		new Thread() {
			public void run() {
				try {
					// Blocking network call; it runs off the main thread because Android does not
					// allow network access on the main thread.
					myfrofilesjson = ApiAccessor.cheyhomeshowget("");
					if (myfrofilesjson != null) {
						updateInfo();
					} else {
						handler.post(new Runnable() {
							public void run() {
								// A tab switch finishes this screen; its window can't show an alert.
								if (isFinishing()) return;
								new AlertDialog.Builder(UserMore.this)
										.setMessage("对不起,暂无相关信息!")
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					dialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							if (isFinishing()) return;
							new AlertDialog.Builder(UserMore.this).setMessage("获取数据失败,请稍后重试!").setPositiveButton("确 定", null).show();
						}
					});
				}
				// Reached after both the success and failure branches; Dialog.dismiss can be
				// called from this worker thread because Dialog hands the work to its own UI
				// handler.
				dialog.dismiss();
			}
		}.start();
	}

	/**
	 * All updates run in one runnable posted to the UI thread. A missing key or a wrong type
	 * throws JSONException, which ends the remaining updates, so later views keep their previous
	 * state.
	 */
	@SuppressWarnings("deprecation")
	private void updateInfo() {
		handler.post(new Runnable() {
			public void run() {
				try {
					name.setText(myfrofilesjson.getString("name"));
					cityname.setText(myfrofilesjson.getString("cityname"));
					// A sex value of 0 hides the icon, and 1 and 2 pick the male or female
					// drawable; any other value leaves the view unchanged.
					if (myfrofilesjson.getInt("sex") == 0) {
						sex.setVisibility(View.GONE);
					} else if (myfrofilesjson.getInt("sex") == 1) {
						sex.setImageResource(R.drawable.male_icon);
					} else if (myfrofilesjson.getInt("sex") == 2) {
						sex.setImageResource(R.drawable.female_icon);
					}
					if (myfrofilesjson.getInt("mobilecheck") == 0) {
						mobilecheck.setVisibility(View.GONE);
					} else if (myfrofilesjson.getInt("mobilecheck") == 1) {
						mobilecheck.setVisibility(View.VISIBLE);
					}
					if (myfrofilesjson.getInt("iscar") == 0) {
						iscar.setVisibility(View.GONE);
					} else if (myfrofilesjson.getInt("iscar") == 1) {
						iscar.setVisibility(View.VISIBLE);
					}
					// isopen is read as a string, so only the exact text "0" hides the badge; any
					// other value shows it.
					if (myfrofilesjson.getString("isopen").equals("0")) {
						isopen.setVisibility(View.GONE);
					} else {
						isopen.setVisibility(View.VISIBLE);
					}

					// Maps daren_num onto five badge levels in bands bounded at 300, 800, 1900,
					// 4800 and 13100. For example, 500 is above 300 and below 800, so
					// weiwangiocn_2 is shown. A value of 13100 or more matches no branch and keeps
					// the current image.
					if (myfrofilesjson.getInt("daren_num") < 300) {
						weiwangiocn.setImageResource(R.drawable.weiwangiocn_1);
					} else if (myfrofilesjson.getInt("daren_num") > 300
							&& myfrofilesjson.getInt("daren_num") < 800) {
						weiwangiocn.setImageResource(R.drawable.weiwangiocn_2);
					} else if (myfrofilesjson.getInt("daren_num") > 800
							&& myfrofilesjson.getInt("daren_num") < 1900) {
						weiwangiocn.setImageResource(R.drawable.weiwangiocn_3);
					} else if (myfrofilesjson.getInt("daren_num") > 1900
							&& myfrofilesjson.getInt("daren_num") < 4800) {
						weiwangiocn.setImageResource(R.drawable.weiwangiocn_4);
					} else if (myfrofilesjson.getInt("daren_num") > 4800
							&& myfrofilesjson.getInt("daren_num") < 13100) {
						weiwangiocn.setImageResource(R.drawable.weiwangiocn_5);
					}

					// Same bands for daxie_num; for example, 2000 falls between 1900 and 4800 and
					// selects daxieicon4.
					if (myfrofilesjson.getInt("daxie_num") < 300) {
						daxieicon.setImageResource(R.drawable.daxieicon1);
					} else if (myfrofilesjson.getInt("daxie_num") > 300
							&& myfrofilesjson.getInt("daxie_num") < 800) {
						daxieicon.setImageResource(R.drawable.daxieicon2);
					} else if (myfrofilesjson.getInt("daxie_num") > 800
							&& myfrofilesjson.getInt("daxie_num") < 1900) {
						daxieicon.setImageResource(R.drawable.daxieicon3);
					} else if (myfrofilesjson.getInt("daxie_num") > 1900
							&& myfrofilesjson.getInt("daxie_num") < 4800) {
						daxieicon.setImageResource(R.drawable.daxieicon4);
					} else if (myfrofilesjson.getInt("daxie_num") > 4800
							&& myfrofilesjson.getInt("daxie_num") < 13100) {
						daxieicon.setImageResource(R.drawable.daxieicon5);
					}

					// Same bands again for asknum; for example, 120 is under 300 and selects
					// haowenicon_1.
					if (myfrofilesjson.getInt("asknum") < 300) {
						haowenicon.setImageResource(R.drawable.haowenicon_1);
					} else if (myfrofilesjson.getInt("asknum") > 300
							&& myfrofilesjson.getInt("asknum") < 800) {
						haowenicon.setImageResource(R.drawable.haowenicon_2);
					} else if (myfrofilesjson.getInt("asknum") > 800
							&& myfrofilesjson.getInt("asknum") < 1900) {
						haowenicon.setImageResource(R.drawable.haowenicon_3);
					} else if (myfrofilesjson.getInt("asknum") > 1900
							&& myfrofilesjson.getInt("asknum") < 4800) {
						haowenicon.setImageResource(R.drawable.haowenicon_4);
					} else if (myfrofilesjson.getInt("asknum") > 4800
							&& myfrofilesjson.getInt("asknum") < 13100) {
						haowenicon.setImageResource(R.drawable.haowenicon_5);
					}

				} catch (JSONException e) {
				}
			}
		});
	}

	/**
	 * Binds the avatar view and starts its download only when user.icon is longer than five
	 * characters, then refreshes the profile. onResume calls this, so it runs each time the screen
	 * comes back to the front, and user_icon is first assigned here.
	 */
	public void loginstatus() {
		user_icon = (ImageView) findViewById(R.id.avatar);
		if (user.icon.length() > 5) {
			imageDownloader.download(user.icon, user_icon);
		}

		getUpdates();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only Constants.isedit is checked. The flag is cleared first so each edit reloads once;
		// request and result codes are ignored.
		if (Constants.isedit) {
			Constants.isedit = false;
			if (user.icon.length() > 5) {
				// Appends the current time without colons as a query, so the URL differs from the
				// one already loaded; for example, 14:05:09 gives icon?140509.
				imageDownloader.download(
						user.icon
								+ "?"
								+ new SimpleDateFormat("HH:mm:ss")
										.format(new Date()).replace(":", ""),
						user_icon);
			}
			// onResume runs after this callback and calls getUpdates again through loginstatus, so
			// an edit leads to two fetches, each closing its own dialog.
			getUpdates();
		}
	}

	@Override
	public void onResume() {
		try {
			// Reloads the stored user on every resume; a read error is only logged and leaves user
			// holding its previous value.
			user = SettingUtil.deSerialization(SettingUtil.getObject());
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// With no stored user, Login opens for a result. Otherwise the sid is copied into
		// Constants and ApiAccessor before loginstatus, so the fetch and the coupon URL use it.
		if (user == null) {
			Intent i = new Intent(this, Login.class);
			startActivityForResult(i, 21);
		} else {
			Constants.sid = user.sid;
			ApiAccessor.user_req = user;
			loginstatus();
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// Back is consumed and replaced by the exit prompt; every other key gets the default
		// handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exit();
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	/**
	 * Confirming resets ApiAccessor.loading, clears the registered activities and finishes this
	 * one; cancelling changes nothing.
	 */
	public void exit() {
		new AlertDialog.Builder(this).setMessage("您确认要退出车帮系统?")
				.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						ApiAccessor.loading = false;
						MainApplication.clearActivity();
						UserMore.this.finish();
					}
				}).setNegativeButton("取 消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	public void noservice() {
		Toast toast = Toast.makeText(this, "敬请期待..", Toast.LENGTH_SHORT);
		// Centers the toast instead of using its default position near the bottom.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		return;
	}

}
