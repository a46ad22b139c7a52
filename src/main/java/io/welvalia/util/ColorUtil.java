package io.welvalia.util;

import android.graphics.Color;

public class ColorUtil {

	/**
	 * One shade darker: the brightness of the colour is lowered by a fifth, its alpha kept.
	 */
	public int makeDarker(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] *= 0.8f;
		return Color.HSVToColor(Color.alpha(color), hsv);
	}
}
