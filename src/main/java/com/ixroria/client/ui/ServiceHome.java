/*
 * Home screen with three navigation entries, each made of a layout and an image button sharing one
 * click listener, that open CbgjIndex, UserMore or WendaHome and close this screen. The back key
 * is intercepted to ask for confirmation before leaving.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;

public class ServiceHome extends SuperActivity{
	private LinearLayout wendalayout;
	private ImageButton wendaimagebutton;
	private LinearLayout mylayout;
	private ImageButton myimagebutton;
	private LinearLayout guanjialayout;
	private ImageButton guanjiaimagebutton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.servicehome);
		
		guanjialayout=(LinearLayout) findViewById(R.id.guanjialayout);
		mylayout=(LinearLayout) findViewById(R.id.mylayout);
		wendalayout=(LinearLayout) findViewById(R.id.wendalayout);
		
		guanjiaimagebutton=(ImageButton) findViewById(R.id.guanjiaimagebutton);
		myimagebutton=(ImageButton) findViewById(R.id.myimagebutton);
		wendaimagebutton=(ImageButton) findViewById(R.id.wendaimagebutton);
		
		//点击事件
		OnClickListener clickListener=new OnClickListener() {
			
			// Matches the clicked view against both views of each entry; View does not override
			// equals, so these are identity checks. Each branch finishes this activity after
			// starting the target, so this screen is not left underneath it.
			@Override
			public void onClick(View v) {
				//点击了车帮管家
				if(guanjialayout.equals(v)||guanjiaimagebutton.equals(v)){
					Intent i=new Intent(ServiceHome.this,CbgjIndex.class);
					startActivity(i);
					finish();
				}
				//点击了我的
				else if(mylayout.equals(v)||myimagebutton.equals(v)){
					Intent i=new Intent(ServiceHome.this,UserMore.class);
					startActivity(i);
					finish();
				}
				else if(wendalayout.equals(v)||wendaimagebutton.equals(v)){
					Intent i=new Intent(ServiceHome.this,WendaHome.class);
					startActivity(i);
					finish();
				}
				
			}
		};
		
		guanjialayout.setOnClickListener(clickListener);
		mylayout.setOnClickListener(clickListener);
		wendalayout.setOnClickListener(clickListener);
		
		guanjiaimagebutton.setOnClickListener(clickListener);
		myimagebutton.setOnClickListener(clickListener);
		wendaimagebutton.setOnClickListener(clickListener);

}
	/**
	 * Shows a short toast centred on screen; the View parameter is unused.
	 */
	public void noservice(View v){
		Toast toast=Toast.makeText(this, "敬请期待..", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and shows the exit dialog instead of closing at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 退出对话框
	 */
	public void exit() {
		new AlertDialog.Builder(this).setMessage("您确认要退出车帮系统?").setPositiveButton(
				"确 定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Clears ApiAccessor.loading before closing; the cancel button only
						// dismisses the dialog.
						ApiAccessor.loading=false;
						finish();
					}
				}).setNegativeButton("取 消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}
}
