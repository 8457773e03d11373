/*
 * Stand-in for the WeChat open SDK: the common part of a response that WeChat returns to the
 * app (not the real SDK). Written from the app's callers only.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	/** Result codes found in errCode. */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;

	/** Text describing an error; null on success. */
	public String errStr;

	/** The transaction of the request this response answers. */
	public String transaction;
}
