/*
 * Resets the wallet payment password by way of a security question. On open, a worker thread calls
 * getpayfindpass with mode "0" and shows the returned "title" as the question. Submit checks the
 * inputs, then calls payfindpass with mode "1", the new password and the answer. A code of 0 opens
 * SendSuccess and closes this screen, any other code shows the server's reqstrinfo message, and an
 * exception shows a toast.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class WjPayPass extends SuperActivity {

	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;

	private JSONObject myfrofilesjson = null;

	private EditText passwrod;
	private EditText typetxt;
	
	private TextView typetitle;
	private ImageButton back;
	private Button comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.wjpaypass);
		Constants.context = this;

		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		passwrod = (EditText) findViewById(R.id.passwrod);
		typetxt = (EditText) findViewById(R.id.typetxt);
		typetitle = (TextView) findViewById(R.id.typetitle);
		 
		comment = (Button) findViewById(R.id.comment);
		comment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Only the minimum length is checked here: a 5-character entry is rejected and a
				// 20-character one passes.
				if (passwrod.getText().toString().length() < 6) {
					Toast toast = Toast.makeText(WjPayPass.this,
							"请输入6-15位车帮密码.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}

				// Only an empty answer is rejected. A string of spaces passes.
				if (typetxt.getText().toString().length() == 0) {
					Toast toast = Toast.makeText(WjPayPass.this,
							"请输入问题答案.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				} 
				submit();
			}
		});

		getUpdates();
	}

	private void submit() {
		progressDialog = ProgressDialog.show(this, "请稍等...", "数据提交中...",
				true);

		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// Mode "1" submits the new password and the answer. getUpdates uses "0" with
					// empty strings to fetch the question.
					int errCode=ApiAccessor.payfindpass("1", passwrod.getText()
							.toString(), typetxt.getText().toString()) ;		
					if (errCode== 0) {
						updateinfo();
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(WjPayPass.this)
										.setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}

				} catch (Exception e) {
					// Dismissed here for the failure toast and again after the try block, once the
					// request has ended either way.
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							Toast toast = Toast.makeText(WjPayPass.this,
									"网络异常,提交失败,请稍后重试.", Toast.LENGTH_SHORT);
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
	 * 返回修改成功
	 */
	private void updateinfo() {
		handler.post(new Runnable() {
			public void run() {
				Intent i = new Intent(WjPayPass.this, SendSuccess.class);
				i.putExtra("title", " 修改成功 ");
				i.putExtra("content", "请牢记您车帮钱包的支付密码");
				startActivity(i);
				// Finishing after starting SendSuccess keeps Back from returning to this form.
				finish();
			}
		});
	}

	/**
	 * 获取密保问题
	 */
	private void getUpdates() {
		// Runs without a progress dialog, so the form can be used while the question loads.
		new Thread() {
			public void run() {
				try {

					// On failure the question title keeps its layout default.
					myfrofilesjson = ApiAccessor.getpayfindpass("0", "","");
					if (myfrofilesjson != null) {
						updateInfo();
					}

				} catch (Exception e) {
					handler.post(new Runnable() {
						public void run() {
							Toast toast = Toast.makeText(WjPayPass.this,
									"获取密保问题失败,请稍后重试.", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					});
				}
			}
		}.start();
	}

	private void updateInfo() {
		handler.post(new Runnable() {
			public void run() {
				try {
					// A reply without "title" leaves the question label unchanged.
					typetitle.setText(myfrofilesjson.getString("title")) ;
				} catch (JSONException e) {
				}
			}
		});
	}

}
