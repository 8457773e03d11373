/*
 * Lets the user pick one car brand from an alphabetical list and returns it to the caller.
 * onCreate binds the views, then getdata fetches brand records on a worker thread, turns them into
 * GoodatCar objects and groups their titles by initial letter into totallist, after which updateUI
 * installs SelectGoodBrandAdapter on the main thread. Each list row holds a letter header and a
 * grid of titles; tapping a title records it in recordmap and finishes with the chosen title and
 * id as the result. A separate grid of letter groups scrolls the list to the first row of each
 * group.
 */
package com.ixroria.client.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.model.GoodatCar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SelectBrandActivity extends SuperActivity {
	ProgressDialog mProgressDialog;
	ImageButton mImageButton;
	TextView mcummit;
	GridView mGridView;
	ListView mListView;
	SelectGoodBrandAdapter mSelectGoodBrandAdapter;
	Handler mHandler = new Handler();
	/**
	 * Row headers of the brand list; an index here is also the key into totallist, so the jump
	 * offsets in init depend on this order. A brand whose letter is not in this array, such as E,
	 * lands in no row.
	 */
	String[] letters = new String[] { "A", "B", "C", "D", "F", "G", "H", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "W", "X", "Y",
			"Z" };
	/**
	 * Maps each index of letters to the titles of brands with that letter, filled once by getdata;
	 * it stays empty until the fetch thread finishes, so the list adapter is only created
	 * afterwards.
	 */
	Map<Integer, ArrayList<String>> totallist = new HashMap<Integer, ArrayList<String>>();
	/**
	 * Value of the "test" intent extra, passed unchanged as the third argument of the brand
	 * request.
	 */
	String testcount = "";
	private String type = "0";
	private String carclassid = "";
	/**
	 * Raw brand records from the server; if the request throws, this keeps the empty initial list,
	 * and the grouping loop then builds 22 empty rows.
	 */
	private ArrayList<JSONObject> mshanchangcar = new ArrayList<JSONObject>();
	/**
	 * Brand objects built from mshanchangcar; click handling searches it to turn a chosen title
	 * back into an id.
	 */
	private ArrayList<GoodatCar> mcargroup = new ArrayList<GoodatCar>();
	/**
	 * Titles whose recordmap flag is true at click time, in the key-set order of recordmap; the
	 * first entry becomes the result title.
	 */
	private ArrayList<String> cummitCartitle = new ArrayList<String>(
			new HashSet<String>());
	private ArrayList<String> cummitCarid = new ArrayList<String>(
			new HashSet<String>());
	/**
	 * Selection flag per brand title: absent means never tapped, true means selected (drawn
	 * orange), false means deselected (drawn black). Keyed by title, so brands sharing a title
	 * share one flag.
	 */
	Map<String, Boolean> recordmap = new HashMap<String, Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_activity_select_brand);
		// Must be read before getdata, which sends it with the request.
		testcount = getIntent().getStringExtra("test");
		init();
		getdata();
	}

	// 获取服务器数据
	private void getdata() {
		// Shown before the thread starts and dismissed in its finally block, so it closes whether
		// the request succeeds or throws.
		mProgressDialog = ProgressDialog.show(SelectBrandActivity.this,
				"请稍等...", "请求数据中...", true);
		mProgressDialog.setCancelable(true);
		new Thread() {

			@Override
			public void run() {
				try {
					mshanchangcar = ApiAccessor.SelectBrand(type, carclassid,
							testcount);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(SelectBrandActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					mProgressDialog.dismiss();
				}
				for (int i = 0; i < mshanchangcar.size(); i++) {
					JSONObject jsonObject = mshanchangcar.get(i);
					mcargroup.add(new GoodatCar(jsonObject.optString("title"),
							jsonObject.optString("letter"), jsonObject
									.optString("id")));
				}
				// For every index i, scans all brands and keeps those whose letter equals
				// letters[i] exactly, so grouping is case-sensitive. Example: brands with letters
				// A, A, B give row 0 two titles, row 1 one title and every other row an empty
				// list.
				for (int i = 0; i < letters.length; i++) {
					ArrayList<String> backlist = new ArrayList<String>();
					for (int j = 0; j < mcargroup.size(); j++) {
						if (letters[i].equals(mcargroup.get(j).getLetter())) {
							GoodatCar goodatCar = mcargroup.get(j);
							backlist.add(goodatCar.getTitle());
						}
					}
					totallist.put(i, backlist);
				}
				// Called from the worker thread; updateUI hands the adapter work to mHandler,
				// which was created with the activity on the main thread.
				updateUI();
			}

		}.start();
	}

	// 更新UI
	private void updateUI() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mSelectGoodBrandAdapter = new SelectGoodBrandAdapter();
				mListView.setAdapter(mSelectGoodBrandAdapter);
				mListView.setDividerHeight(0);
			}
		});
	}

	// 数据适配器
	class SelectGoodBrandAdapter extends BaseAdapter {
		ArrayList<String> bufferList;
		Gridviewadapter mGridviewadapter;

		@Override
		public int getCount() {

			// One row per letter: 0 before grouping, 22 once totallist is filled.
			return totallist.size();
		}

		@Override
		public GoodatCar getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Inflates a row and caches its header and grid in a Viewholeder only when no recycled
			// view is passed; recycled rows reuse the cached views.
			if (convertView == null) {
				convertView = LayoutInflater.from(arg2.getContext()).inflate(
						R.layout.selectbranditem, null);
				Viewholeder viewholeder = new Viewholeder();
				viewholeder.textView = (TextView) convertView
						.findViewById(R.id.index);
				viewholeder.gridView = (GridView) convertView
						.findViewById(R.id.gridviewshowbrand);
				convertView.setTag(viewholeder);
			}
			Viewholeder viewholeder = (Viewholeder) convertView.getTag();
			setData(viewholeder, position);
			return convertView;
		}

		private void setData(Viewholeder viewholeder, int position) {
			viewholeder.textView.setText(letters[position]);
			// A fresh grid adapter is built on each bind, so the grid always shows the titles of
			// the current position even in a recycled row.
			Gridviewadapter mGridviewadapter = new Gridviewadapter();
			mGridviewadapter.setdate(totallist.get(position));
			viewholeder.gridView.setAdapter(mGridviewadapter);
			viewholeder.gridView
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// Toggles the tapped title: absent becomes true, true becomes false,
							// false becomes true.
							if (recordmap.get(mGridviewadapter.getItem(arg2)) != null) {
								if (recordmap.get(mGridviewadapter
										.getItem(arg2))) {
									Log.i("recordmap", "变false");
									recordmap.put(
											mGridviewadapter.getItem(arg2),
											false);
								} else {
									Log.i("recordmap", "变true");
									recordmap.put(
											mGridviewadapter.getItem(arg2), true);
								}
							} else {
								Log.i("recordmap", "put in recordmap");
								recordmap.put(mGridviewadapter.getItem(arg2),
										true);
							}
							// Collects every title currently flagged true; the result is taken
							// from index 0 of this collection.
							Set<String> cummitset = recordmap.keySet();
							Iterator<String> iterator = cummitset.iterator();
							while (iterator.hasNext()) {
								String key = iterator.next();
								if (recordmap.get(key)) {
									cummitCartitle.add(key);
								}
							}
							Log.i("car", recordmap.toString());
							// Translates each collected title into ids by scanning every brand; a
							// title shared by several brands adds each of their ids, in mcargroup
							// order.
							for (int i = 0; i < cummitCartitle.size(); i++) {
								for (int j = 0; j < mcargroup.size(); j++) {
									if (mcargroup.get(j).getTitle()
											.equals(cummitCartitle.get(i))) {
										cummitCarid.add(mcargroup.get(j)
												.getId());
									}
								}
							}
							// Returns the first selected title and its id with result code 1 and
							// closes, so each tap ends the screen.
							Intent data = new Intent();
							data.putExtra("title", cummitCartitle.get(0));
							data.putExtra("id", cummitCarid.get(0));
							SelectBrandActivity.this.setResult(1, data);
							finish();
						}
					});
		}

		private class Gridviewadapter extends BaseAdapter {
			ArrayList<String> gridviewArrayList = new ArrayList<String>();

			/**
			 * Keeps the given list itself as the grid's data; the titles are read straight from
			 * totallist.
			 */
			public void setdate(ArrayList<String> newArrayList) {
				gridviewArrayList = newArrayList;
			}

			@Override
			public int getCount() {
				return gridviewArrayList.size();
			}

			@Override
			public String getItem(int position) {
				return gridviewArrayList.get(position);
			}

			@Override
			public long getItemId(int id) {
				return id;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup arg2) {
				if (convertView == null) {
					convertView = LayoutInflater.from(arg2.getContext())
							.inflate(R.layout.selectbreandgridviewitem, null);
					Viewholeder viewholeder = new Viewholeder();
					viewholeder.textView = (TextView) convertView
							.findViewById(R.id.text);
					viewholeder.linearLayout = (LinearLayout) convertView
							.findViewById(R.id.gridviewitem);
					convertView.setTag(viewholeder);
				}
				Viewholeder viewholeder = (Viewholeder) convertView.getTag();
				setdata(viewholeder, position);
				return convertView;
			}

			private void setdata(Viewholeder viewholeder, int position) {
				viewholeder.textView.setText(getItem(position));
				// Orange for a true flag, black for false; a title with no flag keeps whatever
				// colour the view already has.
				if (recordmap.get(getItem(position)) != null) {
					if (recordmap.get(getItem(position))) {
						Log.i("recordmap", "变色");
						viewholeder.textView.setTextColor(0xFFFF9900);
					} else {
						Log.i("recordmap", "不变色");
						viewholeder.textView.setTextColor(Color.BLACK);
					}
				}
			}
		}

		// 定义holder
		private class Viewholeder {

			TextView textView;
			GridView gridView;
			LinearLayout linearLayout;

		}
	}

	// 加载视图
	private void init() {
		mListView = (ListView) findViewById(R.id.listview4brandselect);
		mGridView = (GridView) findViewById(R.id.cartype);
		mImageButton = (ImageButton) findViewById(R.id.back);
		mImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mGridView.setAdapter(new CartypeAdapter());
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps a group label to the list row of its first letter, counting in letters:
				// position 2 (DEFG) jumps to row 3, which is D, and position 6 (STUV) to row 16,
				// which is S. Position 0 has no case, so it does not scroll.
				switch (position) {
				case 1:
					mListView.setSelection(0);
					break;
				case 2:
					mListView.setSelection(3);
					break;
				case 3:
					mListView.setSelection(6);
					break;
				case 4:
					mListView.setSelection(9);
					break;
				case 5:
					mListView.setSelection(12);
					break;
				case 6:
					mListView.setSelection(16);
					break;
				case 7:
					mListView.setSelection(18);
					break;
				}

			}
		});
		mcummit = (TextView) findViewById(R.id.cummit);
		mcummit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
	}

	class CartypeAdapter extends BaseAdapter {
		ArrayList<String> cartypeArrayList = new ArrayList<String>();

		/**
		 * Fixed labels for the jump grid; their order fixes the positions handled by the switch in
		 * init.
		 */
		public CartypeAdapter() {
			cartypeArrayList.add("热门");
			cartypeArrayList.add("ABC");
			cartypeArrayList.add("DEFG");
			cartypeArrayList.add("HIJK");
			cartypeArrayList.add("LMN");
			cartypeArrayList.add("OPQR");
			cartypeArrayList.add("STUV");
			cartypeArrayList.add("WXYZ");

		}

		@Override
		public int getCount() {
			return cartypeArrayList.size();
		}

		@Override
		public String getItem(int position) {
			return cartypeArrayList.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Inflates a new view on every call and does not reuse convertView.
			View view = LayoutInflater.from(arg2.getContext()).inflate(
					R.layout.cartype, null);
			TextView textView = (TextView) view.findViewById(R.id.item);
			RelativeLayout relativeLayout = (RelativeLayout) view
					.findViewById(R.id.background);
			textView.setText(getItem(position));
			return view;
		}

	}
}
