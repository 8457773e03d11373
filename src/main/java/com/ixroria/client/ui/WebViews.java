package com.ixroria.client.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;

/**
 * Plain web page screen. Its callers pass the page address as the "urls" extra; links open in the
 * same view and the back key goes back through the pages before closing the screen.
 */
public class WebViews extends SuperActivity {
	private WebView infowebView;
	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webviews);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		infowebView = (WebView) findViewById(R.id.infowebView);
		WebSettings webSettings = infowebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		infowebView.setWebViewClient(new WebViewClient());
		infowebView.loadUrl(getIntent().getStringExtra("urls"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && infowebView.canGoBack()) {
			infowebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
