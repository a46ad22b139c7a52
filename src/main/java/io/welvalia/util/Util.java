package io.welvalia.util;

import io.welvalia.base.StoxApplication;

public class Util {

	/**
	 * dp to pixels on this device's screen, through the pager's own conversion.
	 */
	public static int convertDpToPixel(int dp) {
		return io.welvalia.jazzyviewpager.Util.dpToPx(StoxApplication.getAppContext().getResources(), dp);
	}
}
