package io.welvalia.jazzyviewpager;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame that a page may be wrapped in; the page is its first child.
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
