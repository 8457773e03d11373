/*
 * Shows the launch screen while checking the network and updates, then moves on to `WendaHome`.
 * `MyThread` posts dot indexes to `handler` every 180 ms; the handler paints one dot black and the
 * next two white, wrapping around six dots. A delayed message 100 ends the animation loop after 30
 * seconds. `checkNetworkInfo` either reads carrier and device data into `Constants` and starts the
 * Umeng update check, whose callbacks call `goHome`, or asks the user to open wireless settings.
 * Returning from settings runs the check again.
 */
package com.ixroria.client;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.ui.WendaHome;
import com.ixroria.client.util.Constants;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateConfig;
import com.umeng.update.UpdateResponse;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * 最初启动界面
 *
 */
public class SplashActivity extends SuperActivity {
	/**
	 * Loop condition for `MyThread`, cleared by message 100.
	 */
	boolean flag;
	Handler handler;
	MyThread myThread;
	int position1;
	int position2;
	int position3;
	/**
	 * The six dot views, indexed 0 to 5 by the animation messages.
	 */
	int progress_dot_array[] = { R.id.dot1, R.id.dot2, R.id.dot3, R.id.dot4,
			R.id.dot5, R.id.dot6 };
	ImageView dotBtn1;
	ImageView dotBtn2;
	ImageView dotBtn3;
	public String reqversioninfo = "";
	private boolean isUpdate = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen_view);
		Constants.context = this;
		flag = true;
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				int position = msg.what;
				// 100 cannot clash with a dot index, which only runs from 0 to 5.
				if (position == 100) {
					flag = false;
				} else {
					position1 = position - 1;
					position2 = position;
					position3 = position + 1;
					// Wraps the neighbours: index 0 paints dot 5 black and dots 0 and 1 white, and
					// index 5 paints dot 4 black and dots 5 and 0 white.
					if (position1 == -1) {
						position1 = 5;
					}
					if (position3 == 6) {
						position3 = 0;
					}
					dotBtn1 = (ImageView) findViewById(progress_dot_array[position1]);
					dotBtn2 = (ImageView) findViewById(progress_dot_array[position2]);
					dotBtn3 = (ImageView) findViewById(progress_dot_array[position3]);
					dotBtn1.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.guide_dot_black));
					dotBtn2.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.guide_dot_white));
					dotBtn3.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.guide_dot_white));
				}
			}
		};
		myThread = new MyThread(handler);
		myThread.start();

		// After 30 seconds the flag is cleared, and the thread leaves its loop after its current
		// sleep.
		handler.sendEmptyMessageDelayed(100, 30000);
		// 网络状态检查
		checkNetworkInfo();
	}
	
	/**
	 * The activity itself, used as the context inside the Umeng callbacks.
	 */
	Context mContext = this;
	/**
	 * 检测软件版本更新调用的方法
	 */
	private void getversion() {
		// Runs the version request off the main thread. An exception leaves `reqversioninfo`
		// empty, which falls through to the Umeng check.
		new Thread() {
			public void run() {
				try {
					// 使用API得到和APP同一平台的版本信息
					reqversioninfo = ApiAccessor.getversion(getPackageManager()
							.getPackageInfo(getPackageName(), 0).versionName);
					Log.e("SplashActivity", "reqversioninfo:---" + reqversioninfo);
				} catch (Exception e) {
				}
				// A non-empty reply is treated as the download URL of a newer version.
				if (reqversioninfo.length() > 0) {
					// 软件有新版本
					isUpdate = true;
					// The dialog is built through `handler` because this code runs on a background
					// thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							new AlertDialog.Builder(SplashActivity.this)
									.setMessage("发现软件新版本,是否升级到最新版本?")
									.setPositiveButton("确 定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													Intent intent = new Intent();
													intent.setAction("android.intent.action.VIEW");
													Uri content_url = Uri
															.parse(reqversioninfo);
													intent.setData(content_url);
													startActivity(intent);
													goHome();
												}
											})
									.setNegativeButton("取 消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													// Declining when `updatestatus` ends in "1" closes
													// the app instead of continuing.
													if (ApiAccessor.updatestatus.endsWith("1")) {
														finish();
													} else {
														goHome();
													}
												}
											}).show();
						}
					});
				} else {
					UmengUpdateAgent.update(SplashActivity.this);
					goHome();
				}
			}
		}.start();
	}
	/**
	 * 跳转到首页
	 */
	private void goHome() {
		Intent intent = new Intent();
		intent.setClass(SplashActivity.this, WendaHome.class);
		startActivity(intent);
		overridePendingTransition(R.anim.splash_screen_fade,
				R.anim.splash_screen_hold);
		// Finishing removes the splash screen from the back stack.
		finish();
	}
	/**
	 * 网络状态检测的方法
	 */
	private void checkNetworkInfo() {
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo net = conMan.getActiveNetworkInfo();
		if (net != null && net.isAvailable()) {
			//检测到网络
			NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if (wifi == NetworkInfo.State.CONNECTED
					|| wifi == NetworkInfo.State.CONNECTING) {
			} else {
				NetworkInfo info = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (info != null && info.getExtraInfo() != null) {
					// The comparison is case-insensitive, so any mobile extra info ending in "wap"
					// sets the flag.
					if (info.getExtraInfo().toLowerCase().endsWith("wap")) {
						Constants.Type_Mobile_Wap = true;
					}
				}
			}
			readCarrierAndDevice();
			UmengUpdateAgent.setUpdateCheckConfig(false);
			UmengUpdateAgent.update(this);
			UmengUpdateAgent.setUpdateOnlyWifi(true);
			UpdateConfig.setDebug(true);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

				// 自动更新消息状态的监听事件
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					// Each status except 0 and unknown codes goes straight home; status 0 defers
					// to the update dialog and its button listener.
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent
								.showUpdateDialog(mContext, updateInfo);
						break;
					case 1: // has no update
						goHome();
						break;
					case 2: // none wifi
						goHome();
						break;
					case 3: // time out
						Toast.makeText(mContext, "超时", Toast.LENGTH_SHORT).show();
						goHome();
						break;
					default:
						break;
					}
				}
			});
			// 自动更新提示更新版本的事件监听
			UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

				@Override
				public void onClick(int status) {
					// Only dialog statuses 5 and 6 leave the splash screen; any other status keeps
					// it showing.
					switch (status) {
					case 5:
						goHome();
						break;
					case 6:
						goHome();
						break;
					default:
						break;
					}
				}
			});

		} else {
			//当网络不可用的时候进行是否打开无线设置的提示
			new AlertDialog.Builder(this).setMessage("当前无可用网络连接,请设置网络连接！")
					.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Intent intent = new Intent(
									Settings.ACTION_WIRELESS_SETTINGS);
							// `onActivityResult` ignores this request code and simply re-runs the
							// check, so the dialog reappears if the device is still offline.
							SplashActivity.this.startActivityForResult(intent,
									12);
						}
					}).setNegativeButton("取 消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Declining still records the carrier and device data before going
							// home without a network.
							readCarrierAndDevice();
							goHome();
						}
					}).show();
		}
	}
	 //读取运营商及设备信息
	private void readCarrierAndDevice() {
		TelephonyManager _telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		String _imsi = _telManager.getSubscriberId();
		Constants.imsi = _telManager.getSubscriberId();
		Constants.imei = _telManager.getDeviceId();
		Constants.channelid = getChanel(this);
		getDeviceinfo();
		//根据不同的运营商导连接不同的域名进行数据传输
		if(_imsi != null){
			// The CDMA proxy is chosen only when the IMSI matches none of the first three
			// prefixes, starts with "46003", and a WAP connection was detected. The "46001" test
			// can never fail once "46003" matches.
			if(!_imsi.startsWith("46000")&&!_imsi.startsWith("46002")&&!_imsi.startsWith("46007")){
				if(!_imsi.startsWith("46001") && _imsi.startsWith("46003")){
					if(Constants.Type_Mobile_Wap){
						Constants.Proxy_host = Constants.Proxy_host_cdma;
					}
				}
			}
		}
		
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		checkNetworkInfo();
	}


	/**
	 * 得到用户设备的信息
	 */
	private void  getDeviceinfo(){
		
		try {
			// The values are read through reflection. Any failure skips the whole block and leaves
			// `Constants.deviceinfo` unchanged.
			Field field = Build.VERSION.class.getField("SDK_INT");
			 int version;
				version = field.getInt(new Build.VERSION());
			
			
			Class<Build> c = Build.class;

			Field manu_field = c.getField("MANUFACTURER");

			String MANUFACTURER = (String) manu_field.get(new Build());
			
			field = c.getField("MODEL");
			
			 String model  = (String) field.get(new Build());

			 field = c.getField("DEVICE");
			 String device  = (String) field.get(new Build());
			 
			 DisplayMetrics dm = new DisplayMetrics();
		
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				JSONObject paramsObject = new JSONObject();
				paramsObject.put("manufacturer", MANUFACTURER);
				paramsObject.put("model", model);
				paramsObject.put("version", version);
				paramsObject.put("device", device);
				// Stored as width x height in pixels, for example "1080x1920".
				paramsObject.put("display", dm.widthPixels+"x"+dm.heightPixels);
				Constants.deviceinfo = paramsObject.toString();
		} catch (Exception e) {
		}
	}
	/**
	 * 获取统计渠道的id，读取配置文件中 meta-data 的 app_key
	 */
	public String getChanel(Context ctx) {
		// Returned whenever the manifest has no metadata or no "app_key" entry; a null `metaData`
		// throws, and the exception is caught.
		String CHANNELID = "00000000";
		try {
			 ApplicationInfo ai = ctx.getPackageManager()
                     .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			 Object channel =  ai.metaData.get("app_key");
			
			 if (channel != null) {
				 CHANNELID = channel.toString() ;
					 }
		} catch (Exception e) {
		}
		
		return CHANNELID;
	}
	class MyThread extends Thread {
		Handler handler;
		int key;

		public MyThread(Handler handler) {
			this.handler = handler;
			// The first message is index 5, so the sequence runs 5, 0, 1, …, 5, 0, ….
			key = 5;
		}

		public void run() {
			while (flag) {
				// Wraps at 6 so indexes stay within `progress_dot_array`.
				if (key == 6) {
					key = 0;
				}
				handler.sendEmptyMessage(key);
				try {
					sleep(180);
				} catch (Exception ie) {
				}
				key++;
			}
		}
	}
}
