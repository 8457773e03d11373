/*
 * Stand-in for the WeChat open SDK: the request to share a message into a WeChat chat or the
 * timeline, and its response (not the real SDK). Written from the app's callers only.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {

		/** Share into a chat with a friend. */
		public static final int WXSceneSession = 0;

		/** Share onto the timeline (Moments). */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;

		public int scene;
	}

	public static class Resp extends BaseResp {
	}
}
