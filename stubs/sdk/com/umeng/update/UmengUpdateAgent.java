/*
 * Stand-in for the Umeng update SDK: the update check the app starts (not the real SDK).
 * Written from the app's callers only. There is no update server here, so every check ends
 * with "no update" (status 1). The answer is delivered the way a network check would be:
 * later, on the main thread, to the listener set at that time. This matters because the app
 * calls update() first and sets its listener afterwards.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** Status passed to the listener when there is no newer version. */
	private static final int STATUS_NO_UPDATE = 1;

	private static volatile UmengUpdateListener updateListener;

	private UmengUpdateAgent() {
	}

	/**
	 * Starts a check. It returns at once; a message posted to the main looper then tells the
	 * listener set by that time that there is no update. No listener means nothing is reported.
	 */
	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener listener = updateListener;
				if (listener != null) {
					listener.onUpdateReturned(STATUS_NO_UPDATE, null);
				}
			}
		});
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** The stand-in never shows the update dialog, so the listener is not kept. */
	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	public static void setUpdateCheckConfig(boolean check) {
	}

	/** The stand-in never downloads anything. */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	/** There is never an update here, so no dialog is shown. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
