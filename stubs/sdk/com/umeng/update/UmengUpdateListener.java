/*
 * Stand-in for the Umeng update SDK: the callback that receives the result of an update check
 * (not the real SDK). Written from the app's callers only.
 */
package com.umeng.update;

public interface UmengUpdateListener {

	/**
	 * Called on the main thread with the check's status (0 update available, 1 no update,
	 * 2 not on Wi-Fi, 3 time out) and the update details, or null when there is none.
	 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
