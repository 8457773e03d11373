/*
 * Shows one trip's figures and its route on a Baidu map. onCreate reads the Tripcarstatus passed
 * in the intent, turns its begin and end strings into Unix seconds, and requestdatea fetches the
 * trip on a worker thread. resolveJsonString turns each GPS point into the map's coordinates and
 * then posts the summary texts and carlinehistory to the UI thread, where start and end markers
 * and a polyline are drawn. The lifecycle overrides pass pause, resume and destroy on to the
 * MapView.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.model.Tripcarstatus;
import com.ixroria.client.util.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Checktripspecified extends SuperActivity implements View.OnClickListener, BaiduMap.OnMarkerClickListener, InfoWindow.OnInfoWindowClickListener, BaiduMap.OnMapClickListener {
	private ImageButton back;
	private ProgressDialog mProgressDialog;
	Handler mhandler;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView gotocheckcartripreport;
	private TextView begintime, endtime, mileage, thismileage, average_oil, oil,jiantou ;
	/**
	 * Empty until a reply arrives, then passed to CartripReport by the gotocheckcartripreport
	 * button.
	 */
	private String routeid = "";
	private Tripcarstatus mtripcarstatus;
	/**
	 * Unix seconds from date2TimeSamp. If parsing fails they stay 0, and the request is still sent
	 * with those values; etime follows the same rule.
	 */
	private long stime = 0;
	private long etime = 0;
	private BitmapDescriptor curIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_01);
	/**
	 * startIcon and endIcon mark the first and last route points in carlinehistory.
	 */
	private BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_02);
	private BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_03);
	/**
	 * ptsoriginal keeps the raw coordinate strings, and pts keeps the converted points in the same
	 * order.
	 */
	List<Pointoriginal> ptsoriginal = new ArrayList<Pointoriginal>();
	List<LatLng> pts = new ArrayList<LatLng>();
	List<LatLng> modelpts = new ArrayList<LatLng>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checktripspecifieditem);
		mhandler = new Handler();
		mMapView = (MapView) findViewById(R.id.mymap1);
		gotocheckcartripreport = (TextView) findViewById(R.id.gotocheckcartripreport);
		gotocheckcartripreport.setOnClickListener(this);
		begintime = (TextView) findViewById(R.id.begintime);
		endtime = (TextView) findViewById(R.id.endtime);
		mileage = (TextView) findViewById(R.id.mileage);
		thismileage = (TextView) findViewById(R.id.thismileage);
		average_oil = (TextView) findViewById(R.id.average_oil);
		oil = (TextView) findViewById(R.id.oil);
		jiantou = (TextView) findViewById(R.id.jiantou);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		// Expects the extra set by Checktrip.onItemClick; without it the next line dereferences
		// null.
		mtripcarstatus = (Tripcarstatus) getIntent().getSerializableExtra("tripcarstatus");
		Log.i("time", mtripcarstatus.getBegintime() + "   " + mtripcarstatus.getEndtime());
		date2TimeSamp(mtripcarstatus.getBegintime(), mtripcarstatus.getEndtime());
		requestdatea();
	}

	private void date2TimeSamp(String stime1, String etime1) {
		// Parses in the default time zone, and dividing by 1000 turns milliseconds into seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date d1 = sdf.parse(stime1);
			Date d2 = sdf.parse(etime1);
			stime = d1.getTime() / 1000;
			etime = d2.getTime() / 1000;
			Log.i("time", "stime = " + stime);
			Log.i("time", "etime = " + etime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void requestdatea() {
		// A new dialog is shown on every call, and the worker thread dismisses it after every
		// outcome.
		mProgressDialog = ProgressDialog.show(Checktripspecified.this, "请稍等...", "请求数据中...", true);
		mProgressDialog.setCancelable(true);
		new Thread() {

			@Override
			public void run() {
				try {
					JSONObject jsonObject = ApiAccessor.checktripspecified(mtripcarstatus.getRouteid(), Constants.testaccount, String.valueOf(stime), String.valueOf(etime));

					// A null response shows the API's stored message. Any exception while requesting
					// or parsing shows a short error message.
					if (jsonObject != null) {
						resolveJsonString(jsonObject);
					} else {
						mhandler.post(new Runnable() {

							@Override
							public void run() {
								new AlertDialog.Builder(Checktripspecified.this).setMessage(ApiAccessor.reqstrinfo).setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					Log.e("checktrip", "request failed", e);
					mhandler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(Checktripspecified.this, "请求数据失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
				mProgressDialog.dismiss();
			}
		}.start();

	}

	private void resolveJsonString(JSONObject jsonObject) {
		// A missing "list" throws here, and requestdatea's catch turns that into the failure
		// toast.
		JSONArray listArray = jsonObject.optJSONArray("list");
		for (int i = 0; i < listArray.length(); i++) {
			JSONObject listitem = listArray.optJSONObject(i);
			// Double.valueOf also throws when a coordinate is not numeric, which leads to the same
			// toast.
			Log.i("location", "转换前 " + listitem.optString("mapx") + "  " + "转换后 " + Double.valueOf(listitem.optString("mapx")));
			Log.i("location", "转换前 " + listitem.optString("mapy") + "  " + "转换后 " + Double.valueOf(listitem.optString("mapy")));
			// mapy goes into the longtitude field and mapx into latitude, so the LatLng built
			// below takes mapx as latitude and mapy as longitude.
			Pointoriginal pointoriginal = new Pointoriginal(listitem.optString("mapy"), listitem.optString("mapx"));
			ptsoriginal.add(pointoriginal);
		}
		// One converter is set to GPS input once, then fed each point with coord before convert.
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		for (int i = 0; i < ptsoriginal.size(); i++) {
			LatLng latLng = new LatLng(Double.valueOf(ptsoriginal.get(i).getLatitude()), Double.valueOf(ptsoriginal.get(i).getLongtitude()));
			converter.coord(latLng);
			LatLng desLatLng = converter.convert();
			pts.add(desLatLng);
		}
		for (int i = 0; i < pts.size(); i++) {
			Log.i("location", String.valueOf(pts.get(i)) + "  ");
		}
		routeid = jsonObject.optString("routeid");
		final String stime = jsonObject.optString("stime");
		final String etime = jsonObject.optString("etime");
		final String mileage = jsonObject.optString("mileage");
		final String thismileage = jsonObject.optString("thismileage");
		final String average_oil = jsonObject.optString("average_oil");
		final String oil = jsonObject.optString("oil");
		// pts is fully built before this is posted, so carlinehistory sees every point.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				begintime.setText(stime);
				endtime.setText(etime);
				jiantou.setVisibility(View.VISIBLE);
				Checktripspecified.this.mileage.setText(mileage + "km");
				Checktripspecified.this.thismileage.setText(thismileage + "km");
				Checktripspecified.this.average_oil.setText(average_oil + "L");
				Checktripspecified.this.oil.setText(oil + "L");
				carlinehistory();
			}
		});
	}

	private void carlinehistory() {
		Log.i("checktrip", "showlocation");
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// With fewer than two points there is no route, so only a toast appears and no listeners
		// are registered.
		if (pts.size() < 2) {
			Toast.makeText(this, "暂无历史行车轨迹", Toast.LENGTH_SHORT).show();
		} else {
			LatLng latLng1 = pts.get(0);
			LatLng latLngend = pts.get(pts.size() - 1);
			// Centers on the first point at zoom 16 and animates there over 3000 ms.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng1, 16.0f);
			mBaiduMap.animateMapStatus(u, 3000);
			// One MarkerOptions is set up for the start point, added, then given the end point and
			// icon and added again.
			MarkerOptions options = new MarkerOptions();
			options.position(latLng1);
			options.icon(startIcon);
			mBaiduMap.addOverlay(options);
			options.position(latLngend);
			options.icon(endIcon);
			mBaiduMap.addOverlay(options);
			// The polyline follows pts in order, so it runs from the start marker to the end
			// marker.
			OverlayOptions ooPolyline = new PolylineOptions().width(5).color(0xAAFF0000).points(pts);
			mBaiduMap.addOverlay(ooPolyline);
			// These listeners are registered only after a route has been drawn; their handlers
			// below do nothing.
			mBaiduMap.setOnMarkerClickListener(this);
			mBaiduMap.setOnMapClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gotocheckcartripreport:
			Intent intent = new Intent(this, CartripReport.class);
			intent.putExtra("routeid", routeid);
			this.startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onMapClick(LatLng arg0) {

	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		return false;
	}

	@Override
	public void onInfoWindowClick() {

	}

	/**
	 * The MapView is paused, resumed and destroyed along with the activity.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * Keeps coordinates as received strings; they become numbers only when the LatLng is built.
	 */
	class Pointoriginal {
		String longtitude;
		String latitude;

		/**
		 * The parameters are longitude first and latitude second.
		 */
		public Pointoriginal(String longtitude, String latitude) {
			this.longtitude = longtitude;
			this.latitude = latitude;
		}

		public String getLongtitude() {
			return longtitude;
		}

		public void setLongtitude(String longtitude) {
			this.longtitude = longtitude;
		}

		public String getLatitude() {
			return latitude;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

	}

}
