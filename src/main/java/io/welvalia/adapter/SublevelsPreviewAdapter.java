/*
 * Feeds a list of a level's sublevels. Row 0 is a header whose message depends on the level's
 * stored status, and each later row shows one sublevel, so list position p maps to sublevel index
 * p-1. A sublevel row is either inflated or reused from a recycled row tagged with its Sublevel.
 * It is then styled from Theme and colored by the sublevel's completion state read from
 * LocalMemory. Items and ids are just the positions.
 */
package io.welvalia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import io.welvalia.app.R;
import io.welvalia.base.StoxApplication;
import io.welvalia.core.Level;
import io.welvalia.core.Sublevel;
import io.welvalia.core.page.FrontCoverFragment;
import io.welvalia.util.LocalMemory;
import io.welvalia.util.MyLog;
import io.welvalia.util.Theme;
import io.welvalia.util.Util;
import io.welvalia.view.CircleView;

import java.util.ArrayList;

public class SublevelsPreviewAdapter extends BaseAdapter {

	FrontCoverFragment fcf;
	LayoutInflater inflater;
	/**
	 * The constructor replaces this empty list with the level's own list.
	 */
	ArrayList<Sublevel> sublevels = new ArrayList<Sublevel>();
	String placeholderString = "Placeholder";
	Level level;

