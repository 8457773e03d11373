/*
 * Final binding screen with a back button and a next button. Back only closes this screen. Next
 * calls MainApplication.clearActivity and then starts CbgjIndex with an int extra named type set
 * to 2.
 */
package com.ixroria.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.app.MainApplication;

public class BindCjBoxThirdActivity extends SuperActivity implements OnClickListener{
	private ImageButton mBack;
	private TextView mTitle;
	private TextView mTxt_next;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_bing_cjbox_third);
		MainApplication.registActivity(this);
		bindViews();
	}
	private void bindViews(){
		mBack=(ImageButton)findViewById(R.id.back);
		mTxt_next = (TextView)findViewById(R.id.txt_next);
		
		mBack.setOnClickListener(this);
		mTxt_next.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.txt_next:
			MainApplication.clearActivity();
			Intent intent = new Intent(BindCjBoxThirdActivity.this,CbgjIndex.class);
			// Sent as an int, unlike the string type extras used in the earlier binding steps.
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		}
	}
}
