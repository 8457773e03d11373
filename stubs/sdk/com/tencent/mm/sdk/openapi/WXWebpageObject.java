/*
 * Stand-in for the WeChat open SDK: a web page link as message content (not the real SDK).
 * Written from the app's callers only.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

	public String webpageUrl;
}
