/*
 * Handles WeChat SDK callbacks. On creation it builds and registers the API client, then gives the
 * launching intent to the SDK, which calls back onReq or onResp. Each response is logged and shown
 * as a toast. A successful share also passes Constants.dutyid to ApiAccessor.sharetaojincountget
 * when that value is non-empty. The activity then finishes.
 */
package com.ixroria.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The client must exist before handleIntent below and before onNewIntent, which uses the
        // same field.
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.registerApp(APP_ID);
        api.handleIntent(getIntent(), this);
        
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it, then lets the SDK dispatch it
        // to this handler.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Toast.makeText(this, "onReq", Toast.LENGTH_SHORT).show();
    }

	@Override
	public void onResp(BaseResp resp) {
        Log.e(TAG, "resp:"+resp.errCode+"--"+resp.errStr);
        Log.i("weixin","分享回来");
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:

        	Log.i("weixin","分享成功");
            Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();  

			// The report is skipped when dutyid is empty. Any exception it throws is printed and
			// swallowed, so a failed report still reaches finish below.
			if(!"".equals(Constants.dutyid)){
				 try {
					ApiAccessor.sharetaojincountget(Constants.dutyid);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
        
        break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();  
        	Log.i("weixin","分享取消");
            finish();
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            Toast.makeText(this, "分享拒绝 ", Toast.LENGTH_LONG).show();  
        	Log.i("weixin","分享拒绝");
            finish();
            break;
        default:
            break;
        }
        // Runs for every result code, including unknown ones, so the activity never stays open
        // after a response.
        finish();
    }

	private void sharesuccess(){
        
	}
}
