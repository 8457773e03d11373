/*
 * Shows a vehicle's last known position on a Baidu map, with its speed, engine rotation rate and
 * temperature, and links to trip and fuel screens. onCreateView binds the views, loads the saved
 * User and calls requestdata. requestdata fetches JSON on a worker thread and passes it to
 * resolveJsonString. resolveJsonString stores state, service_type and the coordinates in fields,
 * then on the UI thread gates the display through check and checkall. Those checks show dialogs
 * only after isfirstrun is false, so the silent first load leaves the cover layouts in place,
 * while user clicks run the same checks and get dialogs.
 */
package com.ixroria.client.ui.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.ixroria.R;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.api.SettingUtil;
import com.ixroria.client.model.User;
import com.ixroria.client.ui.BindCjBoxFristActivity;
import com.ixroria.client.ui.Checktrip;
import com.ixroria.client.ui.Cjbjshengou;
import com.ixroria.client.ui.Oilcoumpstion;
import com.ixroria.client.util.Constants;

import java.io.IOException;

import org.json.JSONObject;

public class DriveRecordFragment extends Fragment implements BaiduMap.OnMarkerClickListener,
		InfoWindow.OnInfoWindowClickListener, BaiduMap.OnMapClickListener, View.OnClickListener {
	private TextView mRotationRate, mTemperature, mMph;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private String baiduKey = "YOUR_BAIDU_MAP_KEY";
	private ProgressDialog mProgressDialog;
	/**
	 * Created when the fragment is constructed, so its posts run on the looper of the constructing
	 * thread; the worker thread in requestdata uses it to reach the UI.
	 */
	private Handler mhandler = new Handler();
	RelativeLayout timeoutlLayout;
	ImageView cancel;
	private BitmapDescriptor curIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_01);
	/**
	 * While true, check and checkall block silently. It becomes false once the gauges are filled,
	 * or when the user taps the trip, fuel or cover views.
	 */
	private boolean isfirstrun = true;
	/**
	 * Overwritten from the response; in check and checkall, 1 and 3 select between two expiry
	 * messages when state is 3.
	 */
	private int service_type = 100;
	/**
	 * Stays -1 until a response arrives, and any value check does not list makes check return
	 * true.
	 */
	int state = -1;
	private LinearLayout layoutchecktrip, layoutcheckoilcoumpstion, layoutcheckmedia;
	LinearLayout covermap, covercarstatus, nolocation;
	User user;
	Dialog dialog;
	Window window;
	TextView txt_cancel;
	TextView txt_determine;
	TextView txt_msg;
	private TextView fulltimeversion;
	/**
	 * Holds the raw mapx text. It goes into LatLng's first (latitude) slot, so mapx and this name
	 * do not match LatLng's meaning.
	 */
	String longitude = "";
	String latitude = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.drivrecord, container, false);
		layoutchecktrip = (LinearLayout) view.findViewById(R.id.layoutchecktrip);
		layoutchecktrip.setOnClickListener(this);
		layoutcheckoilcoumpstion = (LinearLayout) view.findViewById(R.id.layoutcheckoilcoumpstion);
		layoutcheckoilcoumpstion.setOnClickListener(this);
		layoutcheckmedia = (LinearLayout) view.findViewById(R.id.layoutcheckmedia);
		layoutcheckmedia.setOnClickListener(this);
		// Must run before requestdata, because resolveJsonString writes to the views bound here.
		bindview(view);

		try {
			this.user = SettingUtil.deSerialization(SettingUtil.getObject());

			Log.i("checkusertype", "user.usertype = " + this.user.usertype);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		requestdata();

		return view;
	}

	private void bindview(View view) {
		mMph = (TextView) view.findViewById(R.id.mph);
		mRotationRate = (TextView) view.findViewById(R.id.rotation_rate);
		mTemperature = (TextView) view.findViewById(R.id.temperature);
		mMapView = (MapView) view.findViewById(R.id.mymap);
		timeoutlLayout = (RelativeLayout) view.findViewById(R.id.layout4timeout);
		cancel = (ImageView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		this.covermap = (LinearLayout) view.findViewById(R.id.covermap);
		this.covermap.setOnClickListener(this);
		this.covercarstatus = (LinearLayout) view.findViewById(R.id.covercarstatus);
		this.covercarstatus.setOnClickListener(this);
		this.nolocation = (LinearLayout) view.findViewById(R.id.nolocation);
		this.nolocation.setOnClickListener(this);
		this.fulltimeversion = (TextView) view.findViewById(R.id.text_tip_msg);
	}

	/**
	 * Centers at zoom 18 with a 3000 ms animation. Each call adds one more marker, and nothing
	 * here removes earlier ones.
	 */
	private void initBaiduMap(double longitude, double latitude) {
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		LatLng ll = new LatLng(longitude, latitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 18);
		mBaiduMap.animateMapStatus(u, 3000);
		// 定义Maker坐标点
		// 构建MarkerOption，用于在地图上添加Marker

		OverlayOptions option = new MarkerOptions().position(ll).icon(curIcon);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapClickListener(this);
	}

	private void requestdata() {
		// Shown on the calling UI thread; it is cancelable, but cancelling does not stop the
		// worker thread.
		mProgressDialog = ProgressDialog.show(getActivity(), "请稍等...", "请求数据中...", true);
		mProgressDialog.setCancelable(true);
		new Thread() {
			@Override
			public void run() {
				try {
					// Blocking network call, kept off the UI thread. A null result shows
					// ApiAccessor.reqstrinfo instead of data.
					JSONObject jsonObject = ApiAccessor.drivingsrecordhome(Constants.testaccount);
					if (jsonObject != null) {
						resolveJsonString(jsonObject);
					} else {
						DriveRecordFragment.this.mhandler.post(new Runnable() {
							@Override
							public void run() {
								new AlertDialog.Builder(getActivity()).setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					// The failure path dismisses here from the worker thread, and then again
					// below.
					mProgressDialog.dismiss();
					DriveRecordFragment.this.mhandler.post(new Runnable() {
						@Override
						public void run() {
							if (getActivity() != null) {
								new AlertDialog.Builder(getActivity()).setMessage("请求数据失败，请稍后重试")
										.setPositiveButton("确 定", null).show();
							}
						}
					});
				}
				// Reached on the success path as soon as resolveJsonString has queued its UI work,
				// so the dialog can close before the map is drawn.
				mProgressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * 处理json数据
	 * 
	 * @param json
	 */
	private void resolveJsonString(JSONObject json) {
		// Runs on the worker thread. optInt gives 0 for a missing key, so a missing state blocks
		// in check as state 0.
		service_type = json.optInt("service_type");
		state = json.optInt("state");
		final String speed = json.optString("speed");
		final String rotation_rate = json.optString("rotation_rate");
		final String temperature = json.optString("temperature");
		longitude = json.optString("mapx");
		latitude = json.optString("mapy");
		json.optString("service_type");
		json.optString("is_outdate");
		json.optString("is_bang");
		json.optString("acc_status");
		json.optString("off_line");
		json.optString("createtime");
		json.optString("data");
		// optString returns "" for a missing key, so a missing or non-numeric mapx or mapy makes
		// parseDouble throw here. The exception reaches requestdata's catch, which dismisses the
		// progress dialog and shows an alert, so nothing on screen is updated.
		Log.i("baidumap", "longitude = " + Double.parseDouble(longitude) + "latitude = " + Double.parseDouble(latitude));
		// Everything below touches views, so it is posted to the UI thread; the fields set above
		// are read there.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// A user with service_type 0 skips check entirely. Otherwise check runs for its
				// side effects too: with state 3 it reveals the timeout layout and returns false,
				// leaving the cover over the map.
				if (user.service_type == 0 || check()) {
					// finish() does not end this method, so the map and gauges below are still set
					// up after the purchase screen is launched.
					if (user.service_type == 0 && state == 8) {
						Toast.makeText(getActivity(), "抱歉，你当前的已过体验期了", Toast.LENGTH_SHORT).show();
						SharedPreferences sp = getActivity().getSharedPreferences(
								Constants.SETTING_TIYAN_BOX_PERFENCES_FILE_NAME, Context.MODE_PRIVATE);
						sp.edit().putInt("type", 0).commit();
						Intent intent = new Intent(getActivity(), Cjbjshengou.class);
						getActivity().startActivity(intent);
						getActivity().finish();
					}
					nolocation.setVisibility(View.GONE);
					covermap.setVisibility(View.GONE);
					// A zero in either coordinate shows the no-location overlay and swaps in fixed
					// fallback values before conversion.
					if (Double.parseDouble(longitude) == 0 || Double.parseDouble(latitude) == 0) {
						nolocation.setVisibility(View.VISIBLE);
						longitude = "39.91508";
						latitude = "116.403856";
					}

					// Converts from GPS coordinates to the map's own coordinate system before
					// placing the marker.
					CoordinateConverter converter = new CoordinateConverter();
					converter.from(CoordinateConverter.CoordType.GPS);

					LatLng latLngoriginal = new LatLng(Double.parseDouble(longitude), Double.parseDouble(latitude));
					converter.coord(latLngoriginal);

					LatLng desLatLng = converter.convert();
					// The arguments go in latitude-first order. initBaiduMap's parameter names are
					// swapped, and its first parameter becomes LatLng's latitude.
					initBaiduMap(desLatLng.latitude, desLatLng.longitude);

					// checkall also blocks states 5 and 6. For example, with state 6 on first
					// load, check passes and the map shows, but checkall returns false silently,
					// so the status cover stays and the gauges stay empty.
					if (user.service_type == 0 || checkall()) {
						covercarstatus.setVisibility(View.GONE);
						mMph.setText(speed + "km/h");
						mRotationRate.setText(rotation_rate + "r/min");
						mTemperature.setText(temperature + "摄氏度");
						isfirstrun = false;
					}

				} else {
					return;
				}
			}
		});
	}

	/**
	 * States 0, 2, 3 and 4 return false, and every other state returns true. Dialogs appear only
	 * when isfirstrun is false, but state 3 reveals timeoutlLayout every time. It touches views,
	 * so it must be called on the UI thread.
	 */
	public boolean check() {
		boolean isnext = false;
		Log.i("checktrip", "Constants.testaccount = " + Constants.testaccount);
		if (state == 0) {
			if (!isfirstrun) {
				getShowDialog("请先绑定车帮盒子", 0, "绑定");
				return isnext;
			}

			return isnext;
		} else if (state == 2) {
			if (!isfirstrun) {
				getShowDialog(" 请先开通车帮管家黄金版再使用此功能", 2, "开通");
				return isnext;
			}
			return isnext;
		} else if (state == 3) {
			timeoutlLayout.setVisibility(View.VISIBLE);
			if (service_type == 1) {
				fulltimeversion.setText("您的车帮管家黄金版套餐已过期");
			} else if (service_type == 3) {
				fulltimeversion.setText("您的车帮管家白银版套餐已过期");
			}

			return isnext;
		} else if (state == 4) {
			if (!isfirstrun) {
				getShowDialog("请先绑定车帮盒子", 0, "绑定");
				return isnext;
			}

			return isnext;
		} else {
			return true;
		}
	}

	/**
	 * Same rules as check, with a broader subscription message for state 2, plus states 5 and 6,
	 * whose dialogs only close (type -1).
	 */
	public boolean checkall() {
		boolean isnext = false;
		if (state == 0) {
			if (!isfirstrun) {
				getShowDialog("请先绑定车帮盒子", 0, "绑定");
				return isnext;
			}

			return isnext;
		} else if (state == 2) {
			if (!isfirstrun) {
				getShowDialog("请先开通车帮管家黄金版/白银版再使用此功能", 2, "开通");
				return isnext;
			}
			return isnext;
		} else if (state == 3) {
			timeoutlLayout.setVisibility(View.VISIBLE);
			if (service_type == 1) {
				fulltimeversion.setText("您的车帮管家黄金版套餐已过期");
			} else if (service_type == 3) {
				fulltimeversion.setText("您的车帮管家白银版套餐已过期");
			}

			return isnext;
		} else if (state == 4) {
			if (!isfirstrun) {
				getShowDialog("请先绑定车帮盒子", 0, "绑定");
				return isnext;
			}

			return isnext;
		} else if (state == 5) {
			if (!isfirstrun) {
				getShowDialog("未检测到设备，请插入设备并联网", -1, "确定");
				return isnext;
			}

			return isnext;
		} else if (state == 6) {
			if (!isfirstrun) {
				getShowDialog("车辆未点火", -1, "确定");
				return isnext;
			}

			return isnext;
		} else {
			return true;
		}
	}

	/**
	 * Builds a new dialog on every call and overwrites the shared dialog, window and text fields.
	 * Its width is 80% of the display width, e.g. 864 px on a 1080 px screen.
	 */
	public void getShowDialog(String content, final int type, String detemine) {
		dialog = new Dialog(getActivity(), R.style.dialog);
		dialog.show();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout((int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.8),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		window = dialog.getWindow();
		window.setContentView(R.layout.layout_tips_view);

		txt_cancel = (TextView) window.findViewById(R.id.txt_cancel);

		txt_determine = (TextView) window.findViewById(R.id.txt_determine);
		txt_determine.setText(detemine);

		txt_msg = (TextView) window.findViewById(R.id.txt_msg);
		txt_msg.setText(content);

		// Reads the dialog field when clicked, so it dismisses the most recently created dialog.
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		// Type -1 just closes, 0 opens box binding, and 2 opens the purchase page. Any other type
		// leaves the dialog open.
		txt_determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == -1) {// 点击确定
					dialog.dismiss();
				} else if (type == 0) {// 去绑定
					dialog.dismiss();
					Intent intent = new Intent(getActivity(), BindCjBoxFristActivity.class);
					// The binding screen receives "test2" only when the test account is "2", and
					// an empty extra otherwise.
					if (Constants.testaccount.equals("2")) {
						intent.putExtra("type", "test2");
					} else {
						intent.putExtra("type", "");
					}
					startActivity(intent);
				} else if (type == 2) {// 去开通车帮黄金版
					dialog.dismiss();
					Intent intent = new Intent(getActivity(), Cjbjshengou.class);
					// The purchase URL carries the current session sid from ApiAccessor.user_req.
					intent.putExtra("urls", Constants.guangjiaurl
							+ "/mobile/index.php?m=default&c=goods&a=quick_base&sid=" + ApiAccessor.user_req.sid);
					getActivity().startActivity(intent);
				}
			}
		});
	}

	/**
	 * Registered in initBaiduMap; the map and info-window callbacks do nothing, and the POI and
	 * marker ones return false.
	 */
	@Override
	public void onMapClick(LatLng arg0) {

	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	@Override
	public void onInfoWindowClick() {

	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
		mMapView.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layoutchecktrip :// 行程记录
				// Cleared first so that a blocked check shows its dialog instead of failing
				// silently.
				isfirstrun = false;
				if (user.service_type == 0 || check()) {
					startActivity(new Intent(getActivity(), Checktrip.class));
				} else {

				}
				break;
			case R.id.layoutcheckoilcoumpstion :// 油耗分析
				isfirstrun = false;
				if (user.service_type == 0 || check()) {
					startActivity(new Intent(getActivity(), Oilcoumpstion.class));
				} else {

				}
				break;
			case R.id.layoutcheckmedia :// 媒体管家
				// The media entry only shows a toast.
				Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
				break;
			case R.id.cancel :

				timeoutlLayout.setVisibility(View.GONE);
				break;
			case R.id.covercarstatus :
				isfirstrun = false;
				// The branches are empty; the tap only lets checkall show the dialog that explains
				// why the status is hidden.
				if (user.service_type == 0 || checkall()) {

				} else {

				}
				break;
			case R.id.covermap :
				isfirstrun = false;
				// Like the status cover, the tap exists for check's dialog or timeout layout; the
				// cover itself is hidden only by resolveJsonString.
				if (user.service_type == 0 || check()) {

				} else {
					return;
				}
				break;
			case R.id.nolocation :
				getShowDialog("暂无定位记录", -1, "确定");
				break;

			default :
				break;
		}
	}

}
