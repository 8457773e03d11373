/*
 * Registers the app's WeChat ID with the SDK each time this receiver gets a broadcast, creating a
 * new API client on every call.
 */
package com.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WechatRegister extends BroadcastReceiver {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        WXAPIFactory.createWXAPI(context, null).registerApp(APP_ID);
    }
}
