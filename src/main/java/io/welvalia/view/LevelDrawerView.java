/*
 * A level header panel that inflates misc_level_drawer_view into itself. It styles the level name
 * with the header typeface and the level number with the content typeface, then fills in
 * placeholder text and a fixed color block. Nothing in the class changes them afterwards, since
 * the views are kept only in local variables.
 */
package io.welvalia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.welvalia.app.R;
import io.welvalia.util.Theme;

public class LevelDrawerView extends RelativeLayout {
	
	private Context context;

	public LevelDrawerView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public LevelDrawerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public LevelDrawerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	public void init()
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.misc_level_drawer_view, this);
		
		TextView tv_level_name = (TextView) this.findViewById(R.id.tv_level_name);
		TextView tv_level_number = (TextView) this.findViewById(R.id.tv_level_number);
		View v_color = this.findViewById(R.id.v_color);
		
		Typeface tf_header 			= Theme.getTypefaceByKey(Theme.KEY_PRIMARY_HEADER_TYPEFACE);
		Typeface tf_content			= Theme.getTypefaceByKey(Theme.KEY_CONTENT_TYPEFACE);
		
		tv_level_name.setTypeface(tf_header);
		tv_level_number.setTypeface(tf_content);
		
		tv_level_name.setText("No Level Set");
		tv_level_number.setText("Level _");
		
		// The color is parsed from a literal rather than taken from Theme, so it does not follow
		// the theme's colors.
		v_color.setBackgroundColor(Color.parseColor("#95a5a6"));
	}
}
