package com.ixroria.client.api;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.ixroria.client.model.User;

/**
 * Keeps the logged-in User in SharedPreferences as Base64 text of its Java serialization.
 * init must be called first (MainApplication.onCreate does it).
 */
public class SettingUtil {

	private static final String PREFERENCES_NAME = "ixroria_setting";
	private static final String KEY_USER = "user";

	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
	}

	/**
	 * Java serialization of the object, as Base64 text.
	 */
	public static String serialize(Object object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		out.close();
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Stores the text. null removes the stored value (logout).
	 */
	public static void saveObject(String str) {
		if (context == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE).edit();
		if (str == null) {
			editor.remove(KEY_USER);
		} else {
			editor.putString(KEY_USER, str);
		}
		editor.commit();
	}

	/**
	 * The stored text, or null when nothing is stored.
	 */
	public static String getObject() {
		if (context == null) {
			return null;
		}
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(
				KEY_USER, null);
	}

	/**
	 * Reads back a User written by serialize. null or empty text gives null.
	 */
	public static User deSerialization(String str) throws IOException, ClassNotFoundException {
		if (str == null || str.length() == 0) {
			return null;
		}
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
		try {
			return (User) in.readObject();
		} finally {
			in.close();
		}
	}

}
