/*
 * Lets the user share a link through a WeChat chat, the WeChat timeline or an SMS, using link text
 * and a URL taken from the launching intent. Both WeChat buttons wrap the URL in a webpage message
 * with the app icon as thumbnail and send it through `api`. The SMS button registers an
 * `SMSContentObserver` on the SMS provider and then opens the composer. When the observer sees the
 * shared text in the outbox, it posts `what == 1` to `mHandler`, which reports the share to the
 * server. The `hassend` flag, shared by the click listener and the observer, limits this to one
 * report per SMS click.
 */
package com.ixroria.client;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import org.json.JSONObject;

/**
 * 分享到微信好友、微信朋友圈及短信
 */
public class ShareList extends SuperActivity implements IWXAPIEventHandler{
	//分享到微信的封装类
	private IWXAPI api;
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private ImageButton back;
	
	private String extinfo = "车帮师傅推荐";//默认提示信息
	
	private String title = "做好车友师傅，就用车帮师傅吧";//默认标题
	private String description = "解车友疑难，获多重收益。做中国好师傅！";
	/**
	 * Base share URL. When `type` is 0 the current user's uid is appended to it, so uid 42 gives
	 * the base followed by "42".
	 */
	public String shareurl = "";//自定义url
	/**
	 * Zero means the uid is appended to `shareurl`; any other value shares `shareurl` unchanged.
	 */
	public int type = 0;//事件类型
	private TextView titles;
	private String titletxt = "会员推广";
	
	/**
	 * At most one observer is registered at a time: each SMS click replaces it, and `onDestroy`
	 * removes it.
	 */
	private SMSContentObserver smsContentObserver;
	
