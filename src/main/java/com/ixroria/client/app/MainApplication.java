package com.ixroria.client.app;

import java.util.ArrayList;
import java.util.Iterator;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.ixroria.client.api.SettingUtil;

/**
 * Application class. It keeps the list of open activities so that logout, box binding and
 * similar flows can close them all at once, and it hands SettingUtil its Context.
 */
public class MainApplication extends Application {

	/**
	 * 1 when Login was opened by a logout, so that a successful login goes to WendaHome; 0
	 * otherwise.
	 */
	public static int isrelogin = 0;

	private static final ArrayList<Activity> activitys = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		SettingUtil.init(this);
	}

	/**
	 * Adds the activity to the list closed by clearActivity. Registering the same activity twice
	 * keeps one entry. Activities that already finished or (from API 17, where isDestroyed exists)
	 * were destroyed are dropped from the list here.
	 */
	public static synchronized void registActivity(Activity activity) {
		Iterator<Activity> it = activitys.iterator();
		while (it.hasNext()) {
			Activity registered = it.next();
			if (registered.isFinishing() || (Build.VERSION.SDK_INT >= 17 && registered.isDestroyed())) {
				it.remove();
			}
		}
		if (activity != null && !activitys.contains(activity)) {
			activitys.add(activity);
		}
	}

	/**
	 * Finishes every registered activity and empties the list. It is also called from worker
	 * threads.
	 */
	public static synchronized void clearActivity() {
		for (Activity activity : activitys) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activitys.clear();
	}

}
