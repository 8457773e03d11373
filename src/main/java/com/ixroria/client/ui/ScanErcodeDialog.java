/*
 * Screen shown for a scanned code: onCreate reads the "url" extra and pulls out its "dutyid"
 * parameter. OK opens TaoJingShow with that value, while cancel, Back or any touch closes the
 * screen.
 */
package com.ixroria.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;

public class ScanErcodeDialog extends SuperActivity {

	private String id;
	
	private String url;
	
	private Handler handler=new Handler();
	private String dutyid = "";
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.scanercodedialog);
		
		if(this.getIntent()!=null&&this.getIntent().getExtras()!=null){
			// The url field gets an extra query parameter appended and is logged; the parsing
			// below works on the extra as received.
			url=(String)this.getIntent().getSerializableExtra("url")+"&useragent=chebangapp";
			Log.e("ScanErcodeDialog", "url---"+url);
			
			String url = this.getIntent().getStringExtra("url");
			String urls[] = url.split("&");
			// Parsing runs only when the URL has an '&' and a "dutyid=". The value is the text after the last '='
			// in the "dutyid=" parameter, up to the next '&', so "x?a=1&dutyid=42" gives "42".
			if(urls.length > 1 && url.indexOf("dutyid=") >= 0){
				String s = url.substring(url.indexOf("dutyid=")).split("&")[0];
				urls = s.split("=");
				dutyid = urls[urls.length - 1];
				Log.e("ScanErcodeDialog", dutyid);
			}
		}	
	}
	
	public boolean onTouchEvent(MotionEvent event) {  
		//点击外部关闭dialog  
		finish();
		return true;  
	}  
	
    public void btn_ok(View view) {
		Intent show = new Intent(this,TaoJingShow.class);
        // dutyid stays empty when the URL had no such parameter.
        show.putExtra("dutyid", dutyid);
		startActivity(show);
       	this.finish();
    }

    public void btn_cancle(View view) {
        // Only cancel sets a result code, 3, before closing.
        setResult(3);
        this.finish();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and consumes the key; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
