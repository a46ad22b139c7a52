/*
 * A banner that reports whether an answer was right, built entirely in code. Every constructor
 * takes the outcome and the message for a wrong answer, uses the application context from
 * StoxApplication rather than a caller's context, and passes both values to init. init inflates
 * misc_interactive_feedback_layout into the view, sets the typefaces, and then fills in either the
 * correct or the incorrect variant.
 */
package io.welvalia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.welvalia.app.R;
import io.welvalia.base.StoxApplication;
import io.welvalia.util.Theme;

public class InteractiveFeedBackView extends RelativeLayout {
	
	Context context;
	Boolean correct;
	String incorrectMessage;
	
	public InteractiveFeedBackView(
			Boolean correct,
			String incorrectMessage) {
		super(StoxApplication.getAppContext());
		init(correct, incorrectMessage);

	}

	public InteractiveFeedBackView(
			AttributeSet attrs, 
			Boolean correct, 
			String incorrectMessage) {
		super(StoxApplication.getAppContext(), attrs);

		init(correct, incorrectMessage);
	}

	public InteractiveFeedBackView(
			AttributeSet attrs, 
			int defStyle, 
			Boolean correct, 
			String incorrectMessage) {
		super(StoxApplication.getAppContext(), attrs, defStyle);
		
		init(correct, incorrectMessage);
	}
	
	/**
	 * correct is unboxed by the if, so a null Boolean throws NullPointerException.
	 * incorrectMessage is used only in the incorrect branch, so a correct result ignores it.
	 */
	public void init(Boolean correct, String incorrectMessage)
	{
		context = StoxApplication.getAppContext();
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.misc_interactive_feedback_layout, this);
		
		
		TextView tv_feedback_main_message = (TextView) this.findViewById(R.id.tv_feedback_main_message);
		TextView tv_feedback_sub_message = (TextView) this.findViewById(R.id.tv_feedback_sub_message);
		ImageView iv_feedback_img = (ImageView) this.findViewById(R.id.iv_feedback_img);
		
		Typeface tf_content 		= Theme.getTypefaceByKey(Theme.KEY_CONTENT_TYPEFACE);
		Typeface tf_header 			= Theme.getTypefaceByKey(Theme.KEY_PRIMARY_HEADER_TYPEFACE);

		tv_feedback_main_message.setTypeface(tf_header);
		tv_feedback_sub_message.setTypeface(tf_content);
		
		if(correct)
		{
			setBackgroundResource(R.drawable.banner_correct);
			// GONE removes the sub-message from the layout, so the correct banner shows only the
			// main line. The incorrect branch sets VISIBLE explicitly rather than relying on the
			// layout's default.
			tv_feedback_sub_message.setVisibility(View.GONE);
			tv_feedback_main_message.setTextColor(Color.parseColor("#49832b"));
			tv_feedback_main_message.setText("You are correct!");
			iv_feedback_img.setBackgroundResource(R.drawable.ui_check);
		} else {
			setBackgroundResource(R.drawable.banner_incorrect);
			tv_feedback_sub_message.setVisibility(View.VISIBLE);
			tv_feedback_main_message.setTextColor(Color.parseColor("#852323"));
			tv_feedback_sub_message.setTextColor(Color.parseColor("#852323"));
			tv_feedback_main_message.setText("You are incorrect.");
			tv_feedback_sub_message.setText(incorrectMessage);
			iv_feedback_img.setBackgroundResource(R.drawable.ui_x);
		}
	}
}
