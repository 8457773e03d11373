/*
 * Shows a chat-style list of messages to a master and lets the user send a new one. getData
 * fetches page 1 on a worker thread, builds one MastertipMsgInfo per entry, and hands the list to
 * the main-thread handler as message 1, which installs a new adapter and scrolls to the last row.
 * Pressing Done in the text field sends the trimmed text through ApiAccessor.SendToMaster. On
 * success, message -2 resets the page, clears the field and reloads the list. The change icon
 * switches between the text field and the speak label.
 */
package com.ixroria.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.model.MastertipMsgInfo;
import com.ixroria.client.ui.adapter.MaseterRemindAdapter;
import com.ixroria.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterRemindActivity extends SuperActivity implements
        OnClickListener {
	private ImageButton mBack;
	private TextView mTitle;
	private ListView mListview;
	private ImageView mIcon_change;
	private EditText mEdit;
	private TextView mTxt_speak;
	private ImageView mIcon_photo;
	/**
	 * True while the text field is shown; false while the speak label replaces it.
	 */
	boolean isClick = true;
	int page = 1;
	/**
	 * Total page count from the last response; it is written on the worker thread.
	 */
	int pagetotal;
	MaseterRemindAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_master_remind);
		bindViews();
		getData();
	}

	private void getData() {
		new Thread() {
			public void run() {
				try {
					JSONObject jsonobject = ApiAccessor.getMastertipMsg(
					        Constants.testaccount, page + "");
					JSONObject mjsonObject = jsonobject.optJSONObject("info");
					pagetotal = mjsonObject.optInt("pagetotal");
					Log.e("TAG", mjsonObject.optString("lists"));
					ArrayList<MastertipMsgInfo> list = new ArrayList<MastertipMsgInfo>();
					// An empty array yields an empty list, which is still delivered, so the
					// adapter is rebuilt with zero rows.
					JSONArray array = mjsonObject.optJSONArray("lists");
					for (int i = 0; i < array.length(); i++) {
						JSONObject temp = array.optJSONObject(i);
						MastertipMsgInfo info = new MastertipMsgInfo();
						info.setId(temp.optString("id"));
						info.setToid(temp.optString("toid"));
						info.setFromid(temp.optString("fromid"));
						info.setDateline(temp.optString("dateline"));
						info.setContent(temp.optString("content"));
						// These four values come from the shared info object, not from each entry,
						// so every row carries the same ids and avatars.
						info.setSuid(mjsonObject.optString("suid"));
						info.setUid(mjsonObject.optString("uid"));
						info.setSavatar(mjsonObject.optString("savatar"));
						info.setMavatar(mjsonObject.optString("mavatar"));
						list.add(info);
					}
					// Passing the list in a Message moves it to the main thread, the only thread
					// allowed to touch the ListView.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = list;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Built during construction on the main thread, so it handles messages there; what 1 delivers
	 * a list, and what -2 follows a successful send.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				ArrayList<MastertipMsgInfo> list = (ArrayList<MastertipMsgInfo>) msg.obj;
				// Only page 1 is handled, and each reload replaces the adapter with a fresh one
				// instead of appending rows.
				if (page == 1) {
					adapter = new MaseterRemindAdapter(
							MasterRemindActivity.this, list);
					mListview.setAdapter(adapter);
					// Scrolls to the final row, for example position 9 when ten messages load.
					mListview.setSelection(adapter.getCount() - 1);
				}
				break;
			case -2:
				// Resetting to page 1 before getData makes the reload take the adapter-rebuilding
				// branch above.
				page = 1;
				mEdit.setText("");
				getData();
				break;
			}
		};
	};

	private void bindViews() {
		mBack = (ImageButton) findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.title);
		mListview = (ListView) findViewById(R.id.listview);
		mIcon_change = (ImageView) findViewById(R.id.icon_change);
		mEdit = (EditText) findViewById(R.id.edit);
		// Requests a Done action key and no fullscreen extract editor, which the listener below
		// relies on to trigger sending.
		mEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI
		        | EditorInfo.IME_ACTION_DONE);
		mTxt_speak = (TextView) findViewById(R.id.txt_speak);
		mIcon_photo = (ImageView) findViewById(R.id.icon_photo);
		mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
			        KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v
					        .getContext().getSystemService(INPUT_METHOD_SERVICE);
					// The keyboard is hidden before sending, so the list is visible while it
					// reloads.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					sendData();
				}
				// Returning false lets the editor continue its default handling of the action.
				return false;
			}
		});
		mBack.setOnClickListener(this);
		mIcon_change.setOnClickListener(this);
	}

	protected void sendData() {
		new Thread() {
			public void run() {
				try {
					// The text is read and trimmed on the worker thread; an all-space entry is
					// sent as an empty string.
					JSONObject jsonObject = ApiAccessor.SendToMaster(
					        Constants.testaccount, mEdit.getText().toString()
					                .trim());
					int errCode = jsonObject.optInt("errCode");
					// optInt gives 0 for a missing errCode, which counts as success and triggers
					// the reload.
					if (errCode == 0) {
						handler.sendEmptyMessage(-2);
					} else {
						// Copied to a final local so the UI-thread runnable can show it.
						final String info = jsonObject.optString("info");
						// Toasts must be shown from the UI thread
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(MasterRemindActivity.this,
								        info,
								        Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.icon_change:
			// Each tap flips between the two modes, swapping the icon and which input view is
			// visible.
			if (isClick) {
				isClick = false;
				mIcon_change.setImageResource(R.drawable.icon_keyboard);
				mTxt_speak.setVisibility(View.VISIBLE);
				mEdit.setVisibility(View.GONE);
			} else {
				isClick = true;
				mIcon_change.setImageResource(R.drawable.icon_audio);
				mTxt_speak.setVisibility(View.GONE);
				mEdit.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
