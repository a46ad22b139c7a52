/*
 * A TextView that renders its starting text as HTML once, at construction.
 */
package io.welvalia.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class StoxTextView extends TextView {
	
	public StoxTextView(Context context) {
		super(context);
		init();
	}

	public StoxTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StoxTextView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    init();
	}
	
	public void init()
	{	
		processText();
	}
	
	/**
	 * Reads the current text as plain characters and sets the parsed HTML in its place. Text
	 * passed to setText later is not parsed.
	 */
	public void processText() {
		String text = this.getText().toString();
		this.setText(Html.fromHtml(text));
	}
}
