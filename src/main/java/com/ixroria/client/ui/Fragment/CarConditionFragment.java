/*
 * Shows a car-condition check screen: a ring progress bar with a count of checked items, an expiry
 * panel and a set of tiles. onCreateView starts a background thread whose getData posts message 1,
 * and the handler then fills the totals, the item list, h_status, h_id, state and service_type.
 * Tapping the check text goes through check(); if it passes and no run is going, SendData and a
 * ProgressRunnable animation start on two threads. The animation posts -1 for each step and -2 at
 * the end, after joining the SendData thread. The fields count, checkError, h_id, checkIdle and
 * mCurrentProgress are shared by the UI thread and these workers.
 */
package com.ixroria.client.ui.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.ui.AbnormalActivity;
import com.ixroria.client.ui.AlarminformationActivity;
import com.ixroria.client.ui.BindCjBoxFristActivity;
import com.ixroria.client.ui.Cjbjshengou;
import com.ixroria.client.util.Constants;
import com.ixroria.widget.RoundProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarConditionFragment extends Fragment implements OnClickListener {

	private RoundProgressBar roundProgressBar;
	private LinearLayout mLl_content;
	private TextView mText_one, mTxt_check;
	private int mTotalProgress;
	private int mCurrentProgress;
	private ImageView cancel;
	ArrayList<JSONObject> list = new ArrayList<JSONObject>();
	View view;
	RelativeLayout mRl_tire, mRlAlarm;
	Window window;
	Dialog dialog;
	TextView txt_cancel, txt_determine, txt_msg,text_tip_msg;
	int count = 0;
	/** Why the last check failed, or null when it came back. */
	String checkError;
	String totalstr;
	int h_id = -1;
	int h_status = 2;
	boolean checkIdle = true;
	int isClick = -1;
	int service_type;
	private RelativeLayout timeoutlLayout;
	int width, height;
	int state;
	/**
	 * Receives work from the background threads and applies it on the thread that created the
	 * fragment: 1 carries the status JSON, -1 a step index and -2 the end of a check.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int progressIndex;
			switch (msg.what) {
			case 1:
				JSONObject jsonObject = (JSONObject) msg.obj;
				if (!TextUtils.isEmpty(jsonObject.toString())) {
					if (jsonObject.optInt("errCode") == 0) {
						totalstr = jsonObject.optString("total");

						// A total of "0" gives the ring a max of 1, so it is never zero; "12"
						// gives max 12. An absent total is an empty string, which Integer.valueOf
						// rejects with NumberFormatException.
						if (jsonObject.optString("total").equals("0")) {
							roundProgressBar.setMax(1);
						} else {
							roundProgressBar.setMax(Integer
									.valueOf(jsonObject.optString("total")));
						}
						mTotalProgress = Integer.valueOf(jsonObject
								.optString("total"));
						mCurrentProgress = 0;
						h_status = jsonObject.optInt("h_status");

						// With h_status 0 the ring is filled green with the total, and isClick 0
						// makes a ring tap show a toast until a check ends without error.
						// Otherwise the last check's h_id and count are shown: green when count is
						// 0, red with the count otherwise.
						if (h_status == 0) {
							isClick = 0;
							roundProgressBar.setTextColor(0xff009000);
							roundProgressBar
									.setCircleProgressColor(0xff009000);
							roundProgressBar.setProgress(mTotalProgress);
							roundProgressBar.SetText(totalstr + "项");
						} else {
							h_id = jsonObject.optInt("h_id");
							int countnum = jsonObject.optInt("count");
							mText_one.setText("本次共检查" + totalstr + "项");
							if (countnum == 0) {
								roundProgressBar.setTextColor(0xff009000);
								roundProgressBar
										.setCircleProgressColor(0xff009000);
								roundProgressBar.setProgress(mTotalProgress);
								roundProgressBar.SetText("正常");
							} else {
								roundProgressBar.setProgress(mTotalProgress);
								roundProgressBar.SetText(countnum + "项");
								roundProgressBar.setTextColor(0xffcc0000);
								roundProgressBar
										.setCircleProgressColor(0xffcc0000);
							}
						}
						// The list is refilled in server order. Case -1 indexes it by step, so it
						// needs at least total entries.
						JSONArray array = jsonObject.optJSONArray("lists");
						list.clear();
						for (int i = 0; i < array.length(); i++) {
							list.add(array.optJSONObject(i));
						}
						state = jsonObject.optInt("state");
						service_type = jsonObject.optInt("service_type");
						// State 3 shows the expiry panel. Only service types 1 and 3 change its
						// text; other types keep the text already there.
						if (state == 3) {

							timeoutlLayout.setVisibility(View.VISIBLE);
							if (service_type == 1){
								text_tip_msg.setText("您的车帮管家黄金版套餐已过期");
							}else if (service_type == 3){
								text_tip_msg.setText("您的车帮管家白银版套餐已过期");
							}
						} else {
							timeoutlLayout.setVisibility(View.GONE);
						}
					}
				}
				break;
			case -1:
				progressIndex = msg.arg1;
				// progressIndex is the progress value before the increment, from 0 to total minus 1.
				mText_one.setText(list.get(progressIndex).optString("typedes"));
				break;
			case -2:
				// A failed check shows no count, but why it failed.
				if (checkError != null) {
					roundProgressBar.SetText("失败");
					Toast.makeText(view.getContext(), checkError, Toast.LENGTH_SHORT).show();
					break;
				}
				// isClick 1 lets a ring tap open the abnormal-items screen when h_status is 0.
				isClick = 1;
				// count is written by SendData on another thread; the animation thread waits for
				// that call before sending this message.
				if (count == 0) {
					roundProgressBar.SetText("正常");
				} else {
					roundProgressBar.SetText(count + "项");
				}
				mText_one.setText("本次共检查" + totalstr + "项");
				break;
			}
		};
	};

	/**
	 * Returns true only for states 1, 7 and 9. Every other handled state shows a dialog, the
	 * expiry panel or, for 8, a redirect, and returns false. An unlisted state returns false and
	 * shows nothing.
	 */
	public boolean check() {
		boolean isCan = false;
		if (state == 0) {
			// 未绑定车帮盒子
			getShowDialog("请先绑定车帮盒子", 0, "绑定");
		} else if (state == 1) {
			isCan = true;
		} else if (state == 2) {
			// 未开通黄金或白银套餐
			getShowDialog(" 请先开通车帮管家黄金版/白银版再使用此功能", 2, "开通");
		} else if (state == 3) {
			// 已过期
			if (service_type == 1){
				text_tip_msg.setText("您的车帮管家黄金版套餐已过期");
			}else if (service_type == 3){
				text_tip_msg.setText("您的车帮管家白银版套餐已过期");
			}
			timeoutlLayout.setVisibility(View.VISIBLE);
		} else if (state == 4) {
			getShowDialog("请先绑定车帮盒子", 0, "绑定");
		} else if (state == 5) {
			// 未检测到设备
			getShowDialog("未检测到设备，请插入设备并联网", -1, "确定");
		} else if (state == 6) {
			// 未启动汽车
			getShowDialog("请先启动汽车再检测", -1, "确定");
		} else if (state == 7) {
			isCan = true;
		} else if (state == 8) {
			// 体验期过期
			Toast.makeText(getActivity(), "抱歉，你当前的已过体验期了", Toast.LENGTH_SHORT).show();
			// State 8 resets the stored "type" to 0, opens Cjbjshengou and finishes the host
			// activity.
			getActivity().getSharedPreferences(Constants.SETTING_TIYAN_BOX_PERFENCES_FILE_NAME, getActivity().MODE_PRIVATE).edit().putInt("type", 0).commit();
			Intent mIntent = new Intent(getActivity(),Cjbjshengou.class);
			getActivity().startActivity(mIntent);
			getActivity().finish();

		} else if (state == 9) {
			isCan = true;
		}

		return isCan;
	}

	/**
	 * Runs on the thread from onCreateView. On an exception only the stack trace is printed, so
	 * message 1 never comes, state stays 0 and check() asks the user to bind a box.
	 */
	protected void getData() {
		try {
			JSONObject jsonObject = ApiAccessor.getCarConditition(Constants.testaccount);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = jsonObject;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent. Screen width and height are stored before bindViews so they are
		// ready when the views are bound.
		view = inflater.inflate(R.layout.layout_fragment_drivescore, null);
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		bindViews();
		new Thread() {
			public void run() {
				getData();
			}
		}.start();
		return view;
	}

	/**
	 * 私有方法--初始化数据
	 */
	private void initVariable() {
		mCurrentProgress = 0;
	}

	/**
	 * 私有方法--声明控件
	 */
	private void bindViews() {

		timeoutlLayout = (RelativeLayout) view.findViewById(R.id.layout4timeout);

		cancel = (ImageView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		roundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
		mLl_content = (LinearLayout) view.findViewById(R.id.ll_content);
		mText_one = (TextView) view.findViewById(R.id.text_one);
		mTxt_check = (TextView) view.findViewById(R.id.txt_check);
		mRl_tire = (RelativeLayout) view.findViewById(R.id.rl_tire);
		mRlAlarm = (RelativeLayout) view.findViewById(R.id.rl_alarm);
		text_tip_msg= (TextView) view.findViewById(R.id.text_tip_msg);
		roundProgressBar.setTextColor(0xff009000);

		roundProgressBar.setOnClickListener(this);
		mTxt_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (check()) {
					// checkIdle blocks a second run while the animation is going. ProgressRunnable
					// sets it back to true at the last step.
					if (checkIdle) {
						checkIdle = false;

						roundProgressBar.setTextColor(0xff009000);
						roundProgressBar.setCircleProgressColor(0xff009000);

						// Resetting the step to 0 makes the animation run through the whole total
						// again.
						mCurrentProgress = 0;
						// SendData runs alongside the animation. The last step waits for it to
						// finish before its count is read.
						sendThread = new Thread() {
							public void run() {
								SendData();
							}
						};
						sendThread.start();
						// A new animation thread starts only when none exists or the last one has
						// ended. checkIdle already keeps a second run from starting while one is
						// going.
						if (thread == null) {

							thread = new Thread(
									new ProgressRunnable());
							thread.start();
						} else if (!thread.isAlive()) {
							thread = null;
							thread = new Thread(
									new ProgressRunnable());
							thread.start();
						}

					}
				}
			}
		});
		mRl_tire.setOnClickListener(this);
		mRlAlarm.setOnClickListener(this);

	}

	Thread thread;
	Thread sendThread;

	public void SendData() {
		try {
			JSONObject jsonObject = ApiAccessor.getCheckData(Constants.testaccount);
			// A finished check comes back narrowed to "info"; a refusal comes back whole, with its
			// errCode, and keeps the last check's count and id.
			if (jsonObject.optInt("errCode") == 0) {
				checkError = null;
				count = jsonObject.optInt("count");
				h_id = jsonObject.optInt("h_id");
			} else {
				// The text shown for a refused check is taken from ApiAccessor.reqstrinfo.
				checkError = ApiAccessor.reqstrinfo;
			}
		} catch (Exception e) {
			e.printStackTrace();
			checkError = "获取数据失败，请检查网络！";
		}
	}

	/**
	 * Each step posts the index before the increment, advances the ring from this thread and
	 * sleeps 100 ms. A total of 5 posts indexes 0 to 4 and takes about half a second.
	 */
	class ProgressRunnable implements Runnable {
		@Override
		public void run() {
			while (mCurrentProgress < mTotalProgress) {
				Message msg = handler.obtainMessage();
				msg.what = -1;
				msg.arg1 = mCurrentProgress;
				handler.sendMessage(msg);
				mCurrentProgress++;
				roundProgressBar.setProgress(mCurrentProgress);
				roundProgressBar.SetText(mCurrentProgress + "项");
				// Joining sendThread at the last step makes count and checkError final before the
				// color is chosen. The ring is green only when there is no error and the count is
				// 0; otherwise it is red.
				if (mCurrentProgress >= mTotalProgress) {
					try {
						if (sendThread != null) {
							sendThread.join();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					checkIdle = true;

					if (count == 0 && checkError == null) {
						roundProgressBar.setTextColor(0xff009000);
						roundProgressBar.setCircleProgressColor(0xff009000);
					} else {

						roundProgressBar.setTextColor(0xffcc0000);
						roundProgressBar.setCircleProgressColor(0xffcc0000);
					}
					handler.sendEmptyMessage(-2);
				}
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// With a total of 0 the loop never runs, so the run ends here with no -2 message and
			// SendData's result is not shown.
			checkIdle = true;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel:// 车帮管家过期取消
			timeoutlLayout.setVisibility(View.GONE);
			break;
		case R.id.roundProgressBar:// 点击查看异常情况
			// With h_status 0 the ring opens the abnormal-items screen only after a check has
			// ended without error. With h_status 1 it needs only no run going. Any other value,
			// including the default 2 before data arrives, does nothing.
			if (h_status == 0) {
				if (checkIdle && isClick == 1) {
					Intent intent = new Intent(getActivity(),
							AbnormalActivity.class);
					intent.putExtra("h_id", h_id + "");
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), "您未检测，不能查看异常项目",
							Toast.LENGTH_SHORT).show();
				}
			} else if (h_status == 1) {
				if (checkIdle) {
					Intent intent = new Intent(getActivity(),
							AbnormalActivity.class);
					intent.putExtra("h_id", h_id + "");
					startActivity(intent);
				}
			}

			break;
		case R.id.rl_alarm:
			if (check()) {
				Intent intent = new Intent(getActivity(),
						AlarminformationActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_tire:
			// The tire tile always shows the no-device dialog, whatever the state.
			getShowDialog("未检测到胎压设备，请安装设备", -1, "确定");
			break;
		}
	}

	/**
	 * Each call builds a new dialog and replaces the dialog, window and text fields. The dialog is
	 * shown first, then sized to 80% of the display width (a 1080 px screen gives 864) and given
	 * its content.
	 */
	public void getShowDialog(String content, final int type, String detemine) {
		dialog = new Dialog(this.getActivity(), R.style.dialog);
		dialog.show();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow()
				.setLayout(
						(int) (getActivity().getWindowManager()
								.getDefaultDisplay().getWidth() * 0.8),
						ViewGroup.LayoutParams.WRAP_CONTENT);
		window = dialog.getWindow();
		window.setContentView(R.layout.layout_tips_view);
		txt_cancel = (TextView) window.findViewById(R.id.txt_cancel);
		txt_determine = (TextView) window.findViewById(R.id.txt_determine);
		txt_determine.setText(detemine);
		txt_msg = (TextView) window.findViewById(R.id.txt_msg);
		txt_msg.setText(content);

		txt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		txt_determine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type -1 only closes the dialog. Type 0 opens the bind screen with a "type" extra
				// of "test2" for test account "2", otherwise an empty string. Type 2 opens the
				// package page with a URL that carries the session sid. Any other type leaves the
				// confirm button doing nothing.
				if (type == -1) {
					dialog.dismiss();
				} else if (type == 0) {
					dialog.dismiss();
					Intent intent = new Intent(CarConditionFragment.this.getActivity(),
							BindCjBoxFristActivity.class);
					if(Constants.testaccount.equals("2")){
						intent.putExtra("type","test2" );
					}else{
						intent.putExtra("type", "");
					}
					startActivity(intent);
				} else if (type == 2) {
					dialog.dismiss();

					// 跳至管家套餐选择界面
					Intent intent = new Intent(getActivity(),Cjbjshengou.class);
					intent.putExtra("urls", Constants.guangjiaurl+"/mobile/index.php?m=default&c=goods&a=quick_base&sid="+ApiAccessor.user_req.sid);
					getActivity().startActivity(intent);
				}
			}
		});
	}

}
