/*
 * A filter screen that collects up to three criteria and hands their IDs back to the calling
 * activity as its result. The first criterion is a secondary work type, picked from a list fetched
 * in the background. The second is a car brand, picked in OptionselectList and read back from a
 * saved JSON file. The third is a region, picked in CityList and read back from the shared
 * Constants city fields. onCreate wires the views, clears those city fields and starts the fetch.
 * Pressing comment calls returnFilter, which refuses to finish until at least one criterion is
 * set.
 */
package com.ixroria.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.model.Mastertype;
import com.ixroria.client.ui.adapter.ShuaiXzadapter;
import com.ixroria.client.util.Constants;
import com.ixroria.client.util.FileUtils;
import com.ixroria.imageviewloader.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShuaiXz extends SuperActivity implements OnItemClickListener {
	private TextView cityTextView,comment,wendatypetitle,carname;
	private ImageView cancelChepai,cancelcity;
	/**
	 * Brand title taken from the saved brand JSON; it is only written to the log.
	 */
	private String carnameString="";
	private ArrayList<Mastertype> mTitles;
	private RelativeLayout pingpaitypeline,wendatypeline;//车品牌、问答类型
	private Handler mhandler = new Handler();
	private ImageButton back;
	private ListView filterlistview;
	private FileUtils fileutils=new FileUtils();
	/**
	 * chepingpai_temp holds the raw brand JSON text, carclass the brand id, workertypeId the id
	 * received from the caller, and workersecondaryId the value returned by the adapter on a list
	 * click.
	 */
	private  String chepingpai_temp = "",carclass="",classid="",
			scope="",workertypeId="",workersecondaryId="";
	private JSONObject jsonString = null;
	private ShuaiXzadapter shuaiXzadapter;
	private LinearLayout layoutChePaiandLogo;
	private TextView ChePaiName;
	private ImageView mLogo;
	private ImageDownloader imageDownloader;
	/**
	 * Makes the call to loadchepingpai from onCreate do nothing, so the saved brand file is
	 * applied only after the picker returns.
	 */
	private boolean isfirstrun = true;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shuaixz);
		// Read under the key "worktypeId" but sent back in the result under "workertypeId".
		workertypeId=getIntent().getStringExtra("worktypeId");
		imageDownloader = new ImageDownloader(this);
		wendatypetitle = (TextView) findViewById(R.id.wendatypetitle);
		
		filterlistview=(ListView)findViewById(R.id.filterlistview);
		filterlistview.setOnItemClickListener(this);
		
		layoutChePaiandLogo = (LinearLayout) findViewById(R.id.layoutChePaiandLogo);
		ChePaiName = (TextView) findViewById(R.id.ChePaiName);
		mLogo = (ImageView) findViewById(R.id.mLogo);
		back=(ImageButton)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pingpaitypeline=(RelativeLayout)findViewById(R.id.pingpaitypeline);
		// The brand row and the carname text both open the same picker with request code 100, and
		// onActivityResult handles that code.
		pingpaitypeline.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				Intent i = new Intent(ShuaiXz.this, OptionselectList.class);
				i.putExtra("selecttype", "2");
				startActivityForResult(i, 100);
			}
		});
		cityTextView=(TextView)findViewById(R.id.addcity);

		carname=(TextView)findViewById(R.id.carname);
		carname.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				Intent i = new Intent(ShuaiXz.this, OptionselectList.class);
				i.putExtra("selecttype", "2");
				startActivityForResult(i, 100);
			}
		});


		cityTextView.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// Request code 300; the city name shown afterwards comes from
				// Constants.city_cityname, not from the returned intent.
				Intent i1=new Intent(ShuaiXz.this, CityList.class);
				i1.putExtra("city_id", "");
				i1.putExtra("type", "0");
				startActivityForResult(i1, 300);
			}
		});

		cancelChepai = (ImageView) findViewById(R.id.cancelChepai);
		// Clearing carclass is what makes returnFilter stop counting the brand as a selection; the
		// placeholder text comes back in place of the brand and logo row.
		cancelChepai.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				carname.setVisibility(View.VISIBLE);
				layoutChePaiandLogo.setVisibility(View.GONE);
				carclass="";
				chepingpai_temp="";
			}
		});
		cancelcity=(ImageView)findViewById(R.id.cancelcity);
		// The city lives only in the shared Constants fields, so clearing them is what removes it
		// from the check in returnFilter().
		cancelcity.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				cityTextView.setText("点击添加地区");
				Constants.city_cityid ="";
				Constants.city_cityname="";
				Constants.city_provinceid = "";
			}
		});
		comment=(TextView) findViewById(R.id.comment);
		comment.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				returnFilter();
			}
		});
		// Runs before any picking, so a city left in the shared fields by an earlier screen does
		// not count as a selection here.
		clearCity();
		requestdata();
		loadchepingpai();

	}
	private void clearCity() {
		Constants.city_cityid = "";
		Constants.city_cityname = "";
		Constants.city_provinceid = "";
	}
	
	/**
	 * Shows a cancelable progress dialog, then calls ApiAccessor.optionlistget(workertypeId, "2")
	 * on a worker thread. A non-null list is parsed right there on that thread. A null result
	 * shows ApiAccessor.reqstrinfo in an alert, and an exception shows a toast.
	 */
	private void requestdata() {
		mProgressDialog = ProgressDialog.show(this, "请稍等...", "请求数据中...", true);
		mProgressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					Log.i("shuaixuan", "请求数据");
					Log.i("shuaixuan", "workertypeId = "+workertypeId);
					ArrayList<JSONObject> jsonObjectlist = ApiAccessor.optionlistget(workertypeId, "2");
					if (jsonObjectlist != null) {
						 resolveJsonString(jsonObjectlist);
					} else {
						mhandler.post(new Runnable() {

							@Override
							public void run() {
								new AlertDialog.Builder(ShuaiXz.this).setMessage(
										ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}

				} catch (Exception e) {
					mProgressDialog.dismiss();
					Log.e("shuaixuan", "请求数据失败", e);
					mhandler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(ShuaiXz.this, "请求数据失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
				mProgressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * Builds one Mastertype per object from its "title" and "id". optString yields an empty string
	 * when a key is missing. The adapter is filled on the worker thread but attached to the
	 * ListView only on the UI thread; an empty reply gives an empty list.
	 */
	private void resolveJsonString(ArrayList<JSONObject> jsonObjects) {
		mTitles = new ArrayList<Mastertype>();
		
		for (int i = 0; i < jsonObjects.size(); i++) {
			Mastertype Mastertype = new Mastertype(jsonObjects.get(i)
					.optString("title"), jsonObjects.get(i).optString("id"));
			mTitles.add(Mastertype);
		}
		shuaiXzadapter=new ShuaiXzadapter();
		shuaiXzadapter.setdata(mTitles);
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				filterlistview.setAdapter(shuaiXzadapter);
			}
		});
		
	}
	/**
	 * Succeeds when any one of the secondary type id, brand id or city id is non-empty. For
	 * example, with only a city picked it returns that cityId together with empty
	 * workersecondaryId and carclassId.
	 */
	private void returnFilter() {
		Log.i("shuaixuan", "workertypeId = "+workertypeId+"   "+"wordersecondaryId = "+workersecondaryId+
				"carname = "+carnameString+"  carclassId = "+carclass+
				"cityname = "+Constants.city_cityname+"  cityId = "+Constants.city_cityid+"   provincename = "+Constants.city_provinceid);
		if (workersecondaryId.equals("")&&carclass.equals("")
				&&Constants.city_cityid.equals("")) {
			Toast toast = Toast.makeText(this, "请至少选择一项", Toast.LENGTH_SHORT);
			toast.show();
		} else {
			Intent i = new Intent();
			i.putExtra("workertypeId", workertypeId);
			i.putExtra("workersecondaryId", workersecondaryId);
			i.putExtra("carclassId", carclass);
			i.putExtra("cityId", Constants.city_cityid);
			setResult(Activity.RESULT_OK, i);
			finish();
		}
	
	}

	/**
	 * Text longer than 10 characters is treated as brand JSON and parsed for "title", "id" and
	 * "logo"; the logo is fetched through imageDownloader. Shorter text shows the placeholder name
	 * and the default logo.
	 */
	private void loadchepingpai() {
		if (isfirstrun) {
			isfirstrun = false;
		} else {
			chepingpai_temp = fileutils.readString("chebangyi/",
					"chepingpai_temp.ini");
			if (chepingpai_temp.length() > 10) {
				try {
					layoutChePaiandLogo.setVisibility(View.VISIBLE);
					carname.setVisibility(View.GONE);
					JSONObject json = new JSONObject(
							chepingpai_temp);
					carnameString = json.getString("title");
					ChePaiName.setText(json.getString("title"));
					carclass = json.getString("id");
					imageDownloader.download(json.getString("logo"), mLogo);
				} catch (JSONException e) {
				}

			} else {
				ChePaiName.setText("选择车品牌");
				mLogo.setImageResource(R.drawable.xxzl_01);
			}
		}
	}
	/**
	 * Code 100 is the brand picker and code 300 the city picker; the city name may contain HTML,
	 * so it goes through Html.fromHtml.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100 && resultCode == RESULT_OK) {
			loadchepingpai();
		}
		if (requestCode == 300 && resultCode == RESULT_OK) {
			cityTextView.setText(Html.fromHtml(Constants.city_cityname));
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The adapter's setClicked receives the clicked position, and its return value becomes the
		// secondary type id passed back by returnFilter.
		workersecondaryId=shuaiXzadapter.setClicked(arg2);
		
	}
}
