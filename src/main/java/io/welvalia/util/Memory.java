/*
 * Keeps session state in the app's default shared preferences, separate from the two named files
 * used by CacheMemory and LocalMemory. It holds the device id, the logged-in user serialised with
 * Gson, the currently open page and sublevel ids, the latest level seq, and any int stored through
 * the generic key-value methods. Each call opens the preferences afresh, and setters commit
 * synchronously. Int getters return 0 when nothing was stored, so a stored 0 cannot be told apart
 * from an unset value.
 */
package io.welvalia.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.gson.Gson;

import io.welvalia.base.StoxApplication;
import io.welvalia.core.User;

public class Memory {
	
	/**
	 * The TAG_CURRENT_* names have no dedicated accessor in this class, so here they can be
	 * reached only through setMemoryInt and getMemoryInt.
	 */
	public static String CURRENT_OPEN_PAGE_ID = "currently_open_page_id";
	public static String CURRENT_OPEN_SUBLEVEL_ID = "currently_open_sublevel_id";
	public static String TAG_USER = "user";
	public static String TAG_DEVICE_ID = "device_id";
	public static String TAG_CURRENT_LEVEL = "tag_current_level";
	public static String TAG_CURRENT_SUBLEVEL = "tag_current_sublevel";
	public static String TAG_CURRENT_INCORRECT_COUNT = "tag_current_incorrect_count";
	public static String TAG_LATEST_LEVEL_SEQ = "tag_latest_level_seq";
	
	public static void setDeviceId() {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StoxApplication.getAppContext());
		SharedPreferences.Editor editor = prefs.edit();
		// Reads the platform's per-device ANDROID_ID and stores it, so getDeviceId returns an
		// empty string until this has been called once.
		String android_id = Settings.Secure.getString(StoxApplication.getAppContext().getContentResolver(),Settings.Secure.ANDROID_ID); 
		editor.putString(TAG_DEVICE_ID, android_id);
		editor.commit();
		
	}
	
	public static String getDeviceId() {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StoxApplication.getAppContext());
		return prefs.getString(TAG_DEVICE_ID, "");
		
	}
	
	public static void setUser(User user) {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StoxApplication.getAppContext());
		SharedPreferences.Editor editor = prefs.edit();
		Gson gson = new Gson();
		
	  	// The User is stored as one JSON string, and getUser rebuilds it with the same Gson
	  	// mapping, so renaming User fields makes older stored users lose those values.
	  	String userString = gson.toJson(user, User.class);
	  	editor.putString(TAG_USER, userString);
		editor.commit();
		
	}
	
	public static User getUser() {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StoxApplication.getAppContext());
		// The literal None stands for no stored user and yields null, so callers must check for
		// null before using the result.
		String noUserString = "None";
		String userString = prefs.getString(TAG_USER, noUserString);
		if(userString.equals(noUserString)) {
			return null;
		}
		else {
			Gson gson = new Gson();
			User user = gson.fromJson(userString, User.class);
			return user;
		}
		
	}
      
	/**
	 * Writes into the same default preferences as the named fields, so a caller passing one of
	 * this class's key names overwrites that value.
	 */
	public static void setMemoryInt(String key, int value) {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StoxApplication.getAppContext());
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putInt(key, value);
		editor.commit();
		
	}
	
	public static int getMemoryInt(String key) {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StoxApplication.getAppContext());
		return prefs.getInt(key, 0);
		
	}
	
	public static void setCurrentOpenPageId(int pageId) {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StoxApplication.getAppContext());
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putInt(CURRENT_OPEN_PAGE_ID, pageId);
		editor.commit();
		
	}
	
	public static int getCurrentOpenPageId() {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StoxApplication.getAppContext());
		return prefs.getInt(CURRENT_OPEN_PAGE_ID, 0);
		
	}
	
	public static void setCurrentOpenSublevelId(int sublevelId) {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StoxApplication.getAppContext());
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putInt(CURRENT_OPEN_SUBLEVEL_ID, sublevelId);
		editor.commit();
	
	}
	
	public static int getCurrentOpenSublevelId() {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StoxApplication.getAppContext());
		return prefs.getInt(CURRENT_OPEN_SUBLEVEL_ID, 0);
		
	}

	public static void setLatestLevelSeq(int latestLevelSeq) {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StoxApplication.getAppContext());
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putInt(TAG_LATEST_LEVEL_SEQ, latestLevelSeq);
		editor.commit();
	
	}
	
	public static int getLatestLevelSeq() {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StoxApplication.getAppContext());
		return prefs.getInt(TAG_LATEST_LEVEL_SEQ, 0);
		
	}
}
