package com.ixroria.client;

import android.app.Activity;
import android.os.Bundle;

import com.ixroria.client.app.MainApplication;

/**
 * Base class of the app's screens. It only registers each screen with MainApplication so that
 * MainApplication.clearActivity() can close it. It sets no content, because subclasses call
 * requestWindowFeature after super.onCreate.
 */
public class SuperActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.registActivity(this);
	}

}
