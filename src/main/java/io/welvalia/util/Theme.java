/*
 * Central lookup for the app's colors and fonts. Callers pass one of the public KEY_ constants and
 * get back either an int color or a Typeface loaded from the app's assets through
 * StoxApplication's application context. Both lookups build their table again on every call, so no
 * state is kept between calls.
 */
package io.welvalia.util;

import android.graphics.Color;
import android.graphics.Typeface;

import io.welvalia.base.StoxApplication;

import java.util.HashMap;
import java.util.Map;

public class Theme {

	public static String KEY_PRIMARY_COLOR 					= "key_primary_color";
	public static String KEY_PRIMARY_COLOR_FADE 			= "key_primary_color_fade";
	public static String KEY_TEXT_COLOR_ON_PRIMARY_COLOR 	= "key_text_color_on_primary_color";
	public static String KEY_CONTENT_COLOR 					= "key_content_color";
	
	public static String KEY_PRIMARY_HEADER_TYPEFACE 		= "key_primary_header_typeface";
	public static String KEY_CONTENT_TYPEFACE 				= "key_primary_content_typeface";

	/**
	 * Returns the Integer from a freshly built map, unboxed to int. Any key other than the four
	 * color keys makes map.get return null, and the unboxing then throws NullPointerException.
	 */
	public static int getColorByKey(String key)
	{
		Map<String, Integer> map = new HashMap<String, Integer>();
		
		map.put(Theme.KEY_PRIMARY_COLOR, Color.parseColor("#3498db"));
		map.put(Theme.KEY_PRIMARY_COLOR_FADE, Color.parseColor("#2980b9"));
		map.put(Theme.KEY_TEXT_COLOR_ON_PRIMARY_COLOR, Color.parseColor("#ffffff"));
		map.put(Theme.KEY_CONTENT_COLOR, Color.parseColor("#000000"));

		return map.get(key);
	}
	
	public static Typeface getTypefaceByKey(String key)
	{
		Map<String, String> map = new HashMap<String, String>();
		
		map.put(Theme.KEY_PRIMARY_HEADER_TYPEFACE, "Quicksand-Bold.otf");
		map.put(Theme.KEY_CONTENT_TYPEFACE, "Quicksand-Light.otf");
		
		return Typeface.createFromAsset(StoxApplication.getAppContext().getAssets(), map.get(key));
	}
}
