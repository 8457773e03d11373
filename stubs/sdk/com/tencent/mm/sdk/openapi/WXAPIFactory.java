/*
 * Stand-in for the WeChat open SDK: creates the IWXAPI object (not the real SDK). Written from
 * the app's callers only. There is no WeChat app here, so the stand-in plays its part: it
 * reports WeChat as installed, and answers every sendReq with a success, delivered the way
 * WeChat does it, by starting the calling app's <package>.wxapi.WXEntryActivity with the
 * response in the intent's extras.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context, appId);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInWXAPI(context, appId);
	}

	private static class StandInWXAPI implements IWXAPI {

		// Extra keys of the response intent. They are only read back by handleIntent below.
		private static final String EXTRA_ERR_CODE = "com.tencent.mm.sdk.standin.resp.errCode";
		private static final String EXTRA_TRANSACTION = "com.tencent.mm.sdk.standin.resp.transaction";

		private final Context context;

		/** The stand-in does not check the appId. */
		StandInWXAPI(Context context, String appId) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req == null || context == null) {
				return false;
			}
			String packageName = context.getPackageName();
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXEntryActivity"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
