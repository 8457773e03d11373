/*
 * Shows one remote picture full screen with no title bar, and closes when the picture is tapped.
 */
package com.ixroria.client.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.imageviewloader.ImageDownloader;

/**
 * Shows the picture at the "imagesurl" extra full size; a tap on it closes the screen.
 */
public class ImagesView extends SuperActivity {
	private ImageView imagesbig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imagesview);
		String imagesurl = (String) getIntent().getSerializableExtra("imagesurl");
		imagesbig = (ImageView) findViewById(R.id.imagesbig);
		// A missing or empty "imagesurl" skips the download and leaves whatever the layout shows
		// in imagesbig; the tap still closes the screen.
		if (imagesurl != null && imagesurl.length() > 0) {
			new ImageDownloader(this).download(imagesurl, imagesbig);
		}
		imagesbig.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
