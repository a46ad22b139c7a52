/*
 * Shows a fixed list of three feedback phrases, added in the constructor in row order. Each row
 * gets the theme's content typeface and color, and a plus or minus icon chosen from its text.
 */
package io.welvalia.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.welvalia.app.R;
import io.welvalia.fragment.CommentFragment;
import io.welvalia.util.Theme;

import java.util.ArrayList;

public class FeedbackListAdapter extends BaseAdapter {

	ArrayList<String> feedbackStrings = new ArrayList<String>();
	CommentFragment cf;
	LayoutInflater inflater;

	public FeedbackListAdapter(CommentFragment cf) {
		this.cf = cf;
		inflater = (LayoutInflater) cf.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		feedbackStrings.add("in a good place");
		feedbackStrings.add("hard to understand");
		feedbackStrings.add("not very useful");
	}

	@Override
	public int getCount() {
		return feedbackStrings.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the phrase.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String feedbackString = feedbackStrings.get(position);
		View vi = convertView;		
		if (convertView == null) {
			// Inflated only when no recycled row is given; reused rows are fully reset below.
			vi = inflater.inflate(R.layout.misc_feedback_list_item, parent, false);
		}

		final TextView tv_feedback_string = (TextView) vi.findViewById(R.id.tv_feedback_string);
		final ImageView iv_feedback_img = (ImageView) vi.findViewById(R.id.iv_feedback_img);

		Typeface tf = Theme.getTypefaceByKey(Theme.KEY_CONTENT_TYPEFACE);
		tv_feedback_string.setTypeface(tf);
		
		int c_content = Theme.getColorByKey(Theme.KEY_CONTENT_COLOR);
		tv_feedback_string.setTextColor(c_content);
		
		tv_feedback_string.setText(feedbackString);
		
		// The icon depends only on the substring "good": "in a good place" gets the plus icon, and
		// "hard to understand" and "not very useful" get the minus icon.
		if (feedbackString.contains("good")) {
			iv_feedback_img.setImageResource(R.drawable.plus);
		} else {
			iv_feedback_img.setImageResource(R.drawable.minus);
		}
		
		return vi;
	}
	
}
