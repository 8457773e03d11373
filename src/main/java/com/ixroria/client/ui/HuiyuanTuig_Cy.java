/*
 * Shows the second of the two tabbed promotion screens, mirroring HuiyuanTuig with the selection
 * reversed. It sets the same tab titles, then restyles both headers in code so the second tab
 * appears selected. Tapping the first tab returns to HuiyuanTuig and finishes this activity, and
 * the share button opens ShareList with type "2".
 */
package com.ixroria.client.ui;

import android.content.Intent;
import android.graphics.Color;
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

public class HuiyuanTuig_Cy extends SuperActivity {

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
		setContentView(R.layout.huiyuantuig_cy);

		// Overwrites the shared context in Constants, just as HuiyuanTuig does in its own
		// onCreate.
		Constants.context = HuiyuanTuig_Cy.this;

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
		// Only the first tab is clickable here, because the second tab is this screen itself.
		onelayout.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(HuiyuanTuig_Cy.this, HuiyuanTuig.class);
				startActivity(intent);
				// Finishing here means switching back and forth never leaves more than one of the
				// two screens on the back stack.
				finish();
			}
		});
		twolayout = (LinearLayout) findViewById(R.id.twolayout);
		// Title colors are set in code: the first tab black, the second an opaque ARGB value
		// (alpha byte ff), so the two headers are told apart.
		onetitle.setTextColor(Color.BLACK);
		twotitle.setTextColor(0xff228b22);

		// Backgrounds are also swapped in code, giving each tab the style that marks which one is
		// active.
		onelayout.setBackgroundResource(R.drawable.tab_guide_round);

		twolayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);

		share_button = (Button) findViewById(R.id.share_button);
		share_button.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(HuiyuanTuig_Cy.this, ShareList.class);
				// Type "2" distinguishes this share from the "1" sent by HuiyuanTuig.
				intent.putExtra("type", "2");
				startActivity(intent);

			}
		});

	}

}
