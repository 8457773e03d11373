/*
 * Lets the user pick one entry from a server-supplied list grouped by initial letter, and
 * remembers the pick in a local file. onCreate first reads any saved pick, then getUpdates fetches
 * every entry on a worker thread and keeps those whose letter is "A". updateList then moves to the
 * main thread to rebuild the A–Z button strip and the grid. Tapping a letter refilters the full
 * list into the shown list, and tapping a grid cell writes or clears the saved pick before
 * rereading it and redrawing. The back button returns result code 0 and the submit view returns
 * RESULT_OK, both with an empty Intent.
 */
package com.ixroria.client.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.FileUtils;
import com.ixroria.client.util.HScrollView;
import com.ixroria.client.util.HScrollView.OnScrollListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionselectList extends SuperActivity {

	private ImageButton back;
	private TextView submit;
	private GridView che_gridView;
	private ProgressDialog progressDialog;
	private HScrollView hscrollview;
	private LinearLayout sortliner;
	private Handler handler = new Handler();
	/**
	 * updates_che holds every fetched entry, and updates_temp holds the subset shown in the grid
	 * for the current letter.
	 */
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();
	FileUtils fileutils = new FileUtils();
	final String[] arr = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
			"X", "Y", "Z" };
	/**
	 * The initial currently selected; gethscrollview draws the button with this text highlighted.
	 */
	private String letter = "";
	/**
	 * Id of the saved pick, or empty when there is none; it is given to the grid adapter and
	 * compared with tapped entries to toggle the pick.
	 */
	private String selectcheppai = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.optionselectlist);

		che_gridView = (GridView) findViewById(R.id.che_gridView);
		// Reading the saved pick before the fetch starts means selectcheppai is already set when
		// the first adapter is built.
		loadchepingpai();
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				Intent intent = new Intent();
				setResult(0, intent);
				finish();
			}

		});
		submit = (TextView) findViewById(R.id.comment);
		submit.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		getUpdates();
	}

	// 创建顶部字母可滚动菜单
	@SuppressLint("NewApi")
	private void gethscrollview() {

		hscrollview = (HScrollView) findViewById(R.id.hscrollview);
		sortliner = (LinearLayout) findViewById(R.id.sortliner);

		ViewGroup.LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// updateList calls this on every redraw, so the strip is emptied first; without this, each
		// redraw would append another 26 buttons.
		sortliner.removeAllViews();
		for (int i = 0; i < arr.length; i++) {
			LinearLayout line = new LinearLayout(this);
			line.setOrientation(LinearLayout.HORIZONTAL);
			Button sort = new Button(this);
			// Only the button matching the current letter gets the hover background and white
			// text; all others get the plain background and black text.
			if (arr[i].equals(letter)) {
				sort.setBackgroundResource(R.drawable.wdwt09_hover);
				sort.setTextColor(Color.WHITE);
			} else {
				sort.setBackgroundResource(R.drawable.che_hscroll_bg);
				sort.setTextColor(Color.BLACK);
			}

			sort.setText(arr[i]);
			sort.setTextSize(15);
			sort.setHeight(30);
			sort.setWidth(30);
			sort.setPadding(0, 0, 0, 0);

			TextView text = new TextView(this);
			text.setTextSize(14);
			text.setText("  ");
			line.addView(sort);
			line.addView(text);
			// Each button sits in its own horizontal row, followed by a spacer TextView of two
			// spaces. The row is inserted at index i, so the strip keeps the A–Z order of arr.
			sortliner.addView(line, i, params);
			sort.setOnClickListener(new OnClickListener() {
				@SuppressLint("SdCardPath")
				public void onClick(View v) {
					Button fidids = (Button) v;
					try {
						// Keeps only entries whose "letter" field equals the tapped button's text.
						// letter changes only if at least one entry matches, so tapping a letter
						// with no entries shows an empty grid but keeps the old highlight. Any
						// exception, such as an entry without "letter", is swallowed and the grid
						// is not redrawn.
						updates_temp.clear();
						for (int i = 0; i != updates_che.size(); i++) {
							if (updates_che.get(i).getString("letter")
									.equals(fidids.getText().toString())) {
								updates_temp.add(updates_che.get(i));
								letter = fidids.getText().toString();
							}
						}
						updateList();
					} catch (Exception e) {
					}
				}
			});
		}

		// These scroll callbacks only log the position of the strip and change no state.
		hscrollview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll() {

				Log.d("tao", "在中间滑动");
			}

			@Override
			public void onRight() {
				Log.d("tao", "滑动到了最右边");
			}

			@Override
			public void onLeft() {
				Log.d("tao", "滑动到了最左边");
			}
		});

	}

	private void getUpdates() {
		progressDialog = ProgressDialog.show(OptionselectList.this, "请稍等...",
				"获取数据列表...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {

				try {
					// The fetched list replaces updates_che; when it is empty nothing is shown and
					// only the progress dialog is dismissed.
					updates_che = ApiAccessor.homebrand();
					if (updates_che.size() > 0) {
						for (int i = 0; i != updates_che.size(); i++) {
							letter = "A";
							if (updates_che.get(i).getString("letter")
									.equals("A")) {
								JSONObject json = updates_che.get(i);
								updates_temp.add(json);
							}
						}
						// The worker thread calls updateList, which posts to the handler so the
						// view work runs on the main thread.
						updateList();
					}
				} catch (Exception e) {
					Log.e("tao", "homebrand failed", e);
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(OptionselectList.this, "获取数据失败",
									Toast.LENGTH_SHORT).show();
						}
					});
					progressDialog.dismiss();
				}
				progressDialog.dismiss();
			}
		}.start();

	}

	@SuppressLint("NewApi")
	private void updateList() {

		// Both the letter strip and a new adapter are rebuilt, so the highlight follows letter and
		// the grid's selection marker follows selectcheppai.
		handler.post(new Runnable() {
			public void run() {

				gethscrollview();
				che_gridView.setAdapter(new ChePinpaiAdapter(
						OptionselectList.this, updates_temp, selectcheppai));
				che_gridView.setOnItemClickListener(chelistener);

			}

		});
	}

	private String chepingpai_temp = "";

	/**
	 * A tap toggles the pick. A different entry's full JSON is saved to
	 * chebangyi/chepingpai_temp.ini, while tapping the entry whose id equals selectcheppai clears
	 * it and writes an empty string. loadchepingpai then rereads the file so that selectcheppai
	 * matches what was written.
	 */
	public OnItemClickListener chelistener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			try {
				JSONObject json = updates_temp.get(position);
				if (!json.getString("id").toString().equals(selectcheppai)) {
					fileutils.writeString("chebangyi/", "chepingpai_temp.ini",
							json.toString());
				} else {
					selectcheppai = "";
					fileutils.writeString("chebangyi/", "chepingpai_temp.ini",
							"");
				}
				loadchepingpai();
				updateList();

			} catch (JSONException e) {

			}
		}
	};

	private void loadchepingpai() {
		chepingpai_temp = fileutils.readString("chebangyi/",
				"chepingpai_temp.ini");
		// File content of 10 characters or fewer, including the empty string written on deselect,
		// counts as no pick and leaves selectcheppai as it is. Content that is not valid JSON is
		// ignored the same way.
		if (chepingpai_temp.length() > 10) {
			try {
				JSONObject addressInfojsonObject = new JSONObject(
						chepingpai_temp);
				selectcheppai = addressInfojsonObject.getString("id");
			} catch (JSONException e) {

			}
		}
	}

}
