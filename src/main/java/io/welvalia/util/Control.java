/*
 * Holds the server endpoint addresses and app-wide switches that the other utilities read.
 */
package io.welvalia.util;

public class Control {
	//SERVER CONTROLS
	
	public static String URL_ROOT_ROOT = System.getProperty("welvalia.server", "https://learning-app.example");
	/**
	 * The root can be overridden with the welvalia.server system property, and every endpoint
	 * except the image path hangs off the /app sub-path.
	 */
	public static String URL_ROOT = URL_ROOT_ROOT+"/app";
	public static String URL_REGISTER = URL_ROOT+"/registerUser";	
	public static String URL_LOGIN = URL_ROOT+"/loginUser";
	public static String URL_GET_COMMENTS = URL_ROOT+"/getComments";
	public static String URL_POST_COMMENT= URL_ROOT+"/postComment";
	public static String URL_VOTE_COMMENT = URL_ROOT+"/voteComment";
	public static String URL_GET_LEVEL = URL_ROOT+"/getLevel";
	public static String URL_GET_LEVEL_HEADS = URL_ROOT+"/getLevelHeads";
	public static String URL_LEVEL_IMAGES = URL_ROOT_ROOT+"/public/core/images/sublevel";
	
	
	//APP CONTROLS
	
	public static Boolean EVERYTHING_UNLOCKED = false;
	
	/**
	 * DateUtil uses this for both parsing and formatting, so stored date strings must follow this
	 * month-first, 24-hour pattern.
	 */
	public static String simpleDateFormat = "MM/dd/yyyy HH:mm:ss";



}
