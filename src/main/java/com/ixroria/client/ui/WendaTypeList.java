/*
 * Loads and lists options from the server for one of six category tabs. The tab bar is shown only
 * when the "types" value is "2", which is also its default. Each tab's click handler restyles the
 * six tabs, stores a scope code and label in the shared scope and scopename fields, and reloads
 * through clearlist. getUpdates calls ApiAccessor.optionlistget(scope, types) on a worker thread.
 * Results return to the UI thread through handler, where updateList attaches a new OptionAdapter;
 * an empty result shows a notice dialog instead. The first load, started at the end of onCreate,
 * uses the defaults that match the first tab.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONObject;

public class WendaTypeList extends SuperActivity{
	/**
	 * Created during construction on the main thread, so runnables posted to it from the worker
	 * thread run where views and dialogs may be touched.
	 */
	private Handler handler = new Handler();
	/**
	 * Scope code sent with each fetch and handed to the adapter; starts at "1" to match the first
	 * tab, and every tab click overwrites it before reloading.
	 */
	private String scope = "1";
	/**
	 * Label kept paired with scope by the tab handlers and passed to OptionAdapter alongside it.
	 */
	private String scopename = "维修";
	/**
	 * Second fetch parameter; stays "2" unless the launching intent carries extras, and it also
	 * decides whether the tab bar is visible.
	 */
	private String types = "2";
	private ProgressDialog progressDialog = null;
	/**
	 * Replaced as a whole by each fetch on the worker thread, then read on the UI thread by
	 * updateList.
	 */
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private ImageButton back;
	private ListView datalist;
	private TextView onetitle,twotitle,threetitle,fourtitle,fivetitle,sixtitle;
	private LinearLayout onelayout,twolayout,threelayout,fourlayout,fivelayout,sixlayout,top;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wendatypelist);
		// Publishes this activity through a static field in Constants for other code to use as its
		// context.
		Constants.context = this;
		if(getIntent()!=null&&getIntent().getExtras()!=null){
			// Overrides the default whenever any extras bundle is present; the value is read as a
			// Serializable and cast to String.
			types = (String) getIntent().getSerializableExtra("types");
		}
		top = (LinearLayout)findViewById(R.id.top);
		// Any value other than "2" hides the tabs, leaving the list fixed at the default scope.
		if(types.equals("2")){
			top.setVisibility(View.VISIBLE);
		}else{
			top.setVisibility(View.GONE);
		}
		datalist = (ListView)findViewById(R.id.data_list);
		back = (ImageButton)findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		onetitle = (TextView) findViewById(R.id.onetitle);
		onetitle.setText("维修");
		twotitle = (TextView) findViewById(R.id.twotitle);
		twotitle.setText("驾车");
		threetitle = (TextView) findViewById(R.id.threetitle);
		threetitle.setText("保险");
		fourtitle = (TextView) findViewById(R.id.fourtitle);
		fourtitle.setText("维权");
		fivetitle = (TextView) findViewById(R.id.fivetitle);
		fivetitle.setText("买车");
		sixtitle = (TextView) findViewById(R.id.sixtitle);
		sixtitle.setText("产品");
		onelayout = (LinearLayout) findViewById(R.id.onelayout);
		// The handlers read the six layout fields only when clicked, by which point onCreate has
		// assigned all of them.
		onelayout.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Each of the six handlers repeats one pattern: highlight its own title and
				// background, reset the other five, set scope and scopename, then refetch. Tapping
				// the already selected tab fetches again.
				onetitle.setTextColor(0xff0085c9);
				twotitle.setTextColor(0xff777777);
				threetitle.setTextColor(0xff777777);
				fourtitle.setTextColor(0xff777777);
				fivetitle.setTextColor(0xff777777);
				sixtitle.setTextColor(0xff777777);
				onelayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				twolayout.setBackgroundResource(R.drawable.tab_guide_round);
				threelayout.setBackgroundResource(R.drawable.tab_guide_round);
				fourlayout.setBackgroundResource(R.drawable.tab_guide_round);
				fivelayout.setBackgroundResource(R.drawable.tab_guide_round);
				sixlayout.setBackgroundResource(R.drawable.tab_guide_round);
				scope = "1";
				scopename = "维修";
				clearlist();
			}
		});
		twolayout = (LinearLayout) findViewById(R.id.twolayout);
		twolayout.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				onetitle.setTextColor(0xff777777);
				twotitle.setTextColor(0xff0085c9);
				threetitle.setTextColor(0xff777777);
				fourtitle.setTextColor(0xff777777);
				fivetitle.setTextColor(0xff777777);
				sixtitle.setTextColor(0xff777777);
				onelayout.setBackgroundResource(R.drawable.tab_guide_round);
				twolayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				threelayout.setBackgroundResource(R.drawable.tab_guide_round);
				fourlayout.setBackgroundResource(R.drawable.tab_guide_round);
				fivelayout.setBackgroundResource(R.drawable.tab_guide_round);
				sixlayout.setBackgroundResource(R.drawable.tab_guide_round);
				// Scope codes do not follow tab order (first to sixth: 1, 4, 5, 8, 2, 3), so match
				// tabs to codes by value, not by position.
				scope = "4";
				scopename = "驾车";
				clearlist();
			}
		});
		threelayout = (LinearLayout) findViewById(R.id.threelayout);
		threelayout.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				onetitle.setTextColor(0xff777777);
				twotitle.setTextColor(0xff777777);
				threetitle.setTextColor(0xff0085c9);
				fourtitle.setTextColor(0xff777777);
				fivetitle.setTextColor(0xff777777);
				sixtitle.setTextColor(0xff777777);
				onelayout.setBackgroundResource(R.drawable.tab_guide_round);
				twolayout.setBackgroundResource(R.drawable.tab_guide_round);
				threelayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				fourlayout.setBackgroundResource(R.drawable.tab_guide_round);
				fivelayout.setBackgroundResource(R.drawable.tab_guide_round);
				sixlayout.setBackgroundResource(R.drawable.tab_guide_round);
				scope = "5";
				scopename = "保险";
				clearlist();
			}
		});
		fourlayout = (LinearLayout) findViewById(R.id.fourlayout);
		fourlayout.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				onetitle.setTextColor(0xff777777);
				twotitle.setTextColor(0xff777777);
				threetitle.setTextColor(0xff777777);
				fourtitle.setTextColor(0xff0085c9);
				fivetitle.setTextColor(0xff777777);
				sixtitle.setTextColor(0xff777777);
				onelayout.setBackgroundResource(R.drawable.tab_guide_round);
				twolayout.setBackgroundResource(R.drawable.tab_guide_round);
				threelayout.setBackgroundResource(R.drawable.tab_guide_round);
				fourlayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				fivelayout.setBackgroundResource(R.drawable.tab_guide_round);
				sixlayout.setBackgroundResource(R.drawable.tab_guide_round);
				scope = "8";
				scopename = "维权";
				clearlist();
			}
		});
		fivelayout = (LinearLayout) findViewById(R.id.fivelayout);
		fivelayout.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				onetitle.setTextColor(0xff777777);
				twotitle.setTextColor(0xff777777);
				threetitle.setTextColor(0xff777777);
				fourtitle.setTextColor(0xff777777);
				fivetitle.setTextColor(0xff0085c9);
				sixtitle.setTextColor(0xff777777);
				onelayout.setBackgroundResource(R.drawable.tab_guide_round);
				twolayout.setBackgroundResource(R.drawable.tab_guide_round);
				threelayout.setBackgroundResource(R.drawable.tab_guide_round);
				fourlayout.setBackgroundResource(R.drawable.tab_guide_round);
				fivelayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				sixlayout.setBackgroundResource(R.drawable.tab_guide_round);
				scope = "2";
				scopename = "买车";
				clearlist();
			}
		});
		sixlayout = (LinearLayout) findViewById(R.id.sixlayout);
		sixlayout.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				onetitle.setTextColor(0xff777777);
				twotitle.setTextColor(0xff777777);
				threetitle.setTextColor(0xff777777);
				fourtitle.setTextColor(0xff777777);
				fivetitle.setTextColor(0xff777777);
				sixtitle.setTextColor(0xff0085c9);
				onelayout.setBackgroundResource(R.drawable.tab_guide_round);
				twolayout.setBackgroundResource(R.drawable.tab_guide_round);
				threelayout.setBackgroundResource(R.drawable.tab_guide_round);
				fourlayout.setBackgroundResource(R.drawable.tab_guide_round);
				fivelayout.setBackgroundResource(R.drawable.tab_guide_round);
				sixlayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				scope = "3";
				scopename = "产品";
				clearlist();
			}
		});
		// Initial fetch with the defaults, scope "1" and the first tab's label.
		getUpdates();
	}
	private void getUpdates() {
		// Shown from the main thread, because getUpdates is only called from onCreate and the
		// click handlers. Cancelling only hides the dialog; the thread keeps running and still
		// updates the list.
		progressDialog = ProgressDialog.show(WendaTypeList.this,"请稍等...", "获取数据列表中...", true);
		progressDialog.setCancelable(true);
		// The network call runs off the main thread; the UI work that follows goes through
		// handler.
		new Thread() {
			public void run() {
				try {
					updates_che = ApiAccessor.optionlistget(scope,types);
					// A non-empty result replaces the adapter. An empty one only shows a notice,
					// so the previous tab's rows stay on screen.
					if (updates_che.size() > 0) {
						updateList();
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(WendaTypeList.this).setMessage(
										"对不起,暂无相关信息!").setPositiveButton("确 定", null)
										.show();
							}
						});
					}
				} catch (Exception e) {
					// On any exception the dialog is closed and a failure message is shown; the
					// list keeps its previous contents.
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							new AlertDialog.Builder(WendaTypeList.this).setMessage("获取数据失败,请稍后重试!").setPositiveButton("确 定", null).show();
						}
					});
				}
				// Reached after either branch of the size check, so the dialog closes whether rows
				// were shown or the empty notice was posted.
				progressDialog.dismiss();
			}
		}.start();
	}
	/**
	 * Called from the worker thread, so the adapter swap is posted to the UI thread; a new adapter
	 * is built for each fetch rather than refilling the old one.
	 */
	private void updateList() {
		handler.post(new Runnable() {
			public void run() {
				// Reads scope and scopename when the runnable executes, so a tab tapped in between
				// would label these rows with the newer values.
				datalist.setAdapter(new OptionAdapter(WendaTypeList.this,updates_che,scope,scopename));
			}
		});
	}

	/**
	 * Empties nothing itself; the old rows remain until the new fetch installs its adapter.
	 */
	private void clearlist() {
		
		getUpdates();
	}

}
