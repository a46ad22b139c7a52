/*
 * Styles a text block from the theme: centered text in the content color and typeface, at 25sp.
 */
package io.welvalia.core.page.block;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import io.welvalia.util.Theme;
import io.welvalia.view.StoxTextView;

public class TextBlockView extends StoxTextView{

	public TextBlockView(Context context) {
		super(context);
		init();
	}
	public TextBlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextBlockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	
	/**
	 * Overrides the parent's init and runs in each constructor after super.
	 */
	@Override
	public void init() {
		setGravity(Gravity.CENTER);
		
		setTextColor(Theme.getColorByKey(Theme.KEY_CONTENT_COLOR));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		setTypeface(Theme.getTypefaceByKey(Theme.KEY_CONTENT_TYPEFACE));
		// These paddings are raw pixels, not dp, so they look smaller on denser screens.
		setPadding(10, 10, 10, 10);
	}
	
	
	
	
}
