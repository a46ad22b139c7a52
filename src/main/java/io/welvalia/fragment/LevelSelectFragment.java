package io.welvalia.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewpagerindicator.IconPageIndicator;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import io.welvalia.adapter.LevelsAdapter;
import io.welvalia.app.MainActivity;
import io.welvalia.app.R;
import io.welvalia.asynctask.GetLevelHeadsOperation;
import io.welvalia.base.StoxFragment;
import io.welvalia.core.LevelHead;
import io.welvalia.jazzyviewpager.JazzyViewPager;
import io.welvalia.util.Memory;
import io.welvalia.util.Theme;

import java.util.ArrayList;

/**
 * Shows a progress bar and loading text until setLevelHeads supplies the levels, then builds the
 * pager of level cards and its page indicator.
 */
public class LevelSelectFragment extends StoxFragment {
	
	private View rootView;
	
	/*
	 * instances for when doing setLevelHeads
	 */
	private IconPageIndicator ipi_levels;
	private LinearLayout ll_bottom_currently_visible;
	
	ArrayList<LevelHead> levelHeads = new ArrayList<>();
	
	/**
	 * True from init until the intro animation ends.
	 */
	private Boolean initialLoad = false;
	private JazzyViewPager jvp_levels;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState ) {
		rootView = inflater.inflate(R.layout.fragment_main, container, false);
		initBeforeOperation();
		
		/*
		 * GETTING THE LEVEL HEADS
		 */
	    glho = new GetLevelHeadsOperation(1, this);
		glho.execute("");
		
		 
		 //return our layout -- note: attachToRoot = false
		 return rootView;
	}
	
	public void initBeforeOperation(){
		SmoothProgressBar spb_loading = (SmoothProgressBar) rootView.findViewById(R.id.spb_loading);
		spb_loading.setVisibility(View.VISIBLE);
		spb_loading.bringToFront();
		spb_loading.progressiveStart();
		
		TextView tv_speech_bubble = ((TextView) rootView.findViewById(R.id.tv_speech_bubble));
		Typeface tf_content = Theme.getTypefaceByKey(Theme.KEY_CONTENT_TYPEFACE);
		tv_speech_bubble.setTypeface(tf_content);
		tv_speech_bubble.setText("Loading Levels...");
	}
	
	
	public GetLevelHeadsOperation glho;
	/**
	 * Builds the adapter from the current levelHeads, so setLevelHeads must assign them first.
	 */
	public void init(){
		initialLoad = true;
		
		SmoothProgressBar spb_loading = (SmoothProgressBar) rootView.findViewById(R.id.spb_loading);
		spb_loading.progressiveStop();
		
		//speech bubble
		TextView tv_speech_bubble = ((TextView) rootView.findViewById(R.id.tv_speech_bubble));
		
		jvp_levels = (JazzyViewPager) rootView.findViewById(R.id.jvp_levels);
		ipi_levels = (IconPageIndicator) rootView.findViewById(R.id.ipi_levels);
		
		Typeface tf_content = Theme.getTypefaceByKey(Theme.KEY_CONTENT_TYPEFACE);
		tv_speech_bubble.setTypeface(tf_content);
		tv_speech_bubble.setText("Select one of the levels below to start");
		
		
		jvp_levels.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
		jvp_levels.setFadeEnabled(false);
		
 		LevelsAdapter adapter = new LevelsAdapter(this,jvp_levels,levelHeads);
		jvp_levels.setAdapter(adapter);
		
		ipi_levels.setViewPager(jvp_levels);
		ipi_levels.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			
			//swipe over to next level (currentPosition) --> fade bottom of previous level, fade bottom of new level
			@Override
			public void onPageSelected(int currentPosition) {
				System.out.println("onPageSelected: "+currentPosition);
				
				// Only the selected page's bottom section is visible; the previous one is hidden
				// before the new one fades in over 500 ms. Each page's bottom layout must carry
				// its position as an Integer tag, or findViewWithTag returns null.
				if(ll_bottom_currently_visible != null){
					ll_bottom_currently_visible.setVisibility(View.INVISIBLE);
				}
				Animation fade_in = new AlphaAnimation(0.0f, 1.0f);
				fade_in.setDuration(500);
				ll_bottom_currently_visible = (LinearLayout) jvp_levels.findViewWithTag(currentPosition);
    	    	ll_bottom_currently_visible.setVisibility(View.VISIBLE);
    	    	ll_bottom_currently_visible.startAnimation(fade_in);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
		});
		//transition appears smoother if set to invisible before adding animation
		jvp_levels.setVisibility(View.INVISIBLE);
		ipi_levels.setVisibility(View.INVISIBLE);
		//animations of viewpager and icon page indicator
		AnimationSet am_jvp_levels = new AnimationSet(true);
		Animation slide_in = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom_partial);
		slide_in.setDuration(300);
		Animation fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		fade_in.setDuration(300);
		am_jvp_levels.addAnimation(slide_in);
		am_jvp_levels.addAnimation(fade_in);
		am_jvp_levels.setDuration(300);
		am_jvp_levels.setInterpolator(new DecelerateInterpolator());
		ipi_levels.startAnimation(am_jvp_levels);
		//second phase of animation
		am_jvp_levels.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				Animation fade_in = new AlphaAnimation(0.0f, 1.0f);
				fade_in.setDuration(500);
				// Uses the same position-tag lookup as onPageSelected, so the current page's
				// bottom layout must already be attached.
				ll_bottom_currently_visible = (LinearLayout) jvp_levels.findViewWithTag(jvp_levels.getCurrentItem());
    	    	ll_bottom_currently_visible.setVisibility(View.VISIBLE);
    	    	ll_bottom_currently_visible.startAnimation(fade_in);
				
				// The saved seq is 1-based and pager positions start at 0, so seq 2 shows the
				// second card. Positions past the last card move to it; zero or less moves to 0.
				int latestLevel = Memory.getLatestLevelSeq() - 1;
				//clamp the latest level into the range of available pages
				if (latestLevel <= 0) {
					latestLevel = 0;
				} else if (latestLevel >= jvp_levels.getAdapter().getCount()) {
					latestLevel = jvp_levels.getAdapter().getCount()-1;
				}
				
				//puts level at latest level or current level
				jvp_levels.setCurrentItem(latestLevel);
				//once initial animation for viewpager is completed, make viewpager (level cards) visible
				jvp_levels.setVisibility(View.VISIBLE);
				//same applies for the circle indicator below the ViewPager
				ipi_levels.setVisibility(View.VISIBLE);
				
				initialLoad = false;
			}
		});
		
		jvp_levels.startAnimation(am_jvp_levels);		
	}
	
	/**
	 * Replaces the list, turns off MainActivity's refresh button and invalidates the menu so it is
	 * redrawn. The host must be a MainActivity. Each call reruns init, rebuilding the adapter and
	 * replaying the intro animation.
	 */
	public void setLevelHeads(ArrayList<LevelHead> levelHeads){
		this.levelHeads = levelHeads;

		((MainActivity) getActivity()).refreshButtonEnabled = false;
		((MainActivity) getActivity()).invalidateOptionsMenu();
		init();
		
	}

}
