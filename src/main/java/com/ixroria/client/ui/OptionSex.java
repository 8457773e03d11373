/*
 * Lets the user pick a sex with two radio buttons and reports the choice through the result code.
 * The sex_id extra preselects a button, and the radio listener keeps sex_id current. The button
 * then returns 1 for 男 or 2 for 女.
 */
package com.ixroria.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;

public class OptionSex extends SuperActivity {

	private Button cancelButton;
	private String sex_id;
	private RadioGroup mRadioGroup;
	private RadioButton mRadio0, mRadio1;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.optionsex);

		// Must be present, because onCreate calls equals on it below and a null would throw there.
		sex_id = (String) getIntent().getSerializableExtra("sex_id");
		
		cancelButton = (Button) findViewById(R.id.lxbutton);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent in = new Intent();
				
				// Any other value sets no result, so the caller gets the default RESULT_CANCELED.
				if (sex_id.equals("男")){
					setResult(1, in);
				}
					
				else if (sex_id.equals("女")){
					setResult(2, in);
				}
					
				OptionSex.this.finish();	
			}

		});

		mRadioGroup = (RadioGroup) findViewById(R.id.sextype);
		mRadio0 = (RadioButton) findViewById(R.id.Radio0);
		mRadio1 = (RadioButton) findViewById(R.id.Radio1);
		
		if (sex_id.equals("男"))
			mRadio0.setChecked(true);
		else if (sex_id.equals("女"))
			mRadio1.setChecked(true);
			
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == mRadio0.getId()) {
					sex_id = "男";
				}
				if (checkedId == mRadio1.getId()) {
					sex_id = "女";
				}
			}

		});
		
	}

	/**
	 * Consumes the back key, so the button is the only way to leave this screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
