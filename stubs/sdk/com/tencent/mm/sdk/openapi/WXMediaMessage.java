/*
 * Stand-in for the WeChat open SDK: the message to share, with its content object, texts and
 * thumbnail (not the real SDK). Written from the app's callers only, which only share web pages.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public WXWebpageObject mediaObject;

	public String title;

	public String description;

	/** Thumbnail image bytes. */
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
