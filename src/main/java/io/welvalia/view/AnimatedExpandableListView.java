/*
 * expandGroupWithAnimation marks the group on the adapter before expanding it. When the list then
 * asks for that group's child views, each one gets a fade-in, and the mark is cleared at the last
 * child. collapseGroupWithAnimation fades the group's visible children and collapses the group
 * only when that fade ends. The adapter must be an AnimatedExpandableListAdapter, because
 * setAdapter casts it.
 */
package io.welvalia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that can open and close a group with an animation: the children of a
 * group opened by expandGroupWithAnimation fade in, and those of a group closed by
 * collapseGroupWithAnimation fade out before it closes.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private static final int DURATION = 300;

	private AnimatedExpandableListAdapter adapter;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter type throws ClassCastException here, after super has already been
		// given it.
		this.adapter = (AnimatedExpandableListAdapter) adapter;
	}

	public boolean expandGroupWithAnimation(int groupPosition) {
		// The mark is set before expandGroup, so the child views built for this expansion see it.
		adapter.animatedGroup = groupPosition;
		return expandGroup(groupPosition);
	}

	public boolean collapseGroupWithAnimation(final int groupPosition) {
		Animation fadeOut = null;
		// Only rows on screen exist as children. Adding the first visible position to i gives each
		// row's flat position, which is unpacked to check whether it is a child of this group.
		for (int i = 0; i < getChildCount(); i++) {
			long packed = getExpandableListPosition(getFirstVisiblePosition() + i);
			if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
					&& getPackedPositionGroup(packed) == groupPosition) {
				if (fadeOut == null) {
					// One animation is shared by every matching row, so its end fires a single
					// collapse.
					fadeOut = new AlphaAnimation(1.0f, 0.0f);
					fadeOut.setDuration(DURATION);
				}
				getChildAt(i).startAnimation(fadeOut);
			}
		}
		// With no visible children, for example when the group is closed or scrolled off, it
		// collapses at once and returns collapseGroup's result.
		if (fadeOut == null) {
			return collapseGroup(groupPosition);
		}
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				collapseGroup(groupPosition);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		// Returns true straight away, although the group stays open until the fade ends.
		return true;
	}

	/**
	 * Subclasses give their children through getRealChildView and getRealChildrenCount; the list
	 * adds the animation around them.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		/**
		 * -1 means no group is marked, since group positions start at 0.
		 */
		private int animatedGroup = -1;

		public abstract View getRealChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View child = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			// Every child view built for the marked group fades, including rows rebuilt while
			// scrolling. If its last child is never built, the mark stays, and later builds of
			// that group fade too.
			if (groupPosition == animatedGroup) {
				Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
				fadeIn.setDuration(DURATION);
				child.startAnimation(fadeIn);
				if (isLastChild) {
					animatedGroup = -1;
				}
			}
			return child;
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			// This is final, so the list always gets its count from getRealChildrenCount, the pair
			// that subclasses implement.
			return getRealChildrenCount(groupPosition);
		}
	}
}
