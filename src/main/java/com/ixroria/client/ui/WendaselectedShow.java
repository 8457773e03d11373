/*
 * Shows one question-and-answer entry whose key comes from the "id" extra: a worker thread fetches
 * it through ApiAccessor, then updateInfo posts to the main thread to fill a header view (title,
 * HTML body in a WebView, counts, optional picture) and parse the reply list that updateList shows
 * under that header. The like and collect buttons send requests on worker threads. A result code
 * of 0 toasts and reloads through getUpdates, and so does an OK result from the comment screen.
 * The click handlers read cnewsid, shareurl, titleMsg and iscollect, which only a completed load
 * sets, so a click before that sends null or 0.
 */
package com.ixroria.client.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.ShareList;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;
import com.ixroria.imageviewloader.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WendaselectedShow extends SuperActivity {
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	/**
	 * Replaced in onCreate by the "id" extra. Serves as the detail key, the collect key and both
	 * ids of the like call.
	 */
	private String id = "0";
	private JSONObject wendainfo = null;
	/**
	 * Reply rows for the list adapter. It is swapped for a new list only when the entry carries
	 * non-empty "data", otherwise the previous rows stay.
	 */
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private ImageDownloader imageDownloader;
	/**
	 * listview
	 */
	private ListView datalist;
	private LinearLayout wendaselectedshowhead = null;
	private ImageButton back;

	private LinearLayout wendascang;
	private LinearLayout wendacomment;
	private LinearLayout wendashare;
	private LinearLayout wendadianzan;
	private String shareurl;

	/** 问答精选头部 */
	private TextView time;
	private TextView content;
	WebView webview;
	private TextView title;
	private ImageView picture;
	private TextView upcount;
	private TextView sharenum;
	private TextView commentnum;
	private TextView favoritenum;

	private String cnewsid;

	private String type;

	/**
	 * Mirrors the server's "isfav". iscollect is the last accepted 0 or 1 and is sent as the
	 * collect state.
	 */
	int isfav = 0;
	int iscollect = 0;
	TextView txt_collect;
	ImageView img_collect;
	private String titleMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		// A missing extra makes id null, which is then passed to every ApiAccessor call.
		id = (String) getIntent().getSerializableExtra("id");
		setContentView(R.layout.wendaselectedshow);
		Constants.context = this;
		imageDownloader = new ImageDownloader(this);
		datalist = (ListView) findViewById(R.id.data_list);
		// Inflated without a parent, because updateList attaches it as the list header.
		wendaselectedshowhead = (LinearLayout) getLayoutInflater().inflate(
				R.layout.wendaselectedshowhead, null);
		webview = ((WebView) wendaselectedshowhead.findViewById(R.id.webview));
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true); 
		webview.getSettings().setBuiltInZoomControls(true);
		// Single-column layout together with a wide viewport and overview mode scales the HTML
		// body to the screen width.
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setDefaultFontSize(16);
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		
		webview.setWebViewClient(new MyWebViewClient());
		time = ((TextView) wendaselectedshowhead.findViewById(R.id.time));
		content = ((TextView) wendaselectedshowhead.findViewById(R.id.content));

		title = ((TextView) wendaselectedshowhead.findViewById(R.id.title));
		picture = (ImageView) wendaselectedshowhead
				.findViewById(R.id.picture);
		upcount = ((TextView) wendaselectedshowhead.findViewById(R.id.upcount));
		sharenum = ((TextView) wendaselectedshowhead.findViewById(R.id.sharenum));
		commentnum = ((TextView) wendaselectedshowhead
				.findViewById(R.id.commentnum));
		favoritenum = ((TextView) wendaselectedshowhead
				.findViewById(R.id.favoritenum));
		// These two views come from the activity layout, not the header, so they exist before any
		// data loads.
		img_collect = ((ImageView) this.findViewById(R.id.img_collect));
		txt_collect = ((TextView) this.findViewById(R.id.txt_collect));
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		wendacomment = ((LinearLayout) findViewById(R.id.wendacomment));
		wendacomment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(WendaselectedShow.this,
						WendaselectedCommand.class);
				i.putExtra("cnewsid", cnewsid);
				i.putExtra("pid", "");
				// Request code 200 is the one onActivityResult checks before reloading.
				startActivityForResult(i, 200);
			}

		});

		wendashare = ((LinearLayout) findViewById(R.id.wendashare));
		wendashare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(WendaselectedShow.this, ShareList.class);
				intent.putExtra("shareurl",shareurl);
				intent.putExtra("extinfo","车帮管家，会省钱挣钱的安全管家");
				intent.putExtra("title",titleMsg);
				intent.putExtra("description",titleMsg);
				intent.putExtra("linkmsg",titleMsg);
				intent.putExtra("titletxt", "分享");
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});

		wendascang = ((LinearLayout) findViewById(R.id.wendascang));
		wendascang.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			     scangdata();
			}

		});

		wendadianzan = ((LinearLayout) findViewById(R.id.wendadianzan));
		wendadianzan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// "2" is the operation code passed as the first argument of carmandowith.
				type = "2";
				caozuodata();
			}

		});

		getUpdates();
	}

	private void updateInfo() {
		// updateInfo is called from the worker thread in getUpdates, so all view work is posted to
		// the handler that was created on the main thread.
		handler.post(new Runnable() {
			public void run() {
				try {
					titleMsg=wendainfo.optString("title");
					shareurl=wendainfo.optString("shareurl");
					// A value other than 0 or 1, or none, leaves iscollect and the collect
					// button unchanged.
					isfav = wendainfo.optInt("isfav", -1);
					Log.e("TAG", "isfav:" + isfav);
					if (isfav == 0) {
						iscollect = 0;
						txt_collect.setText("收藏");
						img_collect
								.setImageResource(R.drawable.wendainfo_03);
					} else if (isfav == 1) {
						iscollect = 1;
						txt_collect.setText("取消收藏");
						img_collect
								.setImageResource(R.drawable.wendainfo_03_press);
					}

					cnewsid = wendainfo.optString("cnewsid");

					title.setText(wendainfo.optString("title"));
					// getString throws if "content" is absent. That skips the counts, the picture
					// and the reply parsing, but updateList below still runs.
					webview.loadDataWithBaseURL(null,
							wendainfo.getString("content"),
							"text/html", "utf-8",
							null);

					time.setText(wendainfo.optString("addtime"));
					upcount.setText(wendainfo.optString("upcount"));
					sharenum.setText(wendainfo.optString("sharecnt"));
					Log.e("WendaselectedCommand",
							"数据" + wendainfo.optString("sharecnt"));
					commentnum.setText(wendainfo.optString("commcnt"));
					favoritenum.setText(wendainfo.optString("crtcnt"));

					// The thumbnail URL is the picture value with ".48.jpg" appended, so "p" loads
					// "p.48.jpg". The full-size viewer gets the plain value.
					if (wendainfo.optString("picture").length() > 0) {
						picture.setVisibility(android.view.View.VISIBLE);
						imageDownloader.download(
								wendainfo.optString("picture")
										+ ".48.jpg",
								picture);
					}

					// The listener is set even when there is no picture. The view then stays in
					// its layout visibility and a tap opens the viewer only if "picture" exists.
					picture.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								Intent i = new Intent(WendaselectedShow.this,
										ImagesView.class);
								i.putExtra("imagesurl",
										wendainfo.getString("picture"));
								startActivity(i);
							} catch (JSONException e1) {
							}
						}
					});

					// "data" may hold a nested object. optString returns it as text, which is
					// parsed again here. The same applies to its "lists" array.
					if (wendainfo.optString("data").toString().length() > 0) {
						JSONObject jsondata = new JSONObject(wendainfo
								.optString("data").toString());
						updates_che = new ArrayList<JSONObject>();
						if (jsondata.optString("lists").toString().length() > 0) {
							JSONArray listArray = new JSONArray(jsondata
									.optString("lists").toString());
							for (int i = 0; i != listArray.length(); i++) {
								updates_che.add(listArray
										.getJSONObject(i));
							}
						}
					}

				} catch (JSONException e) {
				}

				// Runs after success and after a parse error, so the header is shown either way.
				updateList();

			}
		});
	}

	/**
	 * 加载问答详情数据
	 */
	private void getUpdates() {
		// Cancelable so the user can dismiss it while waiting. The thread dismisses it once the
		// request ends, whether it returned or threw.
		progressDialog = ProgressDialog.show(this, "请稍等...", "获取数据中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {

					// A blocking network call, kept off the main thread.
					wendainfo = ApiAccessor.getwendaselecteddetail(id);
					if (wendainfo != null) {
						updateInfo();
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(WendaselectedShow.this)
										.setMessage("对不起,暂无相关信息!")
										.setPositiveButton("确 定", null).show();
							}
						});
					}

				} catch (Exception e) {
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							new AlertDialog.Builder(WendaselectedShow.this).setMessage("获取数据失败,请稍后重试!").setPositiveButton("确 定", null).show();
						}
					});
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * 显示头部和回复列表
	 */
	private void updateList() {
		handler.post(new Runnable() {
			public void run() {

				// Removing before adding keeps repeated reloads from stacking the header. It is
				// added before setAdapter so the list includes it.
				datalist.removeHeaderView(wendaselectedshowhead);
				datalist.addHeaderView(wendaselectedshowhead);
				datalist.setAdapter(new WenDaanswerhuifuAdapter(
						WendaselectedShow.this, updates_che,"selected"));

			}
		});

	}

	/**
	 * 点赞
	 */
	private void caozuodata() {
		progressDialog = ProgressDialog.show(this, "请稍等...", "数据提交中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {

					// id is passed for both id parameters. Any non-zero code shows the server
					// message that ApiAccessor keeps in reqstrinfo.
					int errCode = ApiAccessor.carmandowith(type, id, id);
					if (errCode == 0) {
						updateinfo();
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(WendaselectedShow.this)
										.setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}

				} catch (Exception e) {
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							Toast toast = Toast.makeText(WendaselectedShow.this, "数据提交失败，请稍后重试。", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					});
				}
				progressDialog.dismiss();
			}
		}.start();
	}
	
	/**
	 * 收藏或取消收藏
	 */
	private void scangdata() {
		progressDialog = ProgressDialog.show(this, "请稍等...", "数据提交中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {

					// iscollect goes as "0" or "1" with fixed code "3". After a success the reload
					// refreshes it from the server's isfav.
					int errCode = ApiAccessor.wendakeep(id, "3",iscollect+"");
					if (errCode == 0) {
						updateinfo();
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(WendaselectedShow.this)
										.setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}

				} catch (Exception e) {
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							Toast toast = Toast.makeText(WendaselectedShow.this, "数据提交失败，请稍后重试。", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					});
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * Shared success path for like and collect. It toasts and calls getUpdates, which refetches
	 * the entry so counts and the collect state reflect the change.
	 */
	private void updateinfo() {
		handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(WendaselectedShow.this, " 操作成功",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				getUpdates();
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the comment screen started with code 200 reloads the entry, so a
		// cancelled comment changes nothing.
		if (requestCode == 200 && resultCode == RESULT_OK) {
			getUpdates();
		}
	}

	/**
	 * Turns JavaScript on again when each page starts and finishes. The other overrides only defer
	 * to the base client, so links load inside this WebView.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private class MyWebViewClient extends WebViewClient {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
