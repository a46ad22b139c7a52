/*
 * Stores and reads the user and the token as strings, under two keys in a private preferences
 * file. Each call reopens the file through the application context.
 */
package io.welvalia.util;

import android.content.Context;
import android.content.SharedPreferences;

import io.welvalia.base.StoxApplication;

/**
 * The chosen Google account and its token, kept in their own preferences file.
 */
public class AuthPreferences {

	final static String PREF_FILE_NAME = "AUTHPREFERENCES";

	static String KEY_USER = "KEY_USER";
	static String KEY_TOKEN = "KEY_TOKEN";

	private SharedPreferences prefs() {
		// This needs the context stored in StoxApplication.onCreate; until then, getAppContext
		// returns null.
		return StoxApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
	}

	public void setUser(String user) {
		// commit writes synchronously and returns whether it succeeded, and that result is
		// dropped.
		prefs().edit().putString(KEY_USER, user).commit();
	}

	public String getUser() {
		// Returns null when nothing has been stored yet.
		return prefs().getString(KEY_USER, null);
	}

	public void setToken(String token) {
		prefs().edit().putString(KEY_TOKEN, token).commit();
	}

	public String getToken() {
		return prefs().getString(KEY_TOKEN, null);
	}
}
