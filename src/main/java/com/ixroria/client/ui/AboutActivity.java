/*
 * Shows the about layout without a title bar and closes on the back button. requestWindowFeature
 * comes before setContentView because window features must be requested before content is set.
 */
package com.ixroria.client.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.util.Constants;

/**
 * About screen opened from UserOptions: the text of R.string.about_text and a back button.
 */
public class AboutActivity extends SuperActivity {
	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_activity_about);
		// Each screen overwrites this static on creation.
		Constants.context = this;
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
