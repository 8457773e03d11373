/*
 * Polls the server once a minute for a system message addressed to a stored user id and shows each
 * returned message as a status-bar notification. onStart reads the id from a file and schedules
 * mTask 10 seconds later. mTask reposts itself every 60 seconds and, only when the id is
 * non-empty, starts a thread that calls ApiAccessor.sysmessage. A non-null reply's "message" field
 * becomes the text of setNotify's custom-layout notification.
 */
package com.ixroria.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.ixroria.R;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;
import com.ixroria.client.util.FileUtils;

import org.json.JSONObject;

public class MianService extends Service {

	private static final String TITLE = "车帮师傅提醒";
 
	public static final boolean flag = true;
	private Handler taskHandler = new Handler();
	String userid="";
	/**
	 * Increases with every notification, so each one gets its own id and does not replace the
	 * previous one.
	 */
	private int notificationId = 0;

	private Runnable mTask = new Runnable() {

		@Override
		public void run() {
			if(userid.length()>0)
			{
				sysmessage();
			}
			// The repost happens whether or not a user id is known, so polling continues for the
			// life of the service and resumes once a later start supplies an id.
			taskHandler.postDelayed(mTask, 60000);
		}

	};
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	} 

	@Override
	public void onStart(Intent intent, int startId) {
		Constants.context = this;
        FileUtils fileUtils = new FileUtils();
        // The id is reread on every start, so each broadcast that restarts the service picks up a
        // newly saved user.
        userid = fileUtils.readString("chebangyi_shifu/","usertemp.ini");		
		
		// Removing pending callbacks first keeps repeated starts from running several polling
		// loops in parallel; each start simply restarts the 10-second delay.
		taskHandler.removeCallbacks(mTask);
		taskHandler.postDelayed(mTask, 10000);
		
	}

	private void sysmessage() {
		new Thread() { 
            public void run() {  
            	  
                   try {   
                       JSONObject meassagejson = ApiAccessor.sysmessage(userid); 
               		   if(meassagejson != null){ 
               			// getString throws if the reply lacks "message"; the catch below drops it
               			// silently, so no notification appears for that poll.
               			setNotify(TITLE, meassagejson.getString("message"));
               		   }
                   } catch (Exception e) {
                     }
                } 

           }.start();		
	}
	

	private void setNotify( String title,String content  ) {
		 

		// 创建一个NotificationManager的引用

		NotificationManager notificationManager = (NotificationManager) 

		getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		 

		// 定义Notification的各种属性

		Notification notification = new Notification(R.drawable.notificationicon_small,TITLE, 

		System.currentTimeMillis());   //状态栏显示的通知文本提示

		notification.flags |= Notification.FLAG_AUTO_CANCEL; //点击后该通知自动清除
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		notification.defaults = Notification.DEFAULT_SOUND|Notification.DEFAULT_LIGHTS;  //使用默认的声音，默认提示灯
		
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000;      //闪光时间，毫秒

		 

		// 设置通知的事件消息

		CharSequence contentText = content;   //通知栏内容

		Intent notificationIntent = new Intent(); //点击该通知后要跳转的Activity

		RemoteViews rv = new RemoteViews( getPackageName(), R.layout.notify_content);
		rv.setImageViewResource(R.id.iv_icon, R.drawable.notificationicon_big);
		rv.setTextViewText(R.id.tv_content, contentText);
		rv.setTextViewText(R.id.tv_title, title);
        
		 
		// The custom RemoteViews layout replaces the standard notification body, showing the large
		// icon, the title and the message text.
		notification.contentView = rv;
		PendingIntent contentItent = PendingIntent.getActivity(this, 0, 

		notificationIntent, 0);
		
		notification.contentIntent = contentItent;		
	 
		// 把Notification传递给NotificationManager

		notificationManager.notify( notificationId, notification);
		notificationId++;
	}	
	 
 
}
