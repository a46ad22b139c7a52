/*
 * Supplies the level carousel pages of a JazzyViewPager and the icons of its page indicator. The
 * constructor appends five placeholder levels with id "-1" after the given ones. instantiateItem
 * inflates a page, fills in the level's name, caption and circle, and styles the Start button from
 * the level's status in LocalMemory, with placeholders overriding everything. Each page is
 * registered with the owner pager so destroyItem can find it again by position. The button starts
 * PageActivity with the level serialized to JSON.
 */
package io.welvalia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.viewpagerindicator.IconPagerAdapter;

import io.welvalia.app.PageActivity;
import io.welvalia.app.R;
import io.welvalia.base.StoxApplication;
import io.welvalia.core.LevelHead;
import io.welvalia.fragment.LevelSelectFragment;
import io.welvalia.jazzyviewpager.JazzyViewPager;
import io.welvalia.jazzyviewpager.OutlineContainer;
import io.welvalia.util.LocalMemory;
import io.welvalia.util.Memory;
import io.welvalia.util.Theme;
import io.welvalia.view.CircleView;
import io.welvalia.view.FlatButtonView;

import java.util.ArrayList;

public class LevelsAdapter extends PagerAdapter implements IconPagerAdapter {
	JazzyViewPager owner;
	/**
	 * This initial list is replaced in the constructor by the caller's list.
	 */
	ArrayList<LevelHead> levelHeads = new ArrayList<LevelHead>();
	LevelSelectFragment lsf;
	LayoutInflater layoutInflater;
	GradientDrawable circle;

	public LevelsAdapter(LevelSelectFragment lsf, JazzyViewPager owner,
			ArrayList<LevelHead> levelHeads) {
		this.lsf = lsf;
		this.owner = owner;
		layoutInflater = (LayoutInflater) StoxApplication.getAppContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Keeps the caller's list itself, so the placeholders added below also appear in the
		// caller's list.
		this.levelHeads = levelHeads;
		
		String[] levelNames = {"Placing a Trade", "Investing Styles", "Bonds, Forex, Futures, Options", "Dow Theory", "Choosing a Broker"};
		// The bound 5 matches the five entries of levelNames.
		for (int i = 0; i < 5; i++) {
			LevelHead lh = new LevelHead();
			// Placeholder seqs continue after the given levels. The list grows by one each pass, so
			// with 3 levels they get 3 to 7.
			lh.setSeq(levelHeads.size());
			lh.setDescription("This level is locked for this beta.");
			// instantiateItem and getIconDrawable check for the id "-1" to draw a level as locked
			// for the beta.
			lh.setId("-1");
			lh.setName(levelNames[i]);
			lh.setColor(Theme.getColorByKey(Theme.KEY_PRIMARY_COLOR));
			this.levelHeads.add(lh);
		}
		
		circle = (GradientDrawable) StoxApplication.getAppContext()
				.getResources().getDrawable(R.drawable.shape_circle);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object argument is not used; the view is looked up by position from the record made
		// by setObjectForPosition in instantiateItem.
		container.removeView(owner.findViewFromObject(position));
	}

	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Inflated without a parent. The addView call below supplies MATCH_PARENT for both width
		// and height.
		final RelativeLayout rl_container = (RelativeLayout) layoutInflater
				.inflate(R.layout.misc_level_carousel_element, null);

		final TextView tv_level_name = (TextView) rl_container
				.findViewById(R.id.tv_level_name);
		final TextView tv_level_caption = (TextView) rl_container
				.findViewById(R.id.tv_level_caption);
		final FlatButtonView fbv_start = (FlatButtonView) rl_container
				.findViewById(R.id.tv_start);
		final LinearLayout ll_bottom = (LinearLayout) rl_container
				.findViewById(R.id.ll_bottom);
		final CircleView cv_circle = (CircleView) rl_container
				.findViewById(R.id.v_circle);
		final View v_line_left = rl_container
				.findViewById(R.id.v_line_left);
		final View v_line_right = rl_container
				.findViewById(R.id.v_line_right);

		final Typeface tf_header = Theme
				.getTypefaceByKey(Theme.KEY_PRIMARY_HEADER_TYPEFACE);
		Typeface tf_content = Theme
				.getTypefaceByKey(Theme.KEY_CONTENT_TYPEFACE);
		tv_level_name.setTypeface(tf_content);
		fbv_start.setTypeface(tf_header);
		tv_level_caption.setTypeface(tf_content);

		final LevelHead levelHead = levelHeads.get(position);
		tv_level_name.setText(levelHead.getName());
		tv_level_caption.setText(levelHead.getDescription());
		cv_circle.setColor(levelHead.getColor());

		cv_circle.setStroke(10, Color.WHITE);

