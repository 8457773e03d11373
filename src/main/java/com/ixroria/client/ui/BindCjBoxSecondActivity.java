/*
 * Second binding step: the user picks a car brand and then a model, and the chosen model id is
 * sent with ApiAccessor.sendBingDevicesnSecond. onCreate fills the brand and model from the first
 * step's extras, which may be absent, and derives testcount from type. The brand and model rows
 * open SelectBrandActivity and SelectCarActivity for a result with request code 2, and
 * onActivityResult tells the two replies apart by result code. On success the activity opens
 * BindCjBoxThirdActivity. In the test2 flow it also stores type 2 in shared preferences and sets
 * Constants.testaccount.
 */
package com.ixroria.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

import org.json.JSONObject;

public class BindCjBoxSecondActivity extends SuperActivity implements OnClickListener{
	private ImageButton mBack;
	private TextView mTxt_brand,mTxt_next,mTxt_chexing;
	private LinearLayout mLl_brand,mLl_chexing;
	String carclass_id,chexingid;
	String testcount="";
	String type;
	/**
	 * These are result codes, not request codes. Both pickers are started with request code 2 and
	 * return one of these codes to say which value came back.
	 */
	public static final int SELECT_GOOD_BRAND = 1;
	public static final int SELECT_CHEXING = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_bing_cjbox_second);
		bindViews();
		mTxt_brand.setText(getIntent().getStringExtra("carclass_title"));
		mTxt_chexing.setText(getIntent().getStringExtra("chexing_title"));
		chexingid = getIntent().getStringExtra("chexing_id");
		carclass_id = getIntent().getStringExtra("carclass_id");
		type = getIntent().getStringExtra("type");
		if (type.equals("test2")) {
			testcount = "2";
		}else{
			testcount = "0";
		}
	}
	private void bindViews(){
		mBack=(ImageButton)findViewById(R.id.back);
		mLl_brand = (LinearLayout)findViewById(R.id.ll_brand);
		mTxt_brand = (TextView)findViewById(R.id.txt_brand);
		mLl_chexing = (LinearLayout)findViewById(R.id.ll_chexing);
		mTxt_chexing = (TextView)findViewById(R.id.txt_chexing);
		mTxt_next = (TextView)findViewById(R.id.txt_next);
		
		mBack.setOnClickListener(this);
		mTxt_next.setOnClickListener(this);
		mLl_brand.setOnClickListener(this);
		mLl_chexing.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.txt_next:
			// The model is checked only after a brand is set, so the missing-brand message takes
			// priority.
			if(TextUtils.isEmpty(mTxt_brand.getText().toString())) {
				Toast.makeText(BindCjBoxSecondActivity.this, "您未选择品牌，请选择", Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(mTxt_chexing.getText().toString())) {
				Toast.makeText(BindCjBoxSecondActivity.this, "您未选择车型，请选择", Toast.LENGTH_SHORT).show();
			}else{
			sendData();
			}
			break;
		case R.id.ll_brand:
			Intent intent = new Intent(BindCjBoxSecondActivity.this,SelectBrandActivity.class);
			intent.putExtra("test", testcount);
			startActivityForResult(intent, 2);
			break;
		case R.id.ll_chexing:
			if (TextUtils.isEmpty(mTxt_brand.getText().toString())) {
				Toast.makeText(BindCjBoxSecondActivity.this, "请先选择品牌，再选择车型", Toast.LENGTH_SHORT).show();
			}else{
			Intent intent2 = new Intent(BindCjBoxSecondActivity.this,SelectCarActivity.class);
			intent2.putExtra("title", mTxt_brand.getText().toString());
			// The current brand id and title go to the model picker so that it can list the models
			// for that brand.
			intent2.putExtra("id", carclass_id);
			intent2.putExtra("test", testcount);
			startActivityForResult(intent2, 2);
			}
			break;
		}
	}
	private void sendData() {
		new Thread() {

			@Override
			public void run() {
				try {
					JSONObject jsonObject = ApiAccessor.sendBingDevicesnSecond(chexingid,testcount);
					// Looper.prepare gives this worker thread a message queue so that
					// Toast.makeText can be called here. Looper.loop then keeps the thread
					// handling messages so the toast can appear.
					Looper.prepare();
					if (jsonObject.optInt("errCode") == 0) {
						Toast.makeText(BindCjBoxSecondActivity.this,jsonObject.optString("info"),Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(BindCjBoxSecondActivity.this, BindCjBoxThirdActivity.class);
						startActivity(intent);
						
						if (type.equals("test2")) {
							getSharedPreferences(Constants.SETTING_TIYAN_BOX_PERFENCES_FILE_NAME,0).edit().putInt("type", 2).commit();
							Constants.testaccount = "2";
						}
					}else{
						Toast.makeText(BindCjBoxSecondActivity.this, jsonObject.optString("errMessage"), Toast.LENGTH_SHORT).show();
					}
					Looper.loop();
				} catch (Exception ex) {
				}
			}
		}.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2) {
			switch (resultCode) {
			case SELECT_GOOD_BRAND:
				if (data != null && data.getExtras() != null) {
					mTxt_brand.setText(data.getStringExtra("title"));
					carclass_id = data.getStringExtra("id");
					// Changing the brand clears the model text, so a model from the previous brand
					// cannot pass the check in onClick. chexingid itself keeps its old value until
					// a new model is picked.
					mTxt_chexing.setText("");
				}
				break;
				case SELECT_CHEXING:
				if(data != null && data.getExtras() != null) {
					mTxt_chexing.setText(data.getStringExtra("title"));
					chexingid = data.getStringExtra("id");
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
