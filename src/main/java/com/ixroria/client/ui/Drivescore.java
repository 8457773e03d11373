/*
 * Shows a score screen whose seek bar animates from 0 up to totalprecent while the num_tv marker
 * slides along with the thumb. onCreate must call initView before initSeekBarProgress, because the
 * latter uses the seekBar, num_tv and fDensity that initView sets. The animation starts by running
 * aThread once on a plain thread; that run reposts itself to mhandler, so every later tick runs on
 * the main thread every 10 ms until i passes totalprecent. Each progress change moves the marker
 * through mSeekChange.
 */
package com.ixroria.client.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.ui.adapter.DrivescoreAdapter;

public class Drivescore extends SuperActivity implements View.OnClickListener{
	ImageButton mImageButton;
	ImageView num_tv;
	SeekBar seekBar;
	Thread mthread;
	GridView mGridView;
	Myimageview progresstag;
	LinearLayout layoutrank;
	/**
	 * Created during field initialisation on the main thread, so runnables posted here run on the
	 * UI thread.
	 */
	Handler mhandler = new  Handler();
	private DisplayMetrics displaysMetrics;
	private double width ; 
	private double fDensity ;
   /* 进度条动画的目标进度 */
	int totalprecent = 50;
    /* 当前进度 */
	int i =0;
  @SuppressLint("NewApi")
@Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE); 
    setContentView(R.layout.drivescoreactivity);
    // Order matters: initView fills seekBar, num_tv and fDensity, which initSeekBarProgress reads.
    initView();
    initSeekBarProgress();
    mImageButton = (ImageButton) findViewById(R.id.back);
    mImageButton.setOnClickListener(this);
    layoutrank = (LinearLayout) findViewById(R.id.layoutrank);
    layoutrank.setOnClickListener(this);
    mGridView = (GridView) findViewById(R.id.drivescoregridview);
    mGridView.setAdapter(new DrivescoreAdapter());
    // Only the first tick runs on this thread; the reposts inside aThread move the later ticks to
    // mhandler.
    mthread = new Thread(aThread);
    mthread.start();
  }
/*处理后退按钮和排行榜的点击事件*/
@Override
public void onClick(View v) {
	switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.layoutrank:
			startActivity(new Intent(Drivescore.this,Rankactivity.class));
	}
}


	/**
	 * 定时器操作UI
	 */
	@SuppressWarnings("deprecation")
	Runnable aThread = new Runnable(){
	           public void run(){
	        	// With totalprecent 50, i runs from 0 to 50, giving 51 ticks of about 10 ms each;
	        	// the tick that sees i = 51 removes the callback instead of reposting.
	        	if(i<=totalprecent){ // 当i不大于totalprecent
	        			mhandler.postDelayed(this, 10);// 当postDelayed 方法中有2个参数时，第一个参数表示Runnable对象，第二个参数表示延迟的时间
	        	        // runOnUiThread is needed because the first tick runs off the UI thread;
	        	        // on later ticks it runs at once.
	        	        runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								seekBar.setProgress(i);
							}
						});
	        	        i++;
	        	}else{
	        			mhandler.removeCallbacks(aThread);// 当大于totalprecent时 移除这个Runnable 对象
	   	        }
	    }
	};
/**
 * 初始化设置的相关内容~~~
 */
	private void initView(){
		// 获取density和宽度
		displaysMetrics = getResources().getDisplayMetrics();
		width = displaysMetrics.widthPixels;
		// Pixels per progress step: screen width minus 40 dp, spread over 100 steps. At 1080 px
		// and density 3, 40 dp is 120 px, so fDensity = (1080 - 120) / 100 = 9.6.
		fDensity = (width - dip2px(Drivescore.this,40))/100;
		seekBar = (SeekBar)findViewById(R.id.progresstag);
		num_tv = (ImageView) findViewById(R.id.num_tv);
	}
	private int numbers = 0 ;
	private void initSeekBarProgress(){
		seekBar.setProgress(numbers);
		seekBar.setOnSeekBarChangeListener(mSeekChange);
		LinearLayout.LayoutParams params_strength = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// numbers is 0 here, so the marker starts at a left margin of 0.
		params_strength.leftMargin = (int) ((numbers) * fDensity) ;
		num_tv.setLayoutParams(params_strength);
		Log.i("seekbar","run---");
	}
	

	private SeekBar.OnSeekBarChangeListener mSeekChange = new SeekBar.OnSeekBarChangeListener() {
		/**
		 * 根据进度移动num_tv的位置
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			Log.i("seekbar","run---");
			Log.i("seekbar","num_tv width = " +num_tv.getWidth());
			Log.i("seekbar","num_tv height = " + num_tv.getHeight());
			numbers = progress;
			LinearLayout.LayoutParams params_strength = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The int cast truncates: progress 33 at 9.6 px per step gives 316.8, so the margin is
			// 316.
			params_strength.leftMargin = (int) (progress * fDensity);
		num_tv.setLayoutParams(params_strength);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};
	/**
	 * 根据屏幕的密度来设置的~~~~~~
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest value: 330 px at density 3 gives
		// 110.5, which becomes 110.
		return (int) (pxValue / scale + 0.5f);
	}
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// For 40 dp at density 2.75, 110 + 0.5 = 110.5 truncates to 110 px.
		return (int) (dpValue * scale + 0.5f);
	}
	
}
