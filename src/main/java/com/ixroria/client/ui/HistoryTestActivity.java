/*
 * Loads the check history on a worker thread, hands the rows to the main thread in a Handler
 * message, and shows them in a ListView built in code. When the message arrives, the list field is
 * replaced as a whole and a fresh HistoryAdapter is set. The click listener reads that same field,
 * so a tap returns the "h_id" of whichever row is on screen.
 */
package com.ixroria.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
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

/**
 * Lists the earlier checks from getHistoryList. Picking one returns its "h_id" to
 * AbnormalActivity with result code 2.
 */
public class HistoryTestActivity extends SuperActivity {

	ListView listView;
	/**
	 * Starts empty so the adapter and the click listener have something to read before the data
	 * arrives; handleMessage replaces it rather than filling it.
	 */
	ArrayList<JSONObject> list = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		setContentView(listView);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("h_id", list.get(position).optString("h_id"));
				setResult(2, data);
				finish();
			}
		});
		// The request runs off the main thread, and its result reaches the views only through
		// handler.
		new Thread() {
			public void run() {
				getData();
			}
		}.start();
	}

	protected void getData() {
		try {
			JSONObject json = ApiAccessor.getHistoryList(Constants.testaccount);
			ArrayList<JSONObject> datalist = new ArrayList<JSONObject>();
			if (json != null) {
				// Rows come from info.lists; a null response skips this and sends an empty list.
				JSONArray array = json.optJSONObject("info").optJSONArray("lists");
				for (int i = 0; i < array.length(); i++) {
					datalist.add(array.optJSONObject(i));
				}
			}
			Message msg = handler.obtainMessage();
			// what 0 marks a failed request (null response) and 1 a success; the list is sent in
			// both cases so the screen is rebuilt either way.
			msg.what = json == null ? 0 : 1;
			msg.obj = datalist;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * the views.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(HistoryTestActivity.this, ApiAccessor.reqstrinfo, Toast.LENGTH_SHORT).show();
			}
			// After a failure this is an empty list, so the screen shows no rows below the toast.
			list = (ArrayList<JSONObject>) msg.obj;
			listView.setAdapter(new HistoryAdapter());
		}
	};

	class HistoryAdapter extends BaseAdapter {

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(HistoryTestActivity.this).inflate(
						R.layout.layout_item_history_test, null);
			}
			JSONObject item = list.get(position);
			((TextView) convertView.findViewById(R.id.txt_time)).setText(item.optString("dateline"));
			((TextView) convertView.findViewById(R.id.txt_num)).setText(item.optString("count") + "项异常");
			return convertView;
		}
	}
}
