/*
 * Fetches the card list on a worker thread under a cancelable progress dialog, then posts the
 * adapter set-up to the main thread through handler. getUpdates runs when the screen opens. It
 * runs again when AddBankCard answers request 100 with RESULT_OK, so the list is fetched anew each
 * time rather than patched.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The user's bank cards (payiclistget). A tap on a row makes that card the withdrawal card
 * (MyCardListAdapter); card_add opens AddBankCard and the list reloads when a card was added.
 */
public class MyCardList extends SuperActivity {
	/**
	 * Created on the main thread, so the runnables posted to it run there; this is what lets the
	 * worker set the adapter and show dialogs.
	 */
	private Handler handler = new Handler();
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private ListView card_list;
	private RelativeLayout card_add;
	private ImageButton back;
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mycardlist);
		// Records this screen in the shared Constants.context each time it opens.
		Constants.context = this;
		card_list = (ListView) findViewById(R.id.card_list);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		card_add = (RelativeLayout) findViewById(R.id.card_add);
		card_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MyCardList.this, AddBankCard.class);
				// Request code 100 is the one onActivityResult checks before it reloads the list.
				startActivityForResult(i, 100);
			}
		});
		getUpdates();
	}

	private void getUpdates() {
		progressDialog = ProgressDialog.show(MyCardList.this, "请稍等...", "获取数据列表中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					updates_che = ApiAccessor.payiclistget();
					// An empty result keeps the current adapter and only shows the no-card notice;
					// a non-empty one replaces the list through updateList.
					if (updates_che.size() > 0) {
						updateList();
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(MyCardList.this).setMessage("您还没有添加银行卡!")
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							new AlertDialog.Builder(MyCardList.this).setMessage("获取数据失败,请稍后重试!").setPositiveButton("确 定", null).show();
						}
					});
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * updates_che is read when the runnable runs on the main thread, after the worker has assigned
	 * it.
	 */
	private void updateList() {
		handler.post(new Runnable() {
			public void run() {
				MyCardListAdapter adapter = new MyCardListAdapter(MyCardList.this, updates_che);
				card_list.setAdapter(adapter);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// AddBankCard answers RESULT_OK after the card was stored.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			getUpdates();
		}
	}
}
