package com.viewpagerindicator;

import android.graphics.drawable.Drawable;

/**
 * A pager adapter that gives IconPageIndicator a dot for each of its pages.
 */
public interface IconPagerAdapter {

	Drawable getIconDrawable(int index);
}
