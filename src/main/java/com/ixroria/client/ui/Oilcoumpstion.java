/*
 * Shows a driver's fuel consumption: summary figures and a chart of up to 30 daily values loaded
 * at start, plus a figure for a chosen date range. onCreate locks the date inputs, the count
 * button and scrolling, then requestdata fetches on a worker thread. resolveJsonString fills the
 * chart arrays and text views, then updateMyview steps the chart animation and unlocks the inputs
 * when the chart stops asking for refreshes. Picking dates goes through onClick, the shared date
 * dialog and its listener, which fill begintime1 and endtime1. The count button checks them and
 * submitoilcheck fetches the range result for customoilcheck to display.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Oilcoumpstion extends SuperActivity implements View.OnClickListener {
	MyView mmyView;
	ImageButton back;
	/**
	 * Created on the UI thread, so runnables posted to it from worker threads run on the UI
	 * thread; used for the alerts and toasts raised by the network threads.
	 */
	private Handler mhandler = new Handler();
	private ProgressDialog mProgressDialog;
	private TextView oil, result, totalaverage, todaytotal, todayaverage,
			weektotal, weekaverage, monthtotal, monthaverage;
	final int MSG_DATA_CHANGE = 1;
	private Calendar c = null;
	private int i = 0;
	private boolean stopThread = false;
	/**
	 * 86,399,000 ms is 86,399 seconds, one second short of a full day; added to the end date's
	 * midnight, it makes the range cover that whole day.
	 */
	private long onedaytime = 86399000;
	private static final int DATE_DIALOG = 0;
	/**
	 * Built on the UI thread along with the activity, so handleMessage runs there; the worker in
	 * updateMyview sends one message per chart step because views may only be touched on the UI
	 * thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DATA_CHANGE:
				Log.i("consumption", "gotorefresh");
				mmyView.refresh();
				break;

			}
		}
	};

	/**
	 * Chart values and x labels, indexed together. The server array fills them from index 0, and
	 * slots past its length keep 0 and null. More than 30 entries throws
	 * ArrayIndexOutOfBoundsException, which requestdata catches.
	 */
	private float[] Data = new float[30];
	private String[] date = new String[30];
	private ScrollView scrollView;
	private TextView begindate, enddate, gotocount;
	int mYear = 0, mMonth = 0, mDay = 0;
	/**
	 * Epoch milliseconds set by the date dialog; 0 means not chosen yet, which the count button
	 * checks before anything else.
	 */
	private long begintime1 = 0, endtime1 = 0;
	/**
	 * Tells the one shared date dialog listener which field to fill: 1 for the begin date, 2 for
	 * the end date.
	 */
	int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.oilcoumpstion);

		totalaverage = (TextView) findViewById(R.id.averageoilcoumpstion);
		todaytotal = (TextView) findViewById(R.id.todaytotal);
		todayaverage = (TextView) findViewById(R.id.todayaverage);
		weektotal = (TextView) findViewById(R.id.weektotal);
		weekaverage = (TextView) findViewById(R.id.weekaverage);
		monthtotal = (TextView) findViewById(R.id.monthtotal);
		monthaverage = (TextView) findViewById(R.id.monthaverage);

		mmyView = (MyView) findViewById(R.id.myview);
		back = (ImageButton) findViewById(R.id.back);

		// 个人油耗查询
		begindate = (TextView) findViewById(R.id.begindate);
		begindate.setOnClickListener(this);
		// The date pickers and count button stay disabled until the chart animation finishes in
		// updateMyview, or the first load fails.
		begindate.setClickable(false);
		enddate = (TextView) findViewById(R.id.enddate);
		enddate.setOnClickListener(this);
		enddate.setClickable(false);
		gotocount = (TextView) findViewById(R.id.gotocount);
		gotocount.setOnClickListener(this);
		gotocount.setClickable(false);
		oil = (TextView) findViewById(R.id.oil);
		result = (TextView) findViewById(R.id.result);

		scrollView = (ScrollView) findViewById(R.id.scrollview);
		// Swallows every touch so the scroll view cannot move while the chart is animating. It is
		// replaced after the animation ends, or when the first load fails.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		back.setOnClickListener(this);
		requestdata();

	}

	/**
	 * Waits one second, then every 200 ms asks the chart whether it wants another step and, if so,
	 * sends MSG_DATA_CHANGE to mHandler. When the chart stops, the scroll view gets a listener
	 * that lets touches through and the three inputs become clickable again. Leaving through
	 * stopThread skips that unlock.
	 */
	private void updateMyview() {
		new Thread() {
			public void run() {
				try {
					sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				while (true) {

					try {
						sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Checked after each sleep, so the loop ends within about 200 ms of onDestroy.
					if (stopThread)
						return;
					if (mmyView.iscontinueRefresh()) {
						Message message = new Message();
						message.what = MSG_DATA_CHANGE;
						Log.i("consumption", "continue");
						Log.i("consumption", "refresh");
						mHandler.sendMessage(message);
					} else {
						break;
					}

				}
				// 设置按钮可用
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						scrollView.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								return false;
							}
						});
						begindate.setClickable(true);
						enddate.setClickable(true);
						gotocount.setClickable(true);
					}
				});
			}
		}.start();
	}



	private void bindview(View latestview) {
		
	}

	/**
	 * The network call runs off the UI thread. A null response shows ApiAccessor.reqstrinfo
	 * through mhandler. An exception shows a toast and frees the scroll view and the inputs, and
	 * the progress dialog is dismissed in every case.
	 */
	private void requestdata() {
		mProgressDialog = ProgressDialog.show(Oilcoumpstion.this, "请稍等...",
				"请求数据中...", true);
		mProgressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// A network call, so it runs on this worker thread; resolveJsonString also
					// runs here and must hand view changes to the UI thread.
					JSONObject lists = ApiAccessor
							.checkoilcoumpstion(Constants.testaccount);
					if (lists != null) {
						resolveJsonString(lists);
					} else {
						mhandler.post(new Runnable() {

							@Override
							public void run() {
								new AlertDialog.Builder(Oilcoumpstion.this)
										.setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mhandler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(Oilcoumpstion.this, "请求数据失败",
									Toast.LENGTH_SHORT).show();
							scrollView.setOnTouchListener(null);
							begindate.setClickable(true);
							enddate.setClickable(true);
							gotocount.setClickable(true);
						}
					});
				}
				mProgressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * Runs on requestdata's worker thread. It reads the seven summary strings, copies the imgurl
	 * entries into Data and date, gives both arrays to the chart, and then sets the labels on the
	 * UI thread.
	 */
	private void resolveJsonString(JSONObject lists) {
		final String oiltotal = lists.optString("oiltotal");
		final String todayoil = lists.optString("todayoil");
		final String weekoil = lists.optString("weekoil");
		final String monoil = lists.optString("monoil");
		final String toiltotal = lists.optString("toiltotal");
		final String woiltotal = lists.optString("woiltotal");
		final String moiltotal = lists.optString("moiltotal");

		Log.i("map", "run-------");
		Log.i("map", "runmiddle-------");
		JSONArray jsonArray = null;
		try {
			jsonArray = lists.getJSONArray("imgurl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A missing or non-array imgurl leaves jsonArray null, so this loop throws and
		// requestdata's catch shows the failure toast. A non-numeric oil value fails the same way
		// in Float.parseFloat.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject dateandvol = jsonArray.optJSONObject(i);
			String oil = dateandvol.optString("oil");
			String d = dateandvol.optString("d");
			// For example, an entry with oil "6.5" at index 0 sets Data[0] to 6.5f.
			Data[i] = Float.parseFloat(oil);
			date[i] = d;
		}
		for (int j = 0; j < 30; j++)
			Log.i("map", "date = " + date[j] + "Data = " + Data[j]);

		Log.i("map", "runnover-----");
		mmyView.setXlabel(date);
		mmyView.setData(Data);

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The outer runnable already runs on the UI thread, so this inner runOnUiThread
				// executes its body at once instead of queuing it.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						totalaverage.setText(oiltotal + "L");
						todaytotal.setText(toiltotal);
						todayaverage.setText(todayoil);
						weektotal.setText(woiltotal);
						weekaverage.setText(weekoil);
						monthtotal.setText(moiltotal);
						monthaverage.setText(monoil);
						// Started after the chart has its data, so the refresh steps run over the
						// loaded values.
						updateMyview();
					}
				});
			}
		});
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.begindate:
			// flag is set after showDialog returns, but the listener reads it only when the user
			// confirms a date, so flag is already set by then.
			this.showDialog(DATE_DIALOG);
			flag = 1;
			break;
		case R.id.enddate:
			this.showDialog(DATE_DIALOG);
			flag = 2;
			break;
		case R.id.gotocount:
			// Checks run in order: begin set, end set, begin not after end, span within
			// 634,799,000 ms. For example, begin at midnight of day D and end on day D+6 gives
			// 6×86,400,000 + 86,399,000 = 604,799,000 ms, which is accepted. An end on day D+7
			// gives 691,199,000 ms and is rejected.
			if (begintime1 > 0) {
				if (endtime1 > 0) {
					if (begintime1 > endtime1) {
						Toast.makeText(this, "开始时间不能大于结束时间",
								Toast.LENGTH_SHORT).show();
					} else if (Math.abs(begintime1 - endtime1) > 634799000L) {
						Toast.makeText(this, "不能查询超过一个星期的数据",
								Toast.LENGTH_SHORT).show();
					} else {
						submitoilcheck();
					}
				} else {
					Toast.makeText(this, "请输入结束时间", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请输入开始时间", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Sends the range in whole seconds, milliseconds divided by 1000, from a worker thread. A
	 * non-null reply goes to customoilcheck, null shows ApiAccessor.reqstrinfo in an alert, and an
	 * exception shows a toast. Unlike requestdata, this does not lock the inputs.
	 */
	private void submitoilcheck() {
		mProgressDialog = ProgressDialog.show(Oilcoumpstion.this, "请稍等...",
				"请求数据中...", true);
		mProgressDialog.setCancelable(true);
		
		Log.i("oilcoumpstion", "submit begintime1 = " + begintime1);
		Log.i("oilcoumpstion", "submit endtime1 = " + endtime1);
		new Thread() {
			public void run() {
				try {
					JSONObject strInfo = ApiAccessor
							.customoilcoumpstionaccount(
									Constants.testaccount,
									String.valueOf(begintime1 / 1000),
									String.valueOf(endtime1 / 1000));
					if (strInfo != null) {
						customoilcheck(strInfo);
					} else {
						mhandler.post(new Runnable() {

							@Override
							public void run() {
								new AlertDialog.Builder(Oilcoumpstion.this)
										.setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mhandler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(Oilcoumpstion.this, "请求数据失败",
									Toast.LENGTH_SHORT).show();
						}
					});
					mProgressDialog.dismiss();
				}
				mProgressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * Called on submitoilcheck's worker thread, so the labels are set on the UI thread; the fields
	 * are qualified with Oilcoumpstion.this because the locals oil and result shadow them.
	 */
	private void customoilcheck(JSONObject strInfo) {
		final String result = strInfo.optString("result");
		final String oil = strInfo.optString("oil");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Oilcoumpstion.this.oil.setText(oil + "L");
				Oilcoumpstion.this.result.setText(result + "L/100KM");
			}
		});
	}

	/**
	 * Activity.showDialog creates the dialog through this method only the first time for an id and
	 * reuses it afterwards. So c and the picker's starting date come from the first opening, and
	 * the one listener serves both date fields through flag.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker dp, int year, int month,
						int dayOfMonth) {
					Log.i("oilcoumpstion", "year = " + year + "month = "
							+ (month + 1) + "dayOfMonth = " + dayOfMonth);
					// Joins the year, month+1 and day with 年, 月 and 日; the picker's month is
					// zero-based, hence the +1. Parsing with the matching pattern gives local
					// midnight of that day in milliseconds.
					String da = String.valueOf(year) + "年" + (month + 1) + "月"
							+ dayOfMonth + "日";
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

					try {
						Date d = sdf.parse(da);
						long time = d.getTime();
						if (flag == 1) {
							begintime1 = time;
							begindate.setText(da);
							Log.i("oilcoumpstion", "begintime1 = " + begintime1);
						} else if (flag == 2) {
							// The end is stored as that midnight plus onedaytime, the last second
							// of the chosen day.
							endtime1 = onedaytime + time;
							enddate.setText(da);
							Log.i("oilcoumpstion", "endtime1 = " + endtime1);
						}
						if (begintime1 != 0 && endtime1 != 0) {
							// Only logs here; the span limit is enforced when the count button is
							// pressed.
							if (Math.abs(endtime1 - begintime1) > 634799000L) {
								Log.i("oilcoumpstion", "不能选择大于一个星期");
							}
						}
						Log.i("begintime1", "begintime1 = " + begintime1
								+ "endtime1" + endtime1
								+ "endtime1 - begintime1"
								+ (endtime1 - begintime1));
						Log.i("oilcoumpstion", "time =" + String.valueOf(time));
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}

			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;
		}
		return dialog;
	}

	protected void onDestroy() {
		super.onDestroy();
		// Lets the updateMyview loop exit at its next check.
		stopThread = true;

	}

}
