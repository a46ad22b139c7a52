/*
 * A TextView styled as a flat button whose background switches between a normal and a pressed
 * layered shape. init loads both layer sets. If the view was given a plain color background, init
 * recolors them from that color, and notifyShapesChanged then wraps them in a StateListDrawable
 * and sets it as the background. setFlatBackgroundColor repeats the recolor and rebuild at
 * runtime, and updateRadii reshapes the same layers. Every update method writes into the two
 * LayerDrawable fields, so inflateShapesInitial has to run before any of them.
 */
package io.welvalia.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import io.welvalia.app.R;
import io.welvalia.util.ColorUtil;
import io.welvalia.util.MyLog;

import java.lang.reflect.Field;

public class FlatButtonView extends TextView {
	
	private LayerDrawable state_normal;
	private LayerDrawable state_pressed;
	/**
	 * Holds the last color passed to setFlatBackgroundColor. init does not set it, so it stays 0
	 * when the color comes from XML.
	 */
	private int color = 0;

	public FlatButtonView(Context context) {
		super(context);
		init();
	}

	public FlatButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FlatButtonView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    init();
	}
	
	public void inflateShapesInitial()
	{
		state_normal = (LayerDrawable) getResources().getDrawable(R.drawable.misc_shape_flat_button);
		state_pressed = (LayerDrawable) getResources().getDrawable(R.drawable.misc_shape_flat_button_pressed);
	}

	public void init()
	{
		inflateShapesInitial();
		// The background color from XML is read before notifyShapesChanged replaces the
		// background. For example, a plain color background of 0xFF3366CC is nonzero and recolors
		// the layers. No background, a non-color drawable, or a fully transparent 0x00000000 all
		// give 0 and keep the resource colors.
		int bColor = getBackgroundColor(this);
		
		if(bColor != 0)
			updateFlatBackgroundColor(bColor);
		notifyShapesChanged();
	}
	
	public void setFlatBackgroundColor(int color)
	{
		updateFlatBackgroundColor(color);
		this.color = color;
		notifyShapesChanged();
	}
	
	/**
	 * Derives three shades: the given color for the normal face, one darker step for the normal
	 * shadow and the pressed face, and two darker steps for the pressed shadow. Pressing therefore
	 * drops every layer by one shade.
	 */
	private void updateFlatBackgroundColor(int color)
	{
		ColorUtil colorUtil = new ColorUtil();
		int darkerColor = colorUtil.makeDarker(color);
		int darkerDarkerColor = colorUtil.makeDarker(darkerColor);
		
		String logString = "Color: " + Integer.toString(color) + 
				" | Darker Color: " + Integer.toString(darkerColor) + 
				" | Darker Darker Color" + Integer.toString(darkerDarkerColor);
		
		MyLog.Log(logString);
		
		// Fresh drawables are loaded, mutated so that no other button shares their color, and
		// swapped in by layer id. If an id is missing from the
		// LayerDrawable, setDrawableByLayerId returns false and that layer stays unchanged.
		GradientDrawable normal_content 	= (GradientDrawable) getResources().getDrawable(R.drawable.misc_shape_flat_button_content).mutate();
	    normal_content.setColor(color);
	    state_normal.setDrawableByLayerId(R.id.content, normal_content);

	    GradientDrawable normal_shadow 		= (GradientDrawable) getResources().getDrawable(R.drawable.misc_shape_flat_button_shadow).mutate();
	    normal_shadow.setColor(darkerColor);
	    state_normal.setDrawableByLayerId(R.id.shadow, normal_shadow);
	    
	    GradientDrawable pressed_content 	= (GradientDrawable) getResources().getDrawable(R.drawable.misc_shape_flat_button_content_2).mutate();
	    pressed_content.setColor(darkerColor);
	    state_pressed.setDrawableByLayerId(R.id.content2, pressed_content);
	    
	    GradientDrawable pressed_shadow 	= (GradientDrawable) getResources().getDrawable(R.drawable.misc_shape_flat_button_shadow_2).mutate();
	    pressed_shadow.setColor(darkerDarkerColor);
	    state_pressed.setDrawableByLayerId(R.id.shadow2, pressed_shadow);
	}
	
	public void setRadii(float[] radii)
	{
	}

	/**
	 * Replaces each layer with a fresh copy from resources carrying the new corner radii. Those
	 * copies hold the resource's own color, not a color applied earlier by
	 * updateFlatBackgroundColor. The background is not rebuilt here, because the layers change
	 * inside the LayerDrawables already held by the state list.
	 */
	public void updateRadii(float[] radii)
	{
		GradientDrawable normal_content 	= (GradientDrawable) getResources().getDrawable(R.drawable.misc_shape_flat_button_content).mutate();
	    normal_content.setCornerRadii(radii);
	    state_normal.setDrawableByLayerId(R.id.content, normal_content);

	    GradientDrawable normal_shadow 		= (GradientDrawable) getResources().getDrawable(R.drawable.misc_shape_flat_button_shadow).mutate();
	    normal_shadow.setCornerRadii(radii);
	    state_normal.setDrawableByLayerId(R.id.shadow, normal_shadow);
	    
	    GradientDrawable pressed_content 	= (GradientDrawable) getResources().getDrawable(R.drawable.misc_shape_flat_button_content_2).mutate();
	    pressed_content.setCornerRadii(radii);
	    state_pressed.setDrawableByLayerId(R.id.content2, pressed_content);
	    
	    GradientDrawable pressed_shadow 	= (GradientDrawable) getResources().getDrawable(R.drawable.misc_shape_flat_button_shadow_2).mutate();
	    pressed_shadow.setCornerRadii(radii);
	    state_pressed.setDrawableByLayerId(R.id.shadow2, pressed_shadow);
	}
	
    private void notifyShapesChanged()
    {
		// StateListDrawable picks the first entry whose states match, so pressed and focused both
		// map to the pressed layers. The empty state set matches anything, so it must be added
		// last to act as the fallback.
		StateListDrawable states = new StateListDrawable();
	    states.addState(new int[] {android.R.attr.state_pressed}, state_pressed);
	    states.addState(new int[] {android.R.attr.state_focused}, state_pressed);
	    states.addState(new int[] { }, state_normal);
	    
	  	// The padding read before setBackground is written back after it, so the text keeps its
	  	// inset.
	  	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
  	      int pl = this.getPaddingLeft();
  	      int pr = this.getPaddingRight();
  	      int pt = this.getPaddingTop();
  	      int pb = this.getPaddingBottom();
	      this.setBackground(states); 
	      this.setPadding(pl, pt, pr, pb ); 
	  	} else {
	      this.setBackgroundDrawable(states);
	  	} 
	  	invalidate();
	  	requestLayout();
    }
    
    /**
     * Returns 0 when there is no background, a background that is not a ColorDrawable, or the
     * reflective read fails.
     */
    public int getBackgroundColor(TextView textView){
        ColorDrawable drawable = textView.getBackground() instanceof ColorDrawable ? (ColorDrawable) textView.getBackground() : null;
        int backgroundColor = 0;

        if(drawable != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                backgroundColor = drawable.getColor();
            } else{
                // ColorDrawable.getColor() is missing before API 11, read the color field directly
                try {
                    Field field;

                    field = drawable.getClass().getDeclaredField("mState");

                    field.setAccessible(true);
                    Object object = field.get(drawable);

                    field = object.getClass().getDeclaredField("mUseColor");
                    field.setAccessible(true);
                    backgroundColor = field.getInt(object);
                }
                catch ( Exception e ) {}
            }
        }
        return backgroundColor;
    }
}