		fbv_start.setRadii(new float[] { 0, 0, 0, 0, 20, 20, 20, 20 });
		fbv_start.setFlatBackgroundColor(Theme
				.getColorByKey(Theme.KEY_PRIMARY_COLOR));
		fbv_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(StoxApplication.getAppContext(),
						PageActivity.class);
				Gson gson = new Gson();
				// The whole LevelHead is sent as a JSON string under the "levelHead" key.
				i.putExtra("levelHead", gson.toJson(levelHead));
				lsf.getActivity().startActivity(i);
			}
		});

		// The constructor always adds five placeholders, so the list has at least five entries,
		// and the first and last positions never coincide.
		if (position == 0) {
			v_line_left.setVisibility(View.INVISIBLE);

		} else if (position == levelHeads.size() - 1) {
			v_line_right.setVisibility(View.INVISIBLE);
		}

		ll_bottom.setTag(position);

		// The first level is forced to status 0 unless it is already 1 or 2, so it is never shown
		// as locked; for example, a stored -1 becomes 0 and the button reads "Start".
		if (position == 0
				&& LocalMemory.getLevelStatus(levelHead.getId()) != 1
				&& LocalMemory.getLevelStatus(levelHead.getId()) != 2) {
			LocalMemory.setLevelStatus(levelHead.getId(), 0);
		}

		// Status 1 shows "Review", -1 "Locked", 2 "Resume" and 0 "Start"; any other value keeps
		// the primary color set above and the layout's button text.
		if (LocalMemory.getLevelStatus(levelHead.getId()) == 1) {
			fbv_start.setFlatBackgroundColor(Color.parseColor("#2ECC71"));
			fbv_start.setText("Review");
			fbv_start.setClickable(true);

		} else if (LocalMemory.getLevelStatus(levelHead.getId()) == -1) {
			fbv_start.setFlatBackgroundColor(Color.parseColor("#95A5A6"));
			cv_circle.setColor(Color.parseColor("#95A5A6"));
			fbv_start.setClickable(false);
			fbv_start.setTypeface(tf_content);
			fbv_start.setText("Locked");
			// The caption names the previous level by seq; for example, a level with seq 3 reads
			// "Complete Level 2 to unlock."
			tv_level_caption.setText("Complete Level "
					+ Integer.toString(levelHead.getSeq() - 1) + " to unlock.");
		} else if (LocalMemory.getLevelStatus(levelHead.getId()) == 2) {
			fbv_start.setText("Resume");
			fbv_start.setClickable(true);

			int latestLevelSeq = Memory.getLatestLevelSeq();

			// The stored latest seq is only ever raised here, never lowered.
			if (levelHead.getSeq() > latestLevelSeq) {
				Memory.setLatestLevelSeq(levelHead.getSeq());
			}

		} else if (LocalMemory.getLevelStatus(levelHead.getId()) == 0) {
			fbv_start.setText("Start");
			fbv_start.setClickable(true);
			fbv_start.setFlatBackgroundColor(Color.parseColor("#2ECC71"));
		}

		// Checked last so that placeholder styling overrides whatever the status branches set.
		if (levelHead.getId().equals("-1")) {
			cv_circle.setColor(Color.parseColor("#2c3e50"));
			cv_circle.setStroke(10, Color.WHITE);
			tv_level_caption.setText("This Level is locked during the beta. Unlockable with an in-app purchase when Stox is live.");
			fbv_start.setText("Locked for Beta");
			fbv_start.setClickable(false);
			fbv_start.setFlatBackgroundColor(Color.parseColor("#2c3e50"));
		}

		container.addView(rl_container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Must be recorded before returning so destroyItem can remove this view by position.
		owner.setObjectForPosition(rl_container, position);
		return rl_container;
	}

	@Override
	public int getCount() {
		return levelHeads.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// When the page view is an OutlineContainer, the object matches its first child instead of
		// the container itself.
		if (view instanceof OutlineContainer) {
			return ((OutlineContainer) view).getChildAt(0) == obj;
		} else {
			return view == obj;
		}
	}

	@Override
	public Drawable getIconDrawable(int index) {
		LevelHead levelHead = levelHeads.get(index);

		GradientDrawable bgShape = (GradientDrawable) StoxApplication
				.getAppContext().getResources()
				.getDrawable(R.drawable.shape_circle).mutate();
		bgShape.setColor(levelHead.getColor());

		// Locked levels turn grey, and the placeholder check after it turns placeholders dark,
		// overriding both earlier colors.
		if (LocalMemory.getLevelStatus(levelHead.getId()) == -1) {
			bgShape.setColor(Color.parseColor("#95A5A6"));
		}

		if (levelHead.getId().equals("-1")) {
			bgShape.setColor(Color.parseColor("#2c3e50"));
		}
		return bgShape;
	}

}
