/*
 * A plain View whose background is a circle drawable, filled with the theme's primary color at
 * construction and recolorable later. Every constructor runs init, which loads the drawable.
 * setColor and setStroke change that same drawable and then go through notifyCircleChanged, which
 * sets it as the background again and triggers a redraw and a relayout.
 */
package io.welvalia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import io.welvalia.app.R;
import io.welvalia.util.Theme;

public class CircleView extends View {
	
	GradientDrawable circle;

	public CircleView(Context context) {
		super(context);
		init();
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
	    super(context, attrs, defStyleAttr);
	    init();
	}
	
	public void init()
	{
		// mutate gives this view its own drawable state, so setting a color here does not recolor
		// other views loaded from the same shape resource.
		circle = (GradientDrawable) getResources().getDrawable(R.drawable.shape_bordered_circle).mutate();
		circle.setColor(Theme.getColorByKey(Theme.KEY_PRIMARY_COLOR));
		notifyCircleChanged();
	}
	
	public void setColor(int color)
	{
		circle.setColor(color);
		notifyCircleChanged();
	}
	
	public void setStroke(int width, int color)
	{
		circle.setStroke(width, color);
		notifyCircleChanged();
	}
	
    @SuppressLint("NewApi")
	public void notifyCircleChanged()
    {
	  	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	  	  // setBackground resets the padding, so keep and restore it
  	      int pl = this.getPaddingLeft();
  	      int pr = this.getPaddingRight();
  	      int pt = this.getPaddingTop();
  	      int pb = this.getPaddingBottom();
  	      this.setBackground( circle ); 
	      this.setPadding( pl, pt, pr, pb ); 
	  	} else {
	  	      this.setBackgroundDrawable(circle);
	  	} 
	  	invalidate();
	  	requestLayout();
    }
}
