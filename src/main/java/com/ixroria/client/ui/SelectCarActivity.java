/*
 * Fetches one brand's models on a worker thread and shows them in a ListView. A tapped model goes
 * back to the caller as "title" and "id" extras under result code
 * BindCjBoxSecondActivity.SELECT_CHEXING. The worker only fetches the list; mHandler posts the
 * assignment to cars and the new CarAdapter to the main thread. As a result, the adapter and the
 * click listener both read cars on the same thread.
 */
package com.ixroria.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists the models of the brand passed as "title" and "id" (with the "test" flag of the binding).
 * Tapping one returns its title and id with result code 2 (BindCjBoxSecondActivity.SELECT_CHEXING).
 */
public class SelectCarActivity extends SuperActivity {
	private ImageButton mBack;
	private TextView mTitle;
	private ListView mListView;
	/**
	 * Empty until a fetch succeeds, so a failed request leaves no rows to tap.
	 */
	private ArrayList<JSONObject> cars = new ArrayList<JSONObject>();
	String carclassid;
	String testcount;
	Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_activity_select_car);
		// Both extras are passed unchanged to SelectBrand and are null when the caller leaves them
		// out.
		carclassid = getIntent().getStringExtra("id");
		testcount = getIntent().getStringExtra("test");
		mBack = (ImageButton) findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.title);
		mListView = (ListView) findViewById(R.id.listview);
		mTitle.setText(getIntent().getStringExtra("title"));
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// position indexes cars, the same list CarAdapter shows, so the returned model
				// matches the row that was tapped.
				data.putExtra("title", cars.get(position).optString("title"));
				data.putExtra("id", cars.get(position).optString("id"));
				setResult(BindCjBoxSecondActivity.SELECT_CHEXING, data);
				finish();
			}
		});
		getdata();
	}

	// The models of one brand: type "1" with the brand's id, where the brand list sends type "0".
	private void getdata() {
		new Thread() {
			@Override
			public void run() {
				try {
					// The list is final so the posted runnable can capture it; it replaces cars
					// only on the main thread.
					final ArrayList<JSONObject> list = ApiAccessor.SelectBrand("1", carclassid, testcount);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							cars = list;
							mListView.setAdapter(new CarAdapter());
						}
					});
				} catch (Exception e) {
					// On failure cars keeps its old value, no adapter is set, and only a toast is
					// shown.
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(SelectCarActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	class CarAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return cars.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return cars.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: an existing convertView only has its text replaced.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.layout_item_select_car, null);
			}
			TextView text = (TextView) convertView.findViewById(R.id.txt_car);
			text.setText(getItem(position).optString("title"));
			return convertView;
		}
	}
}
