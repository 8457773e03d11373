/*
 * Stand-in for the Umeng analytics SDK: the session calls the app makes, which record nothing
 * (not the real SDK). Written from the app's callers only.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private MobclickAgent() {
	}

	/** Start of a screen's session. Nothing is recorded or sent. */
	public static void onResume(Context context) {
	}

	/** End of a screen's session. Nothing is recorded or sent. */
	public static void onPause(Context context) {
	}
}
