/*
 * Shows a single choice list whose data source is chosen by the type extra, loading it on a worker
 * thread behind a cancelable progress dialog. The rows go to DataListAdapter, which returns the
 * tapped entry to the calling activity and finishes this one. An empty result or a thrown
 * exception ends in an alert dialog instead.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONObject;

public class DataList extends SuperActivity {
	private Handler handler = new Handler();
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private ListView datalist;
	private String type;
	private ProgressDialog progressDialog = null;
	private TextView titles;
	private ImageButton back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗口特征，不显示标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.datalist);		
		datalist = (ListView) findViewById(R.id.data_list);
		Constants.context=this;
		titles=(TextView)findViewById(R.id.titles);
		if (getIntent() != null && getIntent().getExtras() != null) {
			// type picks both the API call here and the row field DataListAdapter shows; titles
			// only sets the header text.
			type=(String) getIntent().getSerializableExtra("type");
			titles.setText((String) getIntent().getSerializableExtra("titles"));
		}
		
		back = (ImageButton) this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		getUpdates();
	}
	private void getUpdates() {
		progressDialog = ProgressDialog.show(DataList.this, "请稍等...",
				"获取数据列表中...", true);
		// Cancelable, so the user can leave a slow fetch; the worker thread keeps running and
		// still posts its result.
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// Any other type leaves the list empty and shows the "no information" dialog.
					// A null type throws, which dismisses the progress dialog and shows an error dialog.
					if(type.endsWith("paygetpasswt")){
						// updates_che is replaced by the returned list rather than filled in.
						updates_che = ApiAccessor.paygetpasswt();
					}else if(type.endsWith("bankclass")){
						updates_che = ApiAccessor.bankclass();
					}
					if (updates_che.size() > 0) {
						updateList();
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(DataList.this)
								.setMessage(
										"对不起,暂无相关信息!")
								.setPositiveButton("确 定",
										null).show();
							}
						});
						
					}

				} catch (Exception e) {
					handler.post(new Runnable() {
						public void run() {
							new AlertDialog.Builder(DataList.this)
							.setMessage(
									"获取数据失败,请稍后重试!")
							.setPositiveButton("确 定",
									null).show();
						}
					});
					progressDialog.dismiss();
				}
				// Reached after both success and failure, so the progress dialog is dismissed
				// however the fetch ended.
				progressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * The adapter is built on the main thread through the handler, once the whole list has
	 * arrived.
	 */
	private void updateList() {
		handler.post(new Runnable() {
			public void run() {
				DataListAdapter adapter = new DataListAdapter(
						DataList.this, updates_che,type);
				datalist.setAdapter(adapter);
			}
		});
	}
}
