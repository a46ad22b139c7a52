package io.welvalia.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the text it spans in an asset font, named by its file (such as an action bar title).
 */
public class TypefaceSpan extends MetricAffectingSpan {

	private Typeface typeface;

	public TypefaceSpan(Context context, String typefaceName) {
		typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), typefaceName);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(typeface);
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setTypeface(typeface);
	}
}
