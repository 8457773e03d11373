/*
 * Shows one answer in detail, with its replies listed below it. onCreate binds the header views
 * and action buttons, then getUpdates fetches the answer's record on a worker thread, using the id
 * passed in the launching intent. updateInfo fills the header from that record and parses the
 * nested "data" string into the reply list, and updateList attaches the header and a fresh
 * adapter. Like and save post to the server on their own threads; on a zero result, updateinfo
 * shows a toast and reloads. A comment screen that returns RESULT_OK under request code 200 also
 * reloads, and every view change goes through the shared handler.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;
import com.ixroria.imageviewloader.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WendaAnswerShow extends SuperActivity {

	/**
	 * Built while the activity is constructed, so it posts to the main thread; worker threads
	 * route all view changes through it.
	 */
	private Handler handler = new Handler(); // 定义更新方式
	/**
	 * Holds the dialog of the latest getUpdates call; dianzandata and scangdata use their own
	 * local dialogs instead.
	 */
	private ProgressDialog progressDialog = null; // 定义加载数据
	// 定义返回ID
	private String id = "0";

	/**
	 * Last record returned by ApiAccessor.getansdetail. It is written on the worker thread, then
	 * read inside posted runnables and inside the picture click handler at click time.
	 */
	private JSONObject wendainfo = null;
	// 回答内容的头文件
	private LinearLayout wendaanswershowhead = null;
	// addtime;//回答时间 answer_content;//回答的内容
	// answer_name;//回答者昵称 answer_logo;//回答者头像
	// picture;//回答者的图片 isshifu;//回答者是否师傅
	// upcount;//回答的顶次数
	// moneynum;//回答的打赏金额 commentnum;//回答的评价条数
	// favoritenum;//回答的收藏次数
	private TextView addtime;
	private TextView answer_content;
	private TextView answer_name;
	private ImageView answer_logo;
	private ImageView picture;
	private ImageView isshifu;
	private TextView upcount;
	private TextView moneynum;
	private TextView commentnum;
	private TextView favoritenum;

	// 定义更新的列表
	private ArrayList<JSONObject> updates_che;

	private ImageButton back;

	private LinearLayout wendacomment; // 评论
	private LinearLayout wendadashang;// 打赏
	private LinearLayout wendadianzan; // 点赞
	private LinearLayout wendascang; // 收藏

	private ListView datalist;// 定义数据列表

	/**
	 * Loads remote images into the avatar and picture views.
	 */
	private ImageDownloader imageDownloader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The "id" extra replaces the default "0"; if the extra is absent, getSerializableExtra
		// returns null and id becomes null.
		id = (String) getIntent().getSerializableExtra("id");
		setContentView(R.layout.wendaanswershow);
		Constants.context = WendaAnswerShow.this;
		imageDownloader = new ImageDownloader(WendaAnswerShow.this);
		datalist = (ListView) findViewById(R.id.data_list);//初始化列表
		// Inflated without a parent so that updateList can attach it to the list as a header view.
		wendaanswershowhead = (LinearLayout) getLayoutInflater().inflate(
				R.layout.wendaanswershowhead, null);
		addtime = (TextView) wendaanswershowhead.findViewById(R.id.addtime);
		answer_content = (TextView) wendaanswershowhead
				.findViewById(R.id.content);
		answer_name = (TextView) wendaanswershowhead.findViewById(R.id.name);
		answer_logo = (ImageView) wendaanswershowhead
				.findViewById(R.id.user_icon);
		picture = (ImageView) wendaanswershowhead.findViewById(R.id.picture);
		isshifu = (ImageView) wendaanswershowhead.findViewById(R.id.isshifu);
		upcount = (TextView) wendaanswershowhead.findViewById(R.id.upcount);
		moneynum = (TextView) wendaanswershowhead.findViewById(R.id.moneynum);
		commentnum = (TextView) wendaanswershowhead
				.findViewById(R.id.commentnum);
		favoritenum = (TextView) wendaanswershowhead
				.findViewById(R.id.favoritenum);
		// 注册返回
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		// 注册触发评价事件
		wendacomment = (LinearLayout) findViewById(R.id.wendacomment);
		wendacomment.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(WendaAnswerShow.this,
						AnswerCommand.class);
				intent.putExtra("id", id);
				// The hint uses whatever name answer_name shows at tap time, which before the
				// first load is the layout's own text.
				intent.putExtra("hint", "评论" + answer_name.getText().toString()
						+ "的回答:");
				// Request code 200 is the only one onActivityResult handles, and it triggers a
				// reload when the comment screen returns RESULT_OK.
				startActivityForResult(intent, 200);
			}
		});
		// 注册打赏事件
		wendadashang = (LinearLayout) findViewById(R.id.wendadashang);
		wendadashang.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(WendaAnswerShow.this,
						DaShangMoney.class);
				// The answer id goes out as "aid". Because this is started without a result, the
				// counts shown here are not reloaded after tipping.
				intent.putExtra("aid", id);
				intent.putExtra("name", answer_name.getText().toString());
				startActivity(intent);
			}
		});
		// 注册点赞事件
		wendadianzan = (LinearLayout) findViewById(R.id.wendadianzan);
		wendadianzan.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dianzandata();
			}
		});
		// 注册收藏事件
		wendascang = (LinearLayout) findViewById(R.id.wendascang);
		wendascang.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				scangdata();
			}
		});

		// 加载数据
		getUpdates();
	}

	// 提交数据更新部分
	private void updateInfo() {
		// Called from the worker thread in getUpdates, so all reading and view work is posted to
		// the main thread.
		handler.post(new Runnable() {
			public void run() {
				try {
					// 更新数据
					addtime.setText(wendainfo.getString("hdate"));// 回答时间
					answer_content.setText(wendainfo.getString("content"));// 回答的内容
					answer_name.setText(wendainfo.getString("username"));// 回答者昵称
					upcount.setText(wendainfo.getString("upcount"));// 回答的顶次数
					moneynum.setText(wendainfo.getString("moneynum"));// 打赏金额
					commentnum.setText(wendainfo.getString("commentnum"));// 回答的评价条数
					favoritenum.setText(wendainfo.getString("favoritenum"));// 收藏次数
					// The avatar is requested only for a non-empty value; otherwise answer_logo
					// keeps its layout image.
					if (wendainfo.getString("avatar").length() > 0) {
						imageDownloader.download(wendainfo.getString("avatar"),
								answer_logo);// 回答者头像
					}
					// A workertype of 1 shows the badge and any other value hides it; a missing
					// key throws and skips the rest of this block.
					if (wendainfo.getInt("workertype") == 1) {
						isshifu.setVisibility(View.VISIBLE);// 回答者是否师傅
					} else {
						isshifu.setVisibility(View.GONE);
					}
					// The thumbnail is loaded by adding ".48.jpg" to "picture". Tapping it opens
					// ImagesView with the same "picture" value.
					if (wendainfo.getString("picture").length() > 0) {
						picture.setVisibility(View.VISIBLE);// 回答者的图片
						imageDownloader.download(
								wendainfo.getString("picture") + ".48.jpg",
								picture);
					}
					// The listener reads "picture" from wendainfo when tapped, so after a reload
					// it opens the newest record's image.
					picture.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							try {
								Intent intent = new Intent(
										WendaAnswerShow.this, ImagesView.class);
								intent.putExtra("imagesurl",
										wendainfo.getString("picture"));
								startActivity(intent);
							} catch (JSONException e) {
							}
						}
					});
					// A new list on every load, so a reload replaces the replies rather than
					// appending to them.
					updates_che = new ArrayList<JSONObject>();
					// "data" holds a JSON object string whose "lists" array supplies the replies
					// in order. An empty string leaves the list empty.
					if (wendainfo.getString("data").toString().length() > 0) {
						JSONObject jsonObject = new JSONObject(wendainfo
								.getString("data").toString());
						JSONArray alistarray = new JSONArray(jsonObject
								.getString("lists").toString());
						for (int i = 0; i != alistarray.length(); i++) {
							updates_che
									.add(alistarray.getJSONObject(i));
						}
					}
				} catch (JSONException e) {
				}
				// This runs even after a JSONException, so the list shows whatever replies were
				// collected before the failure.
				updateList();// 更新问答问答列表
			}
		});
	}

	/**
	 * 显示进度条加载数据
	 * 
	 */
	private void getUpdates() {
		// Every caller (onCreate, updateinfo's runnable, onActivityResult) runs on the main
		// thread, as showing a dialog requires.
		progressDialog = ProgressDialog.show(WendaAnswerShow.this, "请稍等...",
				"获取数据中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			@Override
			public void run() {
				try {
					// The network call runs off the main thread; a null result is reported as "no
					// information", and an exception as a fetch failure.
					wendainfo = ApiAccessor.getansdetail(id);
					if (wendainfo != null) {
						updateInfo();// 更新数据
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(WendaAnswerShow.this)
										.setMessage("对不起,暂无相关信息!")
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							new AlertDialog.Builder(WendaAnswerShow.this)
									.setMessage("获取数据失败,请稍后重试!")
									.setPositiveButton("确 定", null).show();
						}
					});
				}
				// This is reached on every path, so the dialog closes once the fetch has finished,
				// whatever the outcome.
				progressDialog.dismiss();
			}
		}.start();
	}

	// 更新数据

	private void updateList() {
		handler.post(new Runnable() {
			public void run() {
				// 更新问答回答内容
				datalist.removeHeaderView(wendaanswershowhead);
				datalist.addHeaderView(wendaanswershowhead);
				datalist.setAdapter(new WenDaanswerhuifuAdapter(
						WendaAnswerShow.this, updates_che, "answer"));
			}
		});
	}

	/**
	 * Sends a like for this answer. A return of 0 counts as success and leads to a toast plus
	 * reload; any other value shows the server message from ApiAccessor.reqstrinfo.
	 */
	private void dianzandata() {
		final ProgressDialog progressDialog = ProgressDialog.show(WendaAnswerShow.this, "请稍等...",
				"数据提交中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			@Override
			public void run() {
				try {
					int rets = ApiAccessor.dianzandata(id, "0");
					if (rets == 0) {
						updateinfo();
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(WendaAnswerShow.this)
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

	/**
	 * Sends a save request for this answer through ApiAccessor.wendakeep, with the same
	 * 0-means-success handling as dianzandata.
	 */
	private void scangdata() {
		final ProgressDialog progressDialog = ProgressDialog.show(WendaAnswerShow.this, "请稍等...",
				"数据提交中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			@Override
			public void run() {
				try {
					int rets = ApiAccessor.wendakeep(id, "2", "0");
					if (rets == 0) {
						updateinfo();
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(WendaAnswerShow.this)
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

	/**
	 * 表单提交，给用户一个友好提示信息
	 * 
	 * 
	 */
	private void updateinfo() {
		handler.post(new Runnable() {
			public void run() {
				Toast t = Toast.makeText(WendaAnswerShow.this, " 操作成功",
						Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				getUpdates();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 200:
			if (resultCode == RESULT_OK) {
				getUpdates();
			}
			break;
		}
	}
}
