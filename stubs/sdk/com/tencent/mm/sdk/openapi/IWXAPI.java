/*
 * Stand-in for the WeChat open SDK: the entry point the app talks to WeChat through
 * (not the real SDK). Written from the app's callers only. Obtain one from WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/**
	 * Sends a request. The answer comes back later as an Intent to the app's
	 * .wxapi.WXEntryActivity, which passes it to handleIntent.
	 */
	boolean sendReq(BaseReq req);

	/**
	 * Turns a response carried by the intent into a BaseResp and gives it to handler.onResp.
	 * Returns false, calling nothing, when the intent carries no response.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
