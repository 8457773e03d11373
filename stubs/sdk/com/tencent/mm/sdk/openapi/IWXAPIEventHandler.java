/*
 * Stand-in for the WeChat open SDK: the callbacks that receive what WeChat sends back to the
 * app (not the real SDK). Written from the app's callers only.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	/** A request that WeChat sends to the app. The stand-in never sends one. */
	void onReq(BaseReq req);

	/** The response to a request the app sent. */
	void onResp(BaseResp resp);
}
