/*
 * Lets the user pick a start and an end date, checks the range, and pages trip records from
 * ApiAccessor.checktrip into a pull-to-refresh list; tapping a row opens Checktripspecified with
 * that row's Tripcarstatus. submittripcheck sends the request on a worker thread, and
 * resolveJsonString parses the reply, replaces the adapter data on page 1 or hands later pages to
 * setdata, then notifies the adapter and advances Page on the UI thread. Page, pagetotal and
 * isloading are shared by the worker thread and the UI callbacks, and isloading stops
 * onLastItemVisible from starting a second request while one is running.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.model.Tripcarstatus;
import com.ixroria.client.pulltorefresh.PullToRefreshBase;
import com.ixroria.client.pulltorefresh.PullToRefreshListView;
import com.ixroria.client.ui.adapter.Checktripadapter;
import com.ixroria.client.util.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Checktrip extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener {
	ProgressDialog mProgressDialog;
	Handler mhandler;
	ImageButton back;
	TextView begindateshow;
	/**
	 * Set again each time the date dialog is built, and used only to read today's date as the
	 * picker's starting value.
	 */
	private Calendar c = null;// 时间器
	TextView enddateshow;
	/**
	 * A value of 0 means no date has been picked yet, and gotocheck rejects any value of 0 or
	 * less; enddate follows the same rule.
	 */
	private long begindate = 0; // 开始时间 毫秒级
	private long enddate = 0;
	/**
	 * The next page to request, counting from 1, and it is raised only after a non-empty page has
	 * been shown.
	 */
	private int Page = 1;
	/**
	 * Comes from the server's "pagetotal"; load-more asks for another page only while Page <=
	 * pagetotal.
	 */
	private int pagetotal = 1;
	private boolean isloading = false;
	int flag = 0; // 选择开始时间还是结束时间 1 开始时间 2结束时间
	/**
	 * Only a request made while this is true shows the progress dialog. gotocheck sets it back to
	 * true, so a new query shows the dialog but refreshes and load-more do not.
	 */
	private boolean firstrun = true;
	/**
	 * 86,400,000 − 1,000, added to the midnight of the chosen end day so that the end bound covers
	 * the day up to 23:59:59.
	 */
	private long onedaytime = 86399000;// 一天时间 毫秒级
	private static final int DATE_DIALOG = 0;// 时间对话框
	ArrayList<Tripcarstatus> mTripcarstatus = null;
	ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	LinearLayout gotocheck;
	private Checktripadapter mChecktripadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.checktripactivity);
		mhandler = new Handler();
		begindateshow = (TextView) findViewById(R.id.begindate);
		begindateshow.setOnClickListener(this);
		enddateshow = (TextView) findViewById(R.id.enddate);
		enddateshow.setOnClickListener(this);
		gotocheck = (LinearLayout) findViewById(R.id.gotocheck);
		gotocheck.setOnClickListener(this);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.checktriplistview);
		mPullToRefreshListView.setPullToRefreshEnabled(true);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnLastItemVisibleListener(this);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		mListView.setDividerHeight(5);
		mChecktripadapter = new Checktripadapter();
		mListView.setAdapter(mChecktripadapter);
	}

	private void submittripcheck() {
		// Set before the thread starts, so a last-item event that arrives in the meantime is
		// ignored.
		isloading = true;
		if (firstrun) {
			mProgressDialog = ProgressDialog.show(Checktrip.this, "请稍等...", "请求数据中...", true);
			mProgressDialog.setCancelable(true);
			firstrun = false;
		}
		new Thread() {

			@Override
			public void run() {
				try {
					// Milliseconds become seconds by integer division, so 86,399,000 is sent as
					// "86399".
					JSONObject jsonObject = ApiAccessor.checktrip(String.valueOf(Page), Constants.testaccount, String.valueOf(begindate / 1000), String.valueOf(enddate / 1000));
					int errCode = jsonObject.optInt("errCode");
					if (errCode == 0) {
						Log.i("checktrip", "ou ye");
						JSONObject Info = jsonObject.optJSONObject("info");
						// The list is parsed and the adapter data is changed on this worker
						// thread; only the notify and the state reset are posted to the UI thread.
						resolveJsonString(Info);
					} else {
						Log.i("checktrip", "ou no" + ApiAccessor.reqstrinfo);
						// ApiAccessor.reqstrinfo holds the message that the API call left behind,
						// and it is shown as is.
						mhandler.post(new Runnable() {

							@Override
							public void run() {
								mPullToRefreshListView.onRefreshComplete();
								isloading = false;
								new AlertDialog.Builder(Checktrip.this).setMessage(ApiAccessor.reqstrinfo).setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					Log.e("checktrip", "request failed", e);
					mhandler.post(new Runnable() {

						@Override
						public void run() {
							mPullToRefreshListView.onRefreshComplete();
							isloading = false;
							Toast.makeText(Checktrip.this, "请求数据失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
				// Runs after success, error or an exception, so the dialog is always
				// dismissed.
				mProgressDialog.dismiss();
			}
		}.start();
	}

	private void resolveJsonString(JSONObject list) {

		JSONArray jsonArray = list.optJSONArray("lists");

		// A missing "lists" throws here, and so does a non-numeric "pagetotal" below. The thread's
		// catch handles both and shows a toast.
		if (jsonArray.length() > 0) {
			mTripcarstatus = new ArrayList<Tripcarstatus>();
			// Parsed only when the page has items, so an empty reply keeps the previous total.
			pagetotal = Integer.parseInt(list.optString("pagetotal"));

			for (int i = 0; i < jsonArray.length(); i++) {
				Tripcarstatus tripcarstatus = new Tripcarstatus();
				JSONObject listitem = jsonArray.optJSONObject(i);
				tripcarstatus.setRouteid(listitem.optString("routeid"));
				tripcarstatus.setBegintime(listitem.optString("stime"));
				tripcarstatus.setEndtime(listitem.optString("etime"));
				tripcarstatus.setDistance(listitem.optString("mileage"));
				tripcarstatus.setOilcoumpstion(listitem.optString("oil"));
				tripcarstatus.setTimecoumpstion(listitem.optString("atime"));
				mTripcarstatus.add(tripcarstatus);
			}
			Log.i("checktrip", "mTripcarstatus = " + mTripcarstatus);

			// Page 1 replaces the list through resetdata, and later pages go to setdata.
			if (Page == 1) {
				mChecktripadapter.resetdata(mTripcarstatus);
			} else if (Page > 1) {
				mChecktripadapter.setdata(mTripcarstatus);
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mChecktripadapter.notifyDataSetChanged();
					mPullToRefreshListView.onRefreshComplete();
					isloading = false;
					// Raised only after the data is shown. With pagetotal 3, pages 1 to 3 load,
					// Page then becomes 4, and onLastItemVisible stops asking for more.
					Page++;
				}
			});
		} else {
			// Page stays the same, so the next trigger asks for the same page again.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshListView.onRefreshComplete();
					isloading = false;
					Toast.makeText(Checktrip.this, "对不起，暂无相关数据", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// arg2 is used directly as the index into the adapter's data.
		Tripcarstatus tripcarstatus = mChecktripadapter.getdata(arg2);
		Intent intent = new Intent(Checktrip.this, Checktripspecified.class);
		// Tripcarstatus goes as a Serializable extra, and Checktripspecified reads it back with
		// getSerializableExtra.
		intent.putExtra("tripcarstatus", tripcarstatus);
		this.startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Starting again at page 1 makes the reply replace the list. isloading is not checked
		// here, and firstrun is not reset, so no dialog appears.
		Page = 1;
		submittripcheck();
		Log.i("checktrip", "下拉刷新");
	}

	@Override
	public void onLastItemVisible() {
		if (!isloading) {
			if (Page <= pagetotal) {
				submittripcheck();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.begindate:
			// flag is read only later, when the user confirms a date, so setting it after
			// showDialog still selects the right field.
			Checktrip.this.showDialog(DATE_DIALOG);
			flag = 1;
			break;
		case R.id.enddate:
			showDialog(DATE_DIALOG);
			flag = 2;
			break;
		case R.id.gotocheck:
			// The checks run in order, and the first one that fails shows its toast and stops the
			// query.
			if(begindate<=0){
				Toast.makeText(this, "请输入开始时间", Toast.LENGTH_SHORT).show();
				break;
			}
			if(enddate<=0){
				Toast.makeText(this, "请输入结束时间", Toast.LENGTH_SHORT).show();
				break;
			}
			if (begindate > enddate){
				Toast.makeText(this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
				break;
			}
			// With 86,400,000 ms days, start day D and end day D+6 give 604,799,000, which is
			// allowed, while D+7 gives 691,199,000, which is rejected.
			if (Math.abs(begindate- enddate) > 634799000) {
				Toast.makeText(this, "不能查询超过一个星期的数据", Toast.LENGTH_SHORT).show();
				break;
			}
			// Resets paging and clears the list so that the new range starts empty at page 1 with
			// the progress dialog.
			Page = 1;
			pagetotal = 1;
			firstrun = true;
			mChecktripadapter.clearlist();
			submittripcheck();

			break;

		default:
			break;
		}
	}

	@Override
	// 时间对话框
	protected Dialog onCreateDialog(int id) {
		final int year;
		final int month;
		final int day;
		DatePickerDialog dateDialog = null;
		switch (id) {
		case DATE_DIALOG:
			c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
					Log.i("oilcoumpstion", "year = " + year + "month = " + (month + 1) + "dayOfMonth = " + dayOfMonth);

					// The picker's month starts at 0, so 1 is added before the text is built to
					// match the pattern below.
					String time = year + "年" + (month + 1) + "月" + dayOfMonth + "日";

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
					try {
						// Parsing the text back gives the local midnight of the chosen day in
						// milliseconds.
						Date d = sdf.parse(time);
						long l = d.getTime();
						if(flag==1){
							begindate =  l;
							begindateshow.setText(time);
							Log.i("checktrip", "begindate = " + begindate);
						}else if(flag==2){
							enddate =  onedaytime+l;
							enddateshow.setText(time);
							Log.i("checktrip", "enddate = " + enddate);
						}
						// Only logs. The one-week limit is enforced when gotocheck is pressed.
						if (begindate!=0&&enddate!=0&&Math.abs(enddate - begindate) > 634799000) {
							Log.i("checktrip", "不能选择大于一个星期");
						} 
						Log.i("checktrip", "begindate = " + begindate + "enddate" + enddate + "enddate - begindate" + (enddate - begindate) );
						String tt = String.valueOf(l);
						Log.i("checktrip", "time =" + tt);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}, year, month, day);
			break;
		}
		return dateDialog;
	}

}
