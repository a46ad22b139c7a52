package io.welvalia.jazzyviewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A JazzyViewPager with a background image, fitted to its height, that scrolls slower than the
 * pages: across max_pages pages it moves by the part of its width that does not fit.
 */
public class JazzyParallaxViewPager extends JazzyViewPager {

	private Bitmap background;
	private int maxPages = 1;

	public JazzyParallaxViewPager(Context context) {
		super(context);
	}

	public JazzyParallaxViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void set_max_pages(int maxPages) {
		this.maxPages = maxPages;
	}

	public void setBackgroundAsset(int resId) {
		background = BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (background != null && getWidth() > 0 && getHeight() > 0) {
			float width = background.getWidth() * getHeight() / (float) background.getHeight();
			float step = Math.max(0, width - getWidth()) / Math.max(1, maxPages - 1);
			float left = getScrollX() - getScrollX() / (float) getWidth() * step;
			canvas.drawBitmap(background, null, new RectF(left, 0, left + width, getHeight()), null);
		}
		super.onDraw(canvas);
	}
}
