/*
 * Shows the report for one car trip, chosen by the "routeid" intent extra. onCreate binds the
 * views, creates both adapters and calls requestdata, which fetches the report for
 * Constants.testaccount on a worker thread. resolveJsonString runs on that thread. It turns the
 * "hitch_lists" array into Checkproblems for the list and the "act_lists" object into eight
 * strings for the grid. It then switches to the UI thread to fill the text views and attach the
 * adapters.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.model.Checkproblems;
import com.ixroria.client.ui.adapter.Cartripreportadapter;
import com.ixroria.client.ui.adapter.DrivescoreAdapter;
import com.ixroria.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartripReport extends SuperActivity implements View.OnClickListener 
{

	private TextView average_oil; 
	private TextView oil;
	private TextView begintime;
	private TextView endtime; 
	private TextView mileage;
	private TextView thismileage;
	private TextView jiantou;
	private TextView zhengchang;
	private ImageButton back;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it from
	 * the worker thread run where dialogs may be shown.
	 */
	private Handler mhandler = new Handler();
	String routeid="";
	ProgressDialog mProgressDialog;
	ArrayList<Checkproblems> list4Checkproblems;
	ListView mlistview;
	GridView mgridview;
	DrivescoreAdapter mDriveScoreAdapter;
	Cartripreportadapter mCartripreportadapter;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartripreport);
		begintime=(TextView)findViewById(R.id.begintime);
		endtime=(TextView)findViewById(R.id.endtime);
		mileage=(TextView)findViewById(R.id.mileage);
		thismileage=(TextView)findViewById(R.id.thismileage);
		average_oil=(TextView)findViewById(R.id.average_oil);
		oil=(TextView)findViewById(R.id.oil);
		jiantou=(TextView)findViewById(R.id.jiantou);
		zhengchang=(TextView)findViewById(R.id.zhengchang);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		mlistview=(ListView)findViewById(R.id.mylistview);
		mgridview=(GridView)findViewById(R.id.mygridview);
		mDriveScoreAdapter=new DrivescoreAdapter();
		mCartripreportadapter=new Cartripreportadapter();
		// Read before requestdata sends it with the request; if the extra is absent this is null
		// rather than the initial value.
		routeid=getIntent().getStringExtra("routeid");
		requestdata();
	}
	/**
	 * The fetch runs on a worker thread. Any exception, including one thrown while parsing, is
	 * logged and reported in an alert, and the progress dialog is still dismissed.
	 */
	private void requestdata()
	{
		mProgressDialog = ProgressDialog.show(this, "请稍等...", "请求数据中...", true);
		mProgressDialog.setCancelable(true);
		new Thread() 
		{
			@Override
			public void run()
			{
				try
				{
					JSONObject jsonObject=ApiAccessor.cartripreport(Constants.testaccount, routeid);
					if (jsonObject!=null)
					{
						resolveJsonString(jsonObject);
					}
					else
					{
						mhandler.post(new Runnable() {
                             
							@Override
							public void run() 
							{
								new AlertDialog.Builder(CartripReport.this).setMessage(ApiAccessor.reqstrinfo).setPositiveButton("确 定", null).show();
								
							}
						});
					}
				} catch (Exception e) {
					Log.e("cartripreport", "request failed", e);
					mhandler.post(new Runnable() {
						@Override
						public void run()
						{
							new AlertDialog.Builder(CartripReport.this).setMessage("请求数据失败").setPositiveButton("确 定", null).show();
						}
					});
				}
				mProgressDialog.dismiss();
			}
		}.start();
	}
    
	
	/**
	 * All parsing and the adapters' data are prepared here on the worker thread; only view changes
	 * go through runOnUiThread. If "hitch_lists" or "act_lists" is missing, the opt call returns
	 * null and the next call on it throws. requestdata's catch then reports a failure and no
	 * partial report is shown.
	 */
	private void resolveJsonString(JSONObject jsonObject)
	{
		Log.i("cartripreport"," run --------");
		Log.i("cartripreport"," run --------"+jsonObject);
		final String stime=jsonObject.optString("stime");
		final String etime=jsonObject.optString("etime");
		final String mileage=jsonObject.optString("mileage");
		final String thismileage=jsonObject.optString("thismileage");
		final String average_oil=jsonObject.optString("average_oil");
		final String oil=jsonObject.optString("oil");
		 // Kept in a field because the UI runnable reads it later to decide whether to show the
		 // no-problems label.
		 list4Checkproblems=new ArrayList<Checkproblems>();
		 JSONArray hitch_lists=jsonObject.optJSONArray("hitch_lists");
	        for (int i = 0; i < hitch_lists.length(); i++) {
			Checkproblems checkproblems=new Checkproblems();
			JSONObject item=hitch_lists.optJSONObject(i);
			checkproblems.setTypedir(item.optString("typedir"));
			checkproblems.setTypedes(item.optString("typedes"));
			list4Checkproblems.add(checkproblems);
		 }
	        mCartripreportadapter.setlist(list4Checkproblems);
		 JSONObject list=jsonObject.optJSONObject("act_lists");
		 String ABS=list.optString("ABS");
		 String turn_signal=list.optString("turn_signal");
		 String over_speed=list.optString("over_speed");
		 String life_belt=list.optString("life_belt");
		 String parking_brake=list.optString("parking_brake");
		 String speed_down=list.optString("speed_down");
		 String speed_up=list.optString("speed_up");
		 String sudden_turn=list.optString("sudden_turn");
		 // The eight values are added in a fixed order that differs from the order they are read:
		 // speed_up is first and ABS last. The grid adapter receives them by position.
		 ArrayList<String> gridviewlist=new ArrayList<String>();
		 gridviewlist.add(speed_up);
		 gridviewlist.add(speed_down);
		 gridviewlist.add(sudden_turn);
		 gridviewlist.add(over_speed);
		 gridviewlist.add(life_belt);
		 gridviewlist.add(turn_signal);
		 gridviewlist.add(parking_brake);
		 gridviewlist.add(ABS);
		mDriveScoreAdapter.setdate(gridviewlist);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				begintime.setText(stime );
				endtime.setText(etime );
				jiantou.setVisibility(View.VISIBLE);
				// The fields are reached through CartripReport.this because the final locals of
				// the same names shadow them. A unit is appended, so a mileage of "12.5" shows as
				// "12.5km".
				CartripReport.this.mileage.setText(mileage+"km");
				CartripReport.this.thismileage.setText(thismileage+"km");
				CartripReport.this.average_oil.setText(average_oil+"L");
				CartripReport.this.oil.setText(oil+"L");
				mgridview.setAdapter(mDriveScoreAdapter);
				// zhengchang is only ever made visible, and only when the server sent no hitch
				// entries; otherwise it keeps the layout's setting.
				if(list4Checkproblems.size()<1)
				{
					zhengchang.setVisibility(View.VISIBLE);
				}
				mlistview.setAdapter(mCartripreportadapter);
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

}
