/*
 * Shows a static help layout without a title bar; its back button only closes the screen.
 */
package com.ixroria.client.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;

/**
 * Points information: how credit (威望), good-question and thanks points are earned.
 */
public class JiFenxinxi extends SuperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jifenxinxi);
		// The layout must contain a view with id back, or setting the listener fails when the
		// screen opens.
		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