	public SublevelsPreviewAdapter(FrontCoverFragment fcf, Level level) {
		this.fcf = fcf;
		this.level = level;
		sublevels = level.getSublevels();
		// The inflater comes from the fragment's activity, so the fragment must be attached when
		// the adapter is built.
		inflater = (LayoutInflater) fcf.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Adds one row for the header, so three sublevels give four rows.
		return sublevels.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a Sublevel.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi;
		if (position == 0) { /* Header text describing the level status */
			// Builds the header anew on every call and never reuses convertView.
			TextView view = new TextView(StoxApplication.getAppContext());
			vi = view;

			Typeface tf = Theme.getTypefaceByKey(Theme.KEY_PRIMARY_HEADER_TYPEFACE);
			view.setTypeface(tf);
			view.setPadding(50, 50, 50, 50);
			view.setTextColor(Color.BLACK);
			view.setGravity(Gravity.CENTER);
			// Reads the status again for each branch. 2 picks the resume message, 1 the complete
			// message and 0 the start message.
			if (LocalMemory.getLevelStatus(level.getId()) == 2) {
				view.setText(
						Html.fromHtml("<font color='#3498db'>Resume</font> where you last left off or pick a <font color='#3498db'>Sublevel</font> to start at.")
				);
			} else if (LocalMemory.getLevelStatus(level.getId()) == 1) {
				view.setText(
						Html.fromHtml("This level is complete. If you'd like, pick a <font color='#3498db'>Sublevel</font> to review.")
				);
			} else if (LocalMemory.getLevelStatus(level.getId()) == 0) {
				view.setText(
						Html.fromHtml("Tap <font color='#2ecc71'>Start</font> to begin.")
				);
			} else { /* Error, level should be locked so this code shouldn't be accessible */
				view.setText(Html.fromHtml("This Level should be locked..."));
			}

		} else {
			// Position 1 is the first sublevel, index 0.
			Sublevel sublevel = sublevels.get(position-1);

			vi = convertView;
			// The header is a plain TextView, so only a recycled sublevel row is reused.
			if (convertView == null || !(convertView.getTag() instanceof Sublevel)) {
				// parent is passed only to get layout params. The list attaches the row itself.
				vi = inflater.inflate(R.layout.misc_sublevel_list_item, parent, false);
			}

			ImageView iv_sublevel_image = (ImageView) vi.findViewById(R.id.iv_sublevel_image);
			TextView tv_sublevel_name = (TextView) vi.findViewById(R.id.tv_sublevel_name);
			TextView tv_sublevel_description = (TextView) vi.findViewById(R.id.tv_sublevel_description);
			TextView tv_sublevel_number = (TextView) vi.findViewById(R.id.tv_sublevel_number);
			RelativeLayout rl_sublevel_number = (RelativeLayout) vi.findViewById(R.id.rl_sublevel_number_indicator);
			CircleView cv_circle = (CircleView) vi.findViewById(R.id.v_circle);
			RelativeLayout rl_back = (RelativeLayout) vi.findViewById(R.id.rl_back);

			Typeface tf_header = Theme.getTypefaceByKey(Theme.KEY_PRIMARY_HEADER_TYPEFACE);
			Typeface tf_content = Theme.getTypefaceByKey(Theme.KEY_CONTENT_TYPEFACE);
			// The same content color and typefaces are applied on every call, so a reused row
			// never keeps another row's styling.
			int c_content = Theme.getColorByKey(Theme.KEY_CONTENT_COLOR);

			tv_sublevel_name.setTextColor(c_content);
			tv_sublevel_name.setTypeface(tf_header);
			tv_sublevel_description.setTextColor(c_content);
			tv_sublevel_description.setTypeface(tf_content);
			tv_sublevel_number.setTypeface(tf_header);

			tv_sublevel_name.setText(sublevel.getName());
			tv_sublevel_description.setText(sublevel.getDescription());
			// Leaves the number label empty for every row.
			tv_sublevel_number.setText("");

			// This level color is always overwritten below by the completion-state color.
			cv_circle.setColor(level.getColor());
			cv_circle.setStroke(10, Color.parseColor("#ecf0f1"));

			// Counts the literal "false" as no image, like null and empty. In that case the number
			// indicator shows instead of the picture.
			if (sublevel.getImage() != null && !sublevel.getImage().isEmpty() && !sublevel.getImage().equals("false")) {
				MyLog.Log(sublevel.getImage());
				// The hourglass drawable shows until the download finishes.
				UrlImageViewHelper.setUrlDrawable(iv_sublevel_image, sublevel.getImage(), R.drawable.hourglass);
				rl_sublevel_number.setVisibility(View.INVISIBLE);
				iv_sublevel_image.setVisibility(View.VISIBLE);
			} else {
				rl_sublevel_number.setVisibility(View.VISIBLE);
				iv_sublevel_image.setVisibility(View.INVISIBLE);
			}

			// Only the last row gets a 10dp bottom padding, and any other row none; its other
			// paddings are kept as they are.
			if (position == getCount()-1) {
				// Reads the other three paddings back so that only the bottom one changes.
				int paddingLeft = vi.getPaddingLeft();
				int paddingRight = vi.getPaddingRight();
				int paddingTop = vi.getPaddingTop();
				vi.setPadding(paddingLeft, paddingTop, paddingRight, Util.convertDpToPixel(10));
			} else {
				vi.setPadding(vi.getPaddingLeft(), vi.getPaddingTop(), vi.getPaddingRight(), 0);
			}

			// Completion 0 uses the theme primary color on a white card and 1 uses a fixed color
			// on a white card. Any other value uses a third color, replaces the description with
			// "Sublevel locked" and picks the gray card.
			if (LocalMemory.getSublevelComplete(Integer.toString(sublevel.getId())) == 0) {
				cv_circle.setColor(Theme.getColorByKey(Theme.KEY_PRIMARY_COLOR));
				rl_back.setBackgroundResource(R.drawable.misc_white_rect_with_shadow_and_radius);
			} else if (LocalMemory.getSublevelComplete(Integer.toString(sublevel.getId())) == 1) {
				cv_circle.setColor(Color.parseColor("#2ecc71"));
				rl_back.setBackgroundResource(R.drawable.misc_white_rect_with_shadow_and_radius);
			} else {
				cv_circle.setColor(Color.parseColor("#95a5a6"));
				tv_sublevel_description.setText("Sublevel locked");
				rl_back.setBackgroundResource(R.drawable.misc_gray_rect_with_shadow_and_radius);
			}

			// Tagging the row with its Sublevel is what lets the check above reuse it on a later
			// call.
			vi.setTag(sublevel);
		}
		return vi;
	}
}
