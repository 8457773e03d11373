/*
 * Shows a list of questions fetched from the server. onCreate stores this activity in
 * Constants.context and calls getUpdates, which fetches on a worker thread under a cancelable
 * progress dialog. A non-empty result goes to updateList, which sets a QuestioninproListAdapter on
 * the ListView from the main thread. An empty result or any exception instead posts an AlertDialog
 * with a notice.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONObject;

public class QuestioninproList extends SuperActivity {
	private ImageButton back;
	private Handler handler = new Handler();
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private ListView datalist;
	private ProgressDialog progressDialog = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.questioninprolist);

		datalist = (ListView) findViewById(R.id.data_list);

		Constants.context = this;
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				finish();
			}
		});

		getUpdates();
	}

	private void getUpdates() {
		progressDialog = ProgressDialog.show(QuestioninproList.this, "请稍等...",
				"获取数据列表中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {

				try {
					// The fetched list replaces updates_che, and updateList hands that same list
					// object to the adapter.
					updates_che = ApiAccessor.questioninproget();
					if (updates_che.size() > 0) {
						updateList();
					} else {
						handler.post(new Runnable() {
							public void run() {

								new AlertDialog.Builder(QuestioninproList.this)
										.setMessage("对不起,暂无相关信息!")
										.setPositiveButton("确 定", null).show();

							}
						});
					}
				} catch (Exception e) {
					// The progress dialog is dismissed on the failure path too, before the error
					// alert is posted.
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {

							new AlertDialog.Builder(QuestioninproList.this)
									.setMessage("获取数据失败,请稍后重试!")
									.setPositiveButton("确 定", null).show();

						}
					});
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	private void updateList() {
		// The handler was created on the main thread when the activity was constructed, so the
		// adapter is attached on the UI thread.
		handler.post(new Runnable() {
			public void run() {

				datalist.setAdapter(new QuestioninproListAdapter(
						QuestioninproList.this, updates_che));

			}
		});
	}
}
