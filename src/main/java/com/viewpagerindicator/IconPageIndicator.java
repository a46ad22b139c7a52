package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.viewpagerindicator.custom.ViewAnimator;

/**
 * A row of dots, one for each page of a ViewPager whose adapter is an IconPagerAdapter. The
 * selected dot follows the pager; with icon resize it grows and the one before it shrinks back.
 */
public class IconPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager.OnPageChangeListener listener;
	private boolean iconResize = false;
	private int iconPadding = 0;
	private View selectedIcon;

	public IconPageIndicator(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setIconResize(boolean iconResize) {
		this.iconResize = iconResize;
	}

	public void setIconPadding(int iconPadding) {
		this.iconPadding = iconPadding;
	}

	/**
	 * The pager's events are handed on to this listener once the indicator has followed them.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		viewPager.removeOnPageChangeListener(this);
		viewPager.addOnPageChangeListener(this);
		removeAllViews();
		selectedIcon = null;
		IconPagerAdapter adapter = (IconPagerAdapter) viewPager.getAdapter();
		for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
			ImageView icon = new ImageView(getContext());
			// Each dot keeps the drawable state it was given, apart from the others'.
			icon.setImageDrawable(adapter.getIconDrawable(i).mutate());
			icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
			addView(icon);
		}
		setCurrentItem(viewPager.getCurrentItem());
	}

	private void setCurrentItem(int item) {
		View icon = getChildAt(item);
		if (icon == null || icon == selectedIcon) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setAlpha(i == item ? 1f : 0.5f);
		}
		if (iconResize) {
			if (selectedIcon != null) {
				ViewAnimator.collapse(getContext(), selectedIcon);
			}
			ViewAnimator.expand(getContext(), icon);
		}
		selectedIcon = icon;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
