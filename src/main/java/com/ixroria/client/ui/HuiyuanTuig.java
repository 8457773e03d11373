/*
 * Shows the first of two tabbed promotion screens, with a back button, two tab headers and a share
 * button. Tapping the second tab opens HuiyuanTuig_Cy and finishes this activity, so the two
 * screens replace each other instead of stacking. The share button opens ShareList tagged with
 * type "1".
 */
package com.ixroria.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.ShareList;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.util.Constants;

public class HuiyuanTuig extends SuperActivity {

	private LinearLayout onelayout;
	private LinearLayout twolayout;
	private ImageButton back;
	private TextView onetitle;
	private TextView twotitle;
	private Button share_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huiyuantuig);

		// Publishes this activity as the shared context in Constants; each of these screens
		// overwrites it in onCreate, so it refers to whichever was created last.
		Constants.context = HuiyuanTuig.this;

		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				finish();

			}
		});
		
		onetitle = (TextView) findViewById(R.id.onetitle);
		onetitle.setText("师傅推广");
		twotitle = (TextView) findViewById(R.id.twotitle);

		twotitle.setText("车友推广");

		onelayout = (LinearLayout) findViewById(R.id.onelayout);
		twolayout = (LinearLayout) findViewById(R.id.twolayout);
		// Only the second tab gets a listener here, because the first tab is the screen already
		// shown.
		twolayout.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(HuiyuanTuig.this, HuiyuanTuig_Cy.class);
				startActivity(intent);
				// Finishing after the start keeps repeated tab switches from piling activities
				// onto the back stack.
				finish();
			}
		});
		share_button = (Button) findViewById(R.id.share_button);
		share_button.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(HuiyuanTuig.this, ShareList.class);
				// Type "1" marks a share from this tab; HuiyuanTuig_Cy sends "2" for the other
				// tab.
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});

	}
}
