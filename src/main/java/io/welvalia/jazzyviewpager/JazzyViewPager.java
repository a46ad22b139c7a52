package io.welvalia.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * A ViewPager that remembers the page it was given for each position, and can tilt (Tablet) and
 * fade the pages while they scroll.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard,
		Tablet
	}

	private TransitionEffect effect = TransitionEffect.Standard;
	private boolean fadeEnabled = false;
	private HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setObjectForPosition(Object obj, int position) {
		objects.put(position, obj);
	}

	public View findViewFromObject(int position) {
		return (View) objects.get(position);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		View left = findViewFromObject(position);
		View right = findViewFromObject(position + 1);
		// Tablet turns the leaving page about its right edge and the coming one about its left.
		if (effect == TransitionEffect.Tablet) {
			turn(left, 1, 30 * offset);
			turn(right, 0, -30 * (1 - offset));
		}
		if (fadeEnabled) {
			if (left != null) {
				left.setAlpha(1 - offset);
			}
			if (right != null) {
				right.setAlpha(offset);
			}
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	private void turn(View page, int pivotSide, float degrees) {
		if (page != null) {
			page.setPivotX(pivotSide * page.getWidth());
			page.setPivotY(page.getHeight() / 2f);
			page.setRotationY(degrees);
		}
	}
}
