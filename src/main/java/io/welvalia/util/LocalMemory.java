/*
 * Records the user's progress as integers in a private preferences file named LOCALMEMORY: votes
 * on comments, passed pages, completed sublevels and level status, each stored under a prefix
 * followed by the id. Reads return -1 when nothing was recorded. When Control.EVERYTHING_UNLOCKED
 * is set, the page, sublevel and level reads return 1 without consulting storage, while comment
 * votes are still read normally. The setters keep writing regardless, so stored progress survives
 * turning the switch off.
 */
package io.welvalia.util;

import android.content.Context;
import android.content.SharedPreferences;

import io.welvalia.base.StoxApplication;

public class LocalMemory {
	final static String PREF_FILE_NAME = "LOCALMEMORY";
	
	static String KEY_COMMENT_VOTE = "KEY_COMMENT_VOTE_";
	static String KEY_PAGE_PASSED = "KEY_PAGE_PASSED_";
	static String KEY_SUBLEVEL_COMPLETE = "KEY_SUBLEVEL_COMPLETE_";
	static String KEY_LEVEL_COMPLETE = "KEY_LEVEL_COMPLETE_";
	
	public static void clear() {
		
		SharedPreferences prefs = StoxApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
		
	}

	/**
	 * Returns the stored value for the comment, which for id 42 sits under KEY_COMMENT_VOTE_42, or
	 * -1 when this comment has no recorded vote.
	 */
	public static int wasCommentVoted(int commentId) {
		
		SharedPreferences prefs = StoxApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
		return prefs.getInt(KEY_COMMENT_VOTE + Integer.toString(commentId), -1);
		
	}
	
	public static void setCommentVoted(int commentId, int upvote) {
		
		SharedPreferences prefs = StoxApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_COMMENT_VOTE + Integer.toString(commentId), upvote);
		editor.commit();
		
	}
	
	public static int wasPagePassed(int pageId) {
		
		SharedPreferences prefs = StoxApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
		if (Control.EVERYTHING_UNLOCKED) {
			return 1;
		}
		else {
			// Page ids are ints turned into decimal text for the key, while sublevel and level ids
			// arrive as strings and are appended as given.
			return prefs.getInt(KEY_PAGE_PASSED + Integer.toString(pageId), -1);
		}
		
	}
	
	public static void setPagePassed(int pageId, int passed) {
		
		SharedPreferences prefs = StoxApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_PAGE_PASSED + Integer.toString(pageId), passed);
		editor.commit();
		
	}
	
	public static int getSublevelComplete(String sublevelId) {
		
		SharedPreferences prefs = StoxApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
		if (Control.EVERYTHING_UNLOCKED) {
			return 1;
		}
		else {
			return prefs.getInt(KEY_SUBLEVEL_COMPLETE + sublevelId, -1);
		}
		
	}
	
	public static void setSublevelComplete(String sublevelId, int complete) {
		
		SharedPreferences prefs = StoxApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_SUBLEVEL_COMPLETE + sublevelId, complete);
		editor.commit();
		
	}
	
	public static int getLevelStatus(String levelId) {
		
		SharedPreferences prefs = StoxApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
		if (Control.EVERYTHING_UNLOCKED) {
			return 1;
		}
		else if (levelId.equals("-1")) {
			return -1;
		}
		else {
			return prefs.getInt(KEY_LEVEL_COMPLETE + levelId, -1);
		}
		
	}
	
	public static void setLevelStatus(String levelId, int complete) {
		
		SharedPreferences prefs = StoxApplication.getAppContext().getSharedPreferences(PREF_FILE_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_LEVEL_COMPLETE + levelId, complete);
		editor.commit();
		
	}
	

}
