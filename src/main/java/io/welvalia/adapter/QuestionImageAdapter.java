/*
 * Supplies the pages of a JazzyViewPager that shows one question. Page 0 is a centered TextView
 * holding the question in the dot color. Page 1 exists only when an image name was given, and is
 * an ImageView loaded from a URL built from the sublevel id and that name. Each page is registered
 * with the owner pager under its position, and destroyItem looks it up again by position to remove
 * it. isViewFromObject also matches pages wrapped in an OutlineContainer, and getIconDrawable
 * gives the indicator one small circle per page.
 */
package io.welvalia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.viewpagerindicator.IconPagerAdapter;

import io.welvalia.app.R;
import io.welvalia.base.StoxApplication;
import io.welvalia.jazzyviewpager.JazzyViewPager;
import io.welvalia.jazzyviewpager.OutlineContainer;
import io.welvalia.util.Control;
import io.welvalia.util.MyLog;
import io.welvalia.util.Theme;
import io.welvalia.util.Util;

public class QuestionImageAdapter extends PagerAdapter implements IconPagerAdapter {

	JazzyViewPager owner;
	String questionText;
	String imageUrl;
	/**
	 * Serves both as the question text color and as the fill of every indicator dot.
	 */
	private int dotColor;
	LayoutInflater layoutInflater;
	String sublevelId;

	public QuestionImageAdapter(JazzyViewPager owner, int dotColor, String questionText, String imageUrl, String sublevelId) {
		this.owner = owner;
		this.dotColor = dotColor;
		this.questionText = questionText;
		this.imageUrl = imageUrl;
		Context context = StoxApplication.getAppContext();
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.sublevelId = sublevelId;
	}

	@Override
	public int getCount() {
		// An empty image name leaves only the question page: imageUrl "" gives 1 page, while
		// "q.png" gives 2, the second built in instantiateItem.
		if (imageUrl.isEmpty()) {
			return 1;
		} else {
			return 2;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		// The view is found through the position map filled by setObjectForPosition in
		// instantiateItem, not taken from obj.
		container.removeView(owner.findViewFromObject(position));
	}

	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		Context context = StoxApplication.getAppContext();
		// Sets the padding (15dp left and right, 5dp top and bottom) on the shared container each
		// time a page is made, not on the page.
		container.setPadding(Util.convertDpToPixel(15), Util.convertDpToPixel(5), Util.convertDpToPixel(15), Util.convertDpToPixel(5));

		if (position == 0) {
			view = new TextView(context);
			Typeface tf_header = Theme.getTypefaceByKey(Theme.KEY_PRIMARY_HEADER_TYPEFACE);

			TextView tv_question = (TextView) view;
			tv_question.setTextColor(dotColor);
			tv_question.setTypeface(tf_header);
			tv_question.setGravity(Gravity.CENTER);
			tv_question.setTextSize(20);
			tv_question.setText(questionText);

			container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
			// Registering the page by position is what lets destroyItem find it and remove it
			// later.
			owner.setObjectForPosition(view, position);
		} else if (position == 1) {
			view = new ImageView(context);
			ImageView iv_image = (ImageView) view;

			if (imageUrl != null && !imageUrl.isEmpty()) {
				// With sublevelId "7" and imageUrl "q.png", the URL is the level-images base
				// followed by "/7/q.png".
				String fullImageUrl = Control.URL_LEVEL_IMAGES + "/" + sublevelId + "/" + imageUrl;
				MyLog.Log(fullImageUrl);
				UrlImageViewHelper.setUrlDrawable(iv_image, fullImageUrl, R.drawable.image_loading_placeholder);
			}

			container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
			owner.setObjectForPosition(view, position);
		}

		// For any position other than 0 or 1, no page is added and null is returned.
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		if (view instanceof OutlineContainer) {
			// A wrapped page is the wrapper's first child, so the child is compared with obj
			// instead of the wrapper.
			return ((OutlineContainer) view).getChildAt(0) == obj;
		} else {
			return view == obj;
		}
	}

	@Override
	public Drawable getIconDrawable(int index) {
		// mutate() gives this drawable its own state, so the size and color set here don't change
		// other uses of the circle resource. The index is ignored, and every dot is a 10dp circle.
		GradientDrawable bgShape = (GradientDrawable) StoxApplication.getAppContext().getResources().getDrawable(R.drawable.shape_circle).mutate();
		bgShape.setSize(Util.convertDpToPixel(10), Util.convertDpToPixel(10));
		bgShape.setColor(dotColor);
		return bgShape;
	}

}