	public  @Override 
	void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	 
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.sharelist);		 
		//初始化分享到微信好友和朋友圈的模块
		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
		// Registration has to happen before any `sendReq` call made by the click listeners below.
		api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
	
		//从上级页面接收数据
		if (getIntent()!=null&&getIntent().getExtras()!=null) {
			type = getIntent().getIntExtra("type",0);
			
			// `getSerializableExtra` returns null for a missing key, so when some extras are
			// present, any string not supplied becomes null rather than keeping its default.
			extinfo = (String) getIntent().getSerializableExtra("extinfo");//分享的附加信息
			
			title = (String) getIntent().getSerializableExtra("title");
			
			description = (String) getIntent().getSerializableExtra("description");
			
			shareurl = (String) getIntent().getSerializableExtra("shareurl");
			
			titletxt = (String) getIntent().getSerializableExtra("titletxt");
			
			linkmsg = getIntent().getStringExtra("linkmsg");
			Log.i("sharelist", "type = "+type +"extinfo="+extinfo +"title="+title
					+"description = "+description+"shareurl = "+shareurl 
					+"titletxt = "+titletxt+"linkmsg = "+linkmsg);
		}
		
		//点击分享给微信好友
		findViewById(R.id.weixinuser).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//判断是否安装微信
				if (!api.isWXAppInstalled()) {
					Toast.makeText(ShareList.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
				}else {
					//封装分享的网页内容
					WXWebpageObject webpage = new WXWebpageObject();
					// Same URL rule as the other share buttons: a nonzero `type` shares `shareurl`
					// as given, and 0 appends the user's uid.
					if(type != 0){
						webpage.webpageUrl = shareurl;
					}else{
						webpage.webpageUrl = shareurl+ApiAccessor.user_req.uid;
					}
					
					WXMediaMessage msg = new WXMediaMessage(webpage);
					// The link text fills both the title and the description; it stays empty when
					// the intent carried no "linkmsg".
					msg.title = linkmsg;
					msg.description = linkmsg;
					Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
					msg.thumbData = Util.bmpToByteArray(thumb, true);
					
					SendMessageToWX.Req req = new SendMessageToWX.Req();
						// A time-based tag such as "webpage12345" lets the request be told apart
						// from earlier ones.
						req.transaction = buildTransaction("webpage");

					req.message = msg;
					//发送分享到微信好友的消息
					req.scene = SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
				}
				
			}
		});
		
		//点击分享到微信朋友圈的判断
		findViewById(R.id.weixinline).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//判断是否安装微信，未安装微信进行提示
				if (!api.isWXAppInstalled()) {
					Toast.makeText(ShareList.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
				}else {
					//将分享到朋友圈的内容封装
					WXWebpageObject webpage = new WXWebpageObject();
					if(type != 0){
						webpage.webpageUrl = shareurl;
					}else{
						webpage.webpageUrl = shareurl+ApiAccessor.user_req.uid;
					}
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = linkmsg;
					msg.description = linkmsg;
					Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
					msg.thumbData = Util.bmpToByteArray(thumb, true);
					
					SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webpage");
					
					req.message = msg;
					//发送分享到微信朋友圈的消息
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					api.sendReq(req);
				}
				
			}
		});
		
		//点击发送短信的监听事件
		findViewById(R.id.tosms).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reset so the new observer reports the coming send once.
				hassend = false;
				// Drops the previous observer first, so repeated clicks never leave several
				// observers firing for one change.
				if(smsContentObserver != null){
					getContentResolver().unregisterContentObserver(smsContentObserver);
				}
				// Only the context and handler are kept; the address and content arguments are not
				// stored.
				smsContentObserver = new SMSContentObserver(ShareList.this, mHandler, null, "某关键词");
				// Descendant notification is on, so changes under sub-paths such as the outbox
				// also trigger `onChange`.
				getContentResolver().registerContentObserver(Uri.parse("content://sms"), true,
						smsContentObserver);
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
						.parse("smsto:"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				// The SMS body is the link text followed directly by the URL, with no separator
				// added.
				if(type != 0){
					intent.putExtra("sms_body", linkmsg+shareurl);
				}else{
					intent.putExtra("sms_body", linkmsg+shareurl+ApiAccessor.user_req.uid);
				}
				
				startActivity(intent);
			}
		});
		//返回按钮的事件监听
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Result code 0 with an empty intent tells the caller that the user left via the
				// back button.
				setResult(0, intent);
				finish();
			}
		});
		//修改标题内容
		titles = (TextView) findViewById(R.id.title);
		titles.setText(titletxt);
		
	}
	//生成请求的唯一标识
	private String buildTransaction(String type){
		// With a null prefix only the millisecond clock is returned; otherwise the prefix is
		// followed by the clock value.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) :
			type + System.currentTimeMillis();
		}
	
	/**
	 * 微信发送请求到应用时的回调
	 */
	@Override
	public void onReq(BaseReq req) {
	}
	
	/**
	 * 微信响应回调
	 */
	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}
	/**
	 * Set true by the observer on its first outbox read with a body, whatever that body contains,
	 * so later provider changes in the same round are ignored until the next SMS click.
	 */
	private boolean hassend = false;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops provider callbacks from reaching the activity after it is destroyed.
		if(smsContentObserver != null){
			this.getContentResolver().unregisterContentObserver(smsContentObserver);
			smsContentObserver = null;
		}
	}
	/**
	 * Text placed before the URL in the SMS body, and used as the WeChat title and description.
	 */
	public String linkmsg = "";
	
	/**
     * 监听发件箱，判断分享短信是否已发送
     */
    public class SMSContentObserver extends ContentObserver { 
        private Context mContext;
        private Handler mHandler;
        private boolean isGoing = false;
        /**
         * Substring looked for in the outbox body; a match posts `what` 1, no match posts `what`
         * 0.
         */
        private String observerContent = "车帮";
        Object obj = new Object();
        public SMSContentObserver(Context context, Handler handler,
                String address, String content) { 
            // Passing the handler makes `onChange` run on that handler's thread, which is the main
            // thread for `mHandler`.
            super(handler);
            mContext = context; 
            mHandler = handler; 
        } 
        @Override 
        public void onChange(boolean selfChange) { 
            // The outbox is queried in the provider's default order, and only its first row is
            // examined.
            Cursor cur = mContext.getContentResolver().query(Uri.parse("content://sms/outbox"), null, null, null, null);
            if (cur == null) {
                return;
            }
            String smsContent = null;//短信内容
            String address = null;//短信地址
            if (cur.getCount()>0) { 
                    if(cur.moveToNext()){
                    	smsContent = cur.getString(cur.getColumnIndex("body")); 
                        System.out.println("smsContent = "+smsContent);
                    } 
                    // Both branches set `hassend`, so whichever body is read first decides the
                    // single message sent for this click.
                    if (smsContent!=null&&!hassend) {
                         if(smsContent.contains(observerContent)){
                             Log.i("contentresolver", "包含有车帮两个字");
                             hassend = true;
                              Message msg = mHandler.obtainMessage();
                              // `address` is never assigned, so `obj` is always null here.
                              msg.obj = address;
                              msg.what = 1;
                              msg.sendToTarget(); 
                          }else{
                        	  Message msg = mHandler.obtainMessage();
                        	     hassend = true;
                                 // `mHandler` acts only on `what` 1, so this message just ends
                                 // observation for the current click.
                                 msg.what = 0;
                                 msg.sendToTarget(); 
                           			}
				 }
          }
            cur.close();
        }
    }
    //短信分享成功后提交分享记录
    private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Only a confirmed send (`what` 1) is reported; other codes are ignored.
			if(msg.what == 1){
				Log.i("contentresolver","分享成功");
				
			// An empty `dutyid` skips the report, while a null one still reaches the call, since
			// `"".equals(null)` is false.
			if(!"".equals(Constants.dutyid)){
				try {
					JSONObject jo =  ApiAccessor.sharetaojincountget(Constants.dutyid);
					// sharetaojincountget returns the reply's info, or null when the server refused.
					if(jo != null){
						Log.i("contentresolver", "分享提交成功");
					}else{
						Log.i("contentresolver", "分享提交失败");
					}
				} catch (Exception e) {
					// Any failure of the report is printed and swallowed, and the share flow
					// continues.
					e.printStackTrace();
				}
				
				
			}
			
			}
		}
    };
    
}
