/*
 * Plays the page-indicator expand and collapse animations on a view and records the view's state
 * in its tag. expand starts the expand animation and tags the view "clear", then "expand" once the
 * animation starts. When the animation ends, a runnable posted one millisecond later clears the
 * animation and, on API 11 and later, sets the view's scale to 1.4. collapse starts the collapse
 * animation and, on start, tags the view "collapse" and resets its scale to 1.
 */
package com.viewpagerindicator.custom;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.viewpagerindicator.R;

/**
 * Expand and collapse animations for page indicator views.
 */
public class ViewAnimator {

	public static void expand (Context context,final View v) {
	    Animation anim = AnimationUtils.loadAnimation(context, R.anim.page_indicator_expand);
	    

        v.startAnimation(anim);
        // This tag holds only until the listener's onAnimationStart replaces it with "expand".
        v.setTag("clear");

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {
                v.setTag("expand");
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Keep the expanded size once the animation is cleared
                Handler mHandler = new Handler();
                // new Handler() binds to the looper of the thread running this callback, so the
                // runnable runs on that same thread after the current callback returns.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        v.clearAnimation();
                        // setScaleX and setScaleY exist only from HONEYCOMB, so on older versions
                        // the view returns to its normal size once the animation is cleared.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
	                        {
                            v.setScaleX(1.4f);
	                        v.setScaleY(1.4f);
	                        }
                    }
                }, 1); // 2nd arg is delay time.
            }
        });
	  
	}

    public static void collapse (Context context,final View v) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.page_indicator_collapse);

        v.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {
                v.setTag("collapse");
                // Resetting scale to 1 drops the 1.4 left by expand, so only the collapse
                // animation's own transformation applies during the animation, and the view ends
                // at normal size.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                {
                        v.setScaleX(1);
                        v.setScaleY(1);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
            }
        });

    }
	
}
