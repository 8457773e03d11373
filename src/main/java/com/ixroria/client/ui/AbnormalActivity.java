/*
 * Shows the abnormal items found in one check record, which the "h_id" extra identifies. onCreate
 * binds the views and starts a plain thread that runs getData. getData posts the parsed "lists"
 * rows to handler, which chooses between the list container and the no-record view and installs a
 * fresh adapter. Picking another record on the history screen comes back with resultCode 2 and a
 * new h_id, which reloads the list the same way. h_id is shared between the UI thread and the
 * loader thread, and it is set before each thread starts.
 */
package com.ixroria.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AbnormalActivity extends SuperActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_abnormal);
		bindViews();
		// Read before the loader thread starts so that getData sees this record's id; if the extra
		// is absent, h_id becomes null and is passed to the request as null.
		h_id = getIntent().getStringExtra("h_id");
		// The request runs off the UI thread, and its result reaches the views only through
		// handler.
		new Thread() {
			public void run() {
				getData();
			}
		}.start();
	}

	String h_id = "";
	AbnormanlAdapter abnormanlAdapter;

	/**
	 * Runs off the UI thread and hands results to handler as what=1. A nonzero errCode still sends
	 * an empty list, so the no-record view shows. If "info" or "lists" is absent or the request fails,
	 * the exception is printed and what=2 clears the rows and shows a failure toast instead.
	 */
	protected void getData() {
		try {
			JSONObject json = ApiAccessor.getChecklist(Constants.testaccount, h_id);
			int errCode = json.optInt("errCode");
			ArrayList<JSONObject> datalist = new ArrayList<JSONObject>();
			if (errCode == 0) {
				JSONObject jsObject = json.optJSONObject("info");
				Log.e("AbnormalActivity", "jsObject" + jsObject);
				JSONArray array = jsObject.optJSONArray("lists");
				for (int i = 0; i < array.length(); i++) {
					datalist.add(array.optJSONObject(i));
				}
			}
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = datalist;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Created during field initialisation, so it is bound to the activity's UI thread, and
	 * handleMessage may touch views directly.
	 */
	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ArrayList<JSONObject> list = (ArrayList<JSONObject>) msg.obj;
				// Both branches build a new adapter over the list; they differ only in which of
				// ll_view and norecord is visible.
				if (list.size() == 0) {
					ll_view.setVisibility(View.GONE);
					norecord.setVisibility(View.VISIBLE);
					abnormanlAdapter = new AbnormanlAdapter(list);
					mWenda_list.setAdapter(abnormanlAdapter);
				} else {
					ll_view.setVisibility(View.VISIBLE);
					norecord.setVisibility(View.GONE);
					abnormanlAdapter = new AbnormanlAdapter(list);
					mWenda_list.setAdapter(abnormanlAdapter);
				}
				break;
			case 2:
				// The load failed: drop rows of an earlier h_id, but do not claim "no abnormal items".
				ll_view.setVisibility(View.VISIBLE);
				norecord.setVisibility(View.GONE);
				abnormanlAdapter = new AbnormanlAdapter(new ArrayList<JSONObject>());
				mWenda_list.setAdapter(abnormanlAdapter);
				Toast.makeText(AbnormalActivity.this, "获取数据失败，请检查网络！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private TextView mTxt_history;
	private ImageButton mBack;
	private TextView mTitle;
	private ListView mWenda_list;
	private TextView mTxt_ask;
	private TextView mTxt_send;
	LinearLayout norecord;
	LinearLayout ll_view;

	private void bindViews() {
		mBack = (ImageButton) findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.title);
		mTxt_history = (TextView) findViewById(R.id.txt_history);
		mWenda_list = (ListView) findViewById(R.id.wenda_list);
		mTxt_ask = (TextView) findViewById(R.id.txt_ask);
		mTxt_send = (TextView) findViewById(R.id.txt_send);
		norecord = (LinearLayout) findViewById(R.id.norecord);
		ll_view = (LinearLayout) findViewById(R.id.ll_view);
		mBack.setOnClickListener(this);
		mTxt_ask.setOnClickListener(this);
		mTxt_send.setOnClickListener(this);
		mTxt_history.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.txt_history:
			Intent intent = new Intent(AbnormalActivity.this, HistoryTestActivity.class);
			// Request code 2 is matched in onActivityResult, where only resultCode 2 with non-null
			// data triggers a reload.
			startActivityForResult(intent, 2);
			break;
		case R.id.txt_ask:
			Intent i = new Intent(AbnormalActivity.this, MyTiwen.class);
			startActivity(i);
			break;
		case R.id.txt_send:
			// Only shows a confirmation toast; this branch makes no request.
			Toast.makeText(this, "已发送给专属师傅", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) {
			switch (resultCode) {
			case 2:
				// With no data the current list stays on screen; a new h_id read from data may
				// still be null if the extra is missing.
				if (data != null) {
					h_id = data.getStringExtra("h_id");
					new Thread() {
						public void run() {
							getData();
						}
					}.start();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Adapter over a fixed list of JSON rows; each row shows only its "typedes" text.
	 */
	class AbnormanlAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ArrayList<JSONObject> list;

		public AbnormanlAdapter(ArrayList<JSONObject> list) {
			inflater = LayoutInflater.from(AbnormalActivity.this);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows carry no stable id, so the position serves as one.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VIewHolder vh = null;
			// A recycled row already holds its VIewHolder in its tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				vh = new VIewHolder();
				convertView = inflater.inflate(R.layout.layout_item_abnormal, null);
				vh.mTxt_title = (TextView) convertView.findViewById(R.id.txt_title);
				convertView.setTag(vh);
			} else {
				vh = (VIewHolder) convertView.getTag();
			}
			// optString does not throw when "typedes" is missing; it returns an empty string
			// instead.
			vh.mTxt_title.setText(new StringBuilder(list.get(position).optString("typedes")).toString());
			return convertView;
		}

		class VIewHolder {
			TextView mTxt_title;

		}
	}

}
