/*
 * Home screen of the question-and-answer section. onCreate restores the saved user into the static
 * session fields, then wires the search, scan, tab-bar, ranking and category views to the screens
 * they open. It also starts the auto-paging banner and, as its last step, calls getUpdates.
 * getUpdates fetches the index data on a worker thread and posts any alert back to the UI thread
 * through the handler field. The back key goes to exit(), whose confirm button clears app state
 * and ends the process.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.api.SettingUtil;
import com.ixroria.client.app.MainApplication;
import com.ixroria.client.model.User;
import com.ixroria.client.util.Constants;
import com.ixroria.widget.CircleFlowIndicator;
import com.ixroria.widget.IndexHomeAdapter;
import com.ixroria.widget.ViewFlow;

import java.io.IOException;

import org.json.JSONObject;

public class WendaHome extends SuperActivity {
	/**
	 * Created by getUpdates on the UI thread and dismissed from its worker thread once the request
	 * finishes or fails.
	 */
	private ProgressDialog progressDialog = null;
	private LinearLayout guanjialayout, mylayout, fuwulayout, qcodeliner, searchliner;
	private ImageButton guanjiaimagebutton, myimagebutton,
			fuwuimagebutton;

	private LinearLayout wendatype_bx, wendatype_wx, wendatype_jc, wendatype_mc,
			wendatype_cp, wendatype_wq;
	
	private LinearLayout gaoshoulinear, kuaiwen;
	private LinearLayout shifubangdang, cheyoubangdang;
	private RelativeLayout questioninpro;

	private ViewFlow topviewFlow;

	/**
	 * Session user read from SettingUtil storage; it stays null when the first read throws, and
	 * the static session fields then keep what they held.
	 */
	User user;
	/**
	 * Result of ApiAccessor.getwendaindex(), written by the worker thread in getUpdates; null
	 * means the call returned nothing.
	 */
	private JSONObject wendauserinfo = null;
	
	public String reqstrinfo = "";

	// 用于从后台线程向界面线程提交操作
	private Handler handler = new Handler();
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        
		// Must come before setContentView, because the platform rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.wendahome);
		
		// 读取已存储的用户
		try {
			user = SettingUtil
					.deSerialization(SettingUtil.getObject());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Copies the restored user's sid and object into the static fields Constants.sid and
		// ApiAccessor.user_req; with no user both keep their earlier values.
		if (user != null) {
			Constants.sid = user.sid;
			ApiAccessor.user_req = user;
		}	    
	    
		searchliner = (LinearLayout) findViewById(R.id.searchliner);
		// The search and QR-scan entries start their screens without finishing this one, so back
		// returns here.
		searchliner.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(WendaHome.this,
						SearchWenDaHead.class);
				startActivity(i);
			}
		});
		
		qcodeliner = (LinearLayout) findViewById(R.id.qcodeliner);
		qcodeliner.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(WendaHome.this,
						ErcodeScanActivity.class);
				startActivity(i);
			}
		});
		
		guanjialayout = (LinearLayout) findViewById(R.id.guanjialayout);
		mylayout = (LinearLayout) findViewById(R.id.mylayout);
		fuwulayout = (LinearLayout) findViewById(R.id.fuwulayout);

		guanjiaimagebutton = (ImageButton) findViewById(R.id.guanjiaimagebutton);
		myimagebutton = (ImageButton) findViewById(R.id.myimagebutton);
		fuwuimagebutton = (ImageButton) findViewById(R.id.fuwuimagebutton);
		
		// Reads the stored user again; if this read throws, user keeps the value from the first
		// read.
		try {
			user = SettingUtil
					.deSerialization(SettingUtil.getObject());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Shared by all six tab views. Views are matched by identity, because View does not
		// override equals. The guanjia views open CbgjIndex, the my views open UserMore and the
		// fuwu views open ServiceHome (as UserMore's tab bar does); each finishes this screen.
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (guanjialayout.equals(v)
						|| guanjiaimagebutton.equals(v)) {
					Intent i = null;
					i = new Intent(WendaHome.this, CbgjIndex.class);
					startActivity(i);
					finish();

				} else if (mylayout.equals(v)
						|| myimagebutton.equals(v)) {
					Intent i = new Intent(WendaHome.this,
							UserMore.class);
					startActivity(i);
					finish();
				} else if (fuwulayout.equals(v)
						|| fuwuimagebutton.equals(v)) {
					startActivity(new Intent(WendaHome.this, ServiceHome.class));
					finish();
				}
			}
		};
		guanjialayout.setOnClickListener(clickListener);
		mylayout.setOnClickListener(clickListener);
		fuwulayout.setOnClickListener(clickListener);

		guanjiaimagebutton.setOnClickListener(clickListener);
		myimagebutton.setOnClickListener(clickListener);
		fuwuimagebutton.setOnClickListener(clickListener);
		
		initviewFlow();
		
		gaoshoulinear = (LinearLayout) findViewById(R.id.gaoshoulinear);
		// Opens WendaGaoshouList with type "1"; unlike the tab views, this entry and the ones
		// below leave this screen on the back stack.
		gaoshoulinear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(WendaHome.this,
						WendaGaoshouList.class);
				i.putExtra("type", "1");
				startActivity(i);
			}
		});
		
		kuaiwen = (LinearLayout) findViewById(R.id.kuaiwen);
		kuaiwen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(WendaHome.this,
						MyTiwen.class);
				startActivity(i);
			}
		});
		
		
		shifubangdang = (LinearLayout) findViewById(R.id.shifubangdang);
		shifubangdang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(WendaHome.this,
						BangdsList.class);
				// The "a" extra selects which list BangdsList shows; "title" is its heading.
				i.putExtra("title", "师傅榜单");
				i.putExtra("a", "sbd");
				startActivity(i);
			}
		});
		
		// Sends the same two extras as the master ranking, but to BangdyList and with "czbd".
		cheyoubangdang = (LinearLayout) findViewById(R.id.cheyoubangdang);
		cheyoubangdang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(WendaHome.this,
						BangdyList.class);
				i.putExtra("title", "车主榜单");
				i.putExtra("a", "czbd");
				startActivity(i);
			}
		});
		
		questioninpro = (RelativeLayout) findViewById(R.id.questioninpro);
		questioninpro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(WendaHome.this,
						QuestioninproList.class);
				startActivity(i);
			}
		});
		
		
		// Each category tile opens TypeWendaList with its own "sope" code and a "title" heading;
		// the six handlers differ only in those two strings.
		wendatype_wx = (LinearLayout) findViewById(R.id.wendatype_wx);
		wendatype_wx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(WendaHome.this,
						TypeWendaList.class);
				i.putExtra("sope", "1");
				i.putExtra("title", "维保");
				startActivity(i);
			}
		});
		
		
		wendatype_jc = (LinearLayout) findViewById(R.id.wendatype_jc);
		wendatype_jc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(WendaHome.this,
						TypeWendaList.class);
				i.putExtra("sope", "4");
				i.putExtra("title", "驾车");
				startActivity(i);
			}
		});
		
		wendatype_bx = (LinearLayout) findViewById(R.id.wendatype_bx);
		wendatype_bx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(WendaHome.this,
						TypeWendaList.class);
				i.putExtra("sope", "5");
				i.putExtra("title", "保险");
				startActivity(i);
			}
		});
		
		
		wendatype_wq = (LinearLayout) findViewById(R.id.wendatype_wq);
		wendatype_wq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(WendaHome.this,
						TypeWendaList.class);
				i.putExtra("sope", "8");
				i.putExtra("title", "维权");
				startActivity(i);
			}
		});
		
		wendatype_mc = (LinearLayout) findViewById(R.id.wendatype_mc);
		wendatype_mc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(WendaHome.this,
						TypeWendaList.class);
				i.putExtra("sope", "2");
				i.putExtra("title", "买车");
				startActivity(i);
			}
		});
		
		wendatype_cp = (LinearLayout) findViewById(R.id.wendatype_cp);
		wendatype_cp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(WendaHome.this,
						TypeWendaList.class);
				i.putExtra("sope", "3");
				i.putExtra("title", "产品");
				startActivity(i);
			}
		});
		
		// Called last, so every view and listener is in place before the progress dialog covers
		// the screen.
		getUpdates();
    }
    
	/**
	 * Attaches IndexHomeAdapter and the circle indicator to the banner. It sets a side buffer of
	 * 3, a time span of 4500L and a start selection of 3000, then starts automatic paging as the
	 * final step.
	 */
	private void initviewFlow() {
		topviewFlow = (ViewFlow) findViewById(R.id.viewflow);
		topviewFlow.setAdapter(new IndexHomeAdapter(this));
		topviewFlow.setmSideBuffer(3);
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		topviewFlow.setFlowIndicator(indic);
		topviewFlow.setTimeSpan(4500L);
		topviewFlow.setSelection(3000);
		topviewFlow.startAutoFlowTimer(); // 启动自动播放
	}
	
    /**
     * Back never reaches super.onKeyDown, so the platform's own back handling is not started and
     * the activity stays until the exit dialog decides; every other key goes to the superclass.
     */
    @Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
    
	/**
	 * Asks for confirmation before quitting. Confirm resets ApiAccessor.loading, calls
	 * MainApplication.clearActivity() and finishes this activity, then System.exit(0) ends the
	 * whole process. Cancel only closes the dialog, which the builder's buttons do by default.
	 */
	public void exit() {

		new AlertDialog.Builder(this)
				.setMessage("您确认要退出车帮系统?")
				.setPositiveButton("确 定",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int whichButton) { 
								ApiAccessor.loading = false;

								MainApplication.clearActivity();
								finish();
								System.exit(0);
							}
						})
				.setNegativeButton("取 消",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}
	
	/**
	 * Shows an indeterminate progress dialog that back can cancel, then loads the index on a new
	 * thread. If data arrives, the dialog is dismissed. If null arrives, a no-information alert is
	 * also posted. If an exception is thrown, it is caught, the dialog is dismissed and a failure
	 * alert is posted.
	 */
	private void getUpdates() {

		progressDialog = ProgressDialog.show(this, "请稍等...", "获取数据中...",
				true);
		progressDialog.setCancelable(true);
		// 后台加载问答首页数据
		new Thread() {
			public void run() {
				try {
					wendauserinfo = ApiAccessor
							.getwendaindex();
					// Dialogs must be built on the UI thread, so the alert is posted through
					// handler instead of being shown from this worker thread.
					if (wendauserinfo == null) {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(WendaHome.this)
										.setTitle("温馨提示")
										.setMessage("对不起,暂无相关信息!")
										.setPositiveButton(
												"确 定",
												null)
										.show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							new AlertDialog.Builder(WendaHome.this).setMessage("获取数据失败,请稍后重试!").setPositiveButton("确 定", null).show();
						}
					});
				}

				// Reached after the success, null and exception paths alike, so the progress
				// dialog closes whatever the result.
				progressDialog.dismiss(); // 执行加载完毕后关闭进度条
			}
		}.start();
	}
}
