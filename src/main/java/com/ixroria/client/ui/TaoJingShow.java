/*
 * Shows one task's title, content and image, fetched by the dutyid passed in the intent, and lets
 * the user join or share it. getUpdates loads the details on a worker thread and posts updateInfo
 * to the UI thread, which fills the views and arms the share button. Tapping the button runs
 * submitcmd for a first join or sharecmd when status is "1"; a successful join also leads to
 * sharecmd. sharecmd fetches the share data, and shareinfo then opens ShareList. Dialogs report
 * empty replies and thrown errors, and server messages are taken from ApiAccessor.reqstrinfo.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.ShareList;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;
import com.ixroria.imageviewloader.ImageDownloader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 淘金详情页面
 */
//主页进入淘金详情
public class TaoJingShow extends SuperActivity {

	private ImageButton back;
	
	/** 响应信息 */
	public String reqstrinfo = "";

	private Handler handler = new Handler();

	private ImageDownloader imageDownloader;

	/** 进度 */
	private ProgressDialog progressDialog = null;

	/** json数据 */
	private JSONObject jsoninfo = null;

	private String dutyid = "";

	private TextView title;
	private TextView content;
	private ImageView imagethumb;

	private Button share_button; // 按钮设置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.taojingshow);
		Constants.context = this;
		imageDownloader = new ImageDownloader(this);

		// dutyid stays an empty string when the intent has no extras.
		if (getIntent() != null && getIntent().getExtras() != null)
			dutyid = (String) getIntent().getSerializableExtra("dutyid");

		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() { // 返回的功能
					public void onClick(View v) {
						finish();
					}
				});
		share_button = (Button) findViewById(R.id.share_button);
		getUpdates();
		
	}

	/** 信息此页面详情查询 */
	private void getUpdates() {
		// The dialog is dismissed at the end of the fetch thread on every path.
		progressDialog = ProgressDialog.show(this, "请稍等...", "数据获取...", true);
		new Thread() {
			public void run() {
				try {
					jsoninfo = ApiAccessor.dutyitemget(dutyid); // 返回数据信息
					// A null reply shows a no-information dialog and leaves the page fields empty.
					if (jsoninfo != null) {
						updateInfo();
					} else { // 对不起，暂无相关信息
						handler.post(new Runnable() {
							@Override
							public void run() {
								new AlertDialog.Builder(TaoJingShow.this)
										.setMessage("对不起,暂无相关信息!")
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							new AlertDialog.Builder(TaoJingShow.this)
									.setMessage("获取数据失败,请稍后重试!")
									.setPositiveButton("确 定", null).show();
						}
					});
					progressDialog.dismiss();
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	/** 返回title、内容、图片 */
	private void updateInfo() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The views are looked up only once data has arrived, inside the runnable posted
				// to the main thread.
				title = (TextView) findViewById(R.id.title);
				content = (TextView) findViewById(R.id.content);
				imagethumb = (ImageView) findViewById(R.id.imagethumb);
				try {
					title.setText(jsoninfo.getString("title"));
					content.setText(jsoninfo.getString("content"));
					// optString gives an empty string for a missing src, so absent or very short
					// values skip the image.
					if (jsoninfo.optString("src").length() > 5) {
						imageDownloader.download(jsoninfo.getString("src"),
								(ImageView) imagethumb);
					}
					// Status "1" relabels the button, and the click handler later reads that label
					// to mean it should share directly.
					if (jsoninfo.optString("status").equals("1")) { // 继续分享
						share_button.setText("继续参与");
					}
					share_button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// Either the label or a status of "1" goes straight to sharing;
								// any other status, or a missing one, submits a join first.
								if (share_button.getText().toString()
										.equals("继续参与")) {
									sharecmd();
								} else if (jsoninfo.getString("status").equals(
										"1")) { // 继续分享
									sharecmd();
								} else {
									submitcmd();
								}
							} catch (JSONException e) {
								submitcmd();
							}

						}
					});
				} catch (JSONException e) {
				}
			}
		});
	}

	/**
	 * 提交申请
	 */
	private void submitcmd() {
		new Thread() {
			public void run() {
				try {
					// A return of 0 counts as a successful join and leads to sharing; any other
					// code shows the server's message.
					if (ApiAccessor.duyget(dutyid, "0") == 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Posted to the main thread because sharecmd opens a
								// ProgressDialog.
								sharecmd();
							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								new AlertDialog.Builder(TaoJingShow.this)
										.setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							new AlertDialog.Builder(TaoJingShow.this)
									.setMessage("数据提交失败，请稍后重试。")
									.setPositiveButton("确 定", null).show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 第一次申请，自动分享
	 */
	private JSONObject shareinfo = null;

	private void sharecmd() {
		progressDialog = ProgressDialog.show(this, "请稍等...", "数据提交中...", true);
		// Cancelable, so back can close the dialog while the request is running.
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					shareinfo = ApiAccessor.duyfx(dutyid); // 获取分享内容
					Log.e("TaoJingShow", "数据返回:" + shareinfo);
					// A null reply shows the server's message from ApiAccessor.reqstrinfo instead
					// of opening ShareList.
					if (shareinfo != null) {
						shareinfo();
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								new AlertDialog.Builder(TaoJingShow.this)
										.setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	/** 转到分享界面 */
	private void shareinfo() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Intent intent = new Intent(TaoJingShow.this, ShareList.class);
					// Appends the sid from ApiAccessor.user_req as the uid parameter of the share
					// URL.
					intent.putExtra("shareurl",
							shareinfo.getString("url") + "&uid="
									+ ApiAccessor.user_req.sid);
					// The content field is itself a JSON string, parsed here for the title,
					// description and link text.
					JSONObject contentjson = new JSONObject(shareinfo.optString(
							"content").toString());
					intent.putExtra("extinfo", contentjson.optString("title"));
					intent.putExtra("title", contentjson.optString("title"));
					intent.putExtra("description",
							contentjson.optString("content"));
					intent.putExtra("linkmsg", contentjson.optString("linkmsg"));
					intent.putExtra("titletxt", "分享");
					// Stored from the share content's own dutyid, not from this page's dutyid
					// field.
					Constants.dutyid = contentjson.optString("dutyid");
					Log.i("sharelist", intent.toString());
					startActivity(intent);
				} catch (JSONException e) {
					// A malformed share reply leaves this page open without starting ShareList.
					return;
				}
			}
		});
	}

}
