/*
 * Stand-in for the WeChat open SDK: the common part of a request sent to WeChat
 * (not the real SDK). Written from the app's callers only.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	/** Caller-chosen id of the request; the response carries the same value back. */
	public String transaction;
}
