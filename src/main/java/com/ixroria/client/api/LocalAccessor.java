package com.ixroria.client.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixroria.client.util.FileUtils;

/**
 * Remembers the login form in SharedPreferences. Login fills its fields from here and logs in
 * automatically when a username is remembered; without "remember me" it stores empty strings.
 */
public class LocalAccessor {

	private static final String PREFERENCES_NAME = "ixroria_login";

	private static LocalAccessor instance;

	private final SharedPreferences preferences;

	private LocalAccessor(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	public static synchronized LocalAccessor getInstance(Context context) {
		if (instance == null) {
			instance = new LocalAccessor(context);
		}
		return instance;
	}

	/**
	 * The remembered username, "" when none.
	 */
	public String getusername() {
		return preferences.getString("username", "");
	}

	/**
	 * The remembered password, "" when none.
	 */
	public String getpassword() {
		return preferences.getString("password", "");
	}

	public void updateUser(String username, String password, int userid) {
		preferences.edit().putString("username", username).putString("password", password).commit();
		// MianService reads the logged-in user's id from this file.
		new FileUtils().writeString("chebangyi_shifu/", "usertemp.ini", userid > 0 ? Integer.toString(userid) : "");
	}

}
