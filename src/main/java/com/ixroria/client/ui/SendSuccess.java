package com.ixroria.client.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;

/**
 * The "done" screen after a wallet action: shows the "title" and "content" extras its callers
 * pass (SzPayPassword, RePayPassword, WjPayPass, TxMoneySend); back or the button closes it.
 */
public class SendSuccess extends SuperActivity {
	private ImageButton back;
	private Button comment;
	private TextView title;
	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sendsuccess);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		if (getIntent() != null && getIntent().getExtras() != null) {
			title.setText(getIntent().getStringExtra("title"));
			content.setText(getIntent().getStringExtra("content"));
		}
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		comment = (Button) findViewById(R.id.comment);
		comment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
