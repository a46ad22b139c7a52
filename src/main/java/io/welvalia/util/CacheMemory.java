/*
 * Keeps downloaded level data as strings in a private preferences file named CACHEMEMORY: the
 * level-heads JSON, its last-updated string, a single string of level ids, and per-level JSON and
 * last-updated strings whose keys append the level id to a prefix. Every getter and setter opens
 * the file afresh, so callers need no setup beyond the application context being available, and
 * every setter commits synchronously before returning. Getters return an empty string when nothing
 * was stored. getLevelIdAfterLevelId reads the stored id string to find which level follows a
 * given one.
 */
package io.welvalia.util;

import android.content.Context;
import android.content.SharedPreferences;

import io.welvalia.base.StoxApplication;

import java.util.Arrays;

public class CacheMemory {
	final static String PREF_FILE_NAME = "CACHEMEMORY";
	
	static String KEY_LEVELHEADS_JSON = "KEY_LEVELHEADS_JSON";
	static String KEY_LEVELHEADS_LAST_UPDATED = "KEY_LEVELHEADS_LAST_UPDATED";
	static String KEY_LEVEL_IDS_STRING = "KEY_LEVEL_IDS_STRING";
	
	/**
	 * These are prefixes only, and the level id is appended: level 7 is stored under
	 * KEY_LEVEL_JSON_7 and its timestamp under KEY_LEVEL_LAST_UPDATED_7.
	 */
	static String KEY_LEVEL_JSON = "KEY_LEVEL_JSON_";
	static String KEY_LEVEL_LAST_UPDATED = "KEY_LEVEL_LAST_UPDATED_";
	
	/**
	 * Removes every key in this file, including all per-level entries, and leaves the other
	 * preference files as they are.
	 */
	public static void clear() {
		SharedPreferences prefs = StoxApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

	public static String getLevelHeads() {
		SharedPreferences prefs = StoxApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
		return prefs.getString(KEY_LEVELHEADS_JSON, "");
	}
	
	public static void setLevelHeads(String levelHeadsJson) {
		SharedPreferences prefs = StoxApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_LEVELHEADS_JSON, levelHeadsJson);
		editor.commit();
	}
	
	public static String getLevelHeadsLastUpdated() {
		SharedPreferences prefs = StoxApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
		return prefs.getString(KEY_LEVELHEADS_LAST_UPDATED, "");
	}
	
	public static void setLevelHeadsLastUpdated(String dateString) {
		SharedPreferences prefs = StoxApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_LEVELHEADS_LAST_UPDATED, dateString);
		editor.commit();
	}
	
	public static String getLevel(String levelId) {
		SharedPreferences prefs = StoxApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
		return prefs.getString(KEY_LEVEL_JSON + levelId, "");
	}
	
	/**
	 * The JSON comes first and the id second, so swapping the two arguments would store the id
	 * text under a key built from the JSON.
	 */
	public static void setLevel(String levelJson, String levelId) {
		SharedPreferences prefs = StoxApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_LEVEL_JSON + levelId, levelJson);
		editor.commit();
	}
	
	public static String getLevelLastUpdated(String levelId) {
		SharedPreferences prefs = StoxApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
		return prefs.getString(KEY_LEVEL_LAST_UPDATED + levelId, "");
	}
	
	public static void setLevelLastUpdated(String dateString, String levelId) {
		SharedPreferences prefs = StoxApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_LEVEL_LAST_UPDATED + levelId, dateString);
		editor.commit();
	}
	
	public static void setLevelIdsString(String levelIdsString) {
		SharedPreferences prefs = StoxApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_LEVEL_IDS_STRING, levelIdsString);
		editor.commit();
	}
	
	public static String getLevelIdsString() {
		SharedPreferences prefs = StoxApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
		return prefs.getString(KEY_LEVEL_IDS_STRING, "");
	}
	
	public static String getLevelIdAfterLevelId(String levelId) {
		// level ids are stored as one "|"-separated string
		String[] levelIds = CacheMemory.getLevelIdsString().split("\\|");
		int index = Arrays.asList(levelIds).indexOf(levelId);
		
		// Returns null both when the id is not in the list and when it is the last one: for
		// "3|5|9", id "5" gives "9", while "9" or "4" give null.
		if (index == -1 || index+1 >= levelIds.length) {
			return null;
		}
		else {
			return levelIds[index+1];
		}
		
	}
	

}
