package com.ixroria.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <B>广播接收类,广播被接收后启用<i>service</i>服务运行.</B><br>
 */
public class MianReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
 
		// The package makes the intent explicit; the host refuses an action-only service intent.
		context.startService(new Intent("com.ixroria.client.MianService").setPackage(context.getPackageName()));

	}
 


}
