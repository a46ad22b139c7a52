/*
 * Builds a drag-and-drop answer tile by inflating misc_dd_answer_view into itself, styling the
 * label with the header typeface in white, and starting outside any key. setAnswer records the
 * text and color and calls notifyDataChanged. That method copies the text into the label and the
 * tag and paints the color block with a rounded rectangle. init must have run first, because
 * notifyDataChanged uses the views it finds.
 */
package io.welvalia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.welvalia.app.R;
import io.welvalia.util.Theme;

/**
 * Answer tile made of a label and a colored block. inKey is true while it sits in a key, and the
 * tag always equals the answer text.
 */
public class DragDropAnswerView extends RelativeLayout {
	
	private Context context;

	private TextView tv_answer;
	private View v_color;
	
	private String answer;
	private Boolean inKey;
	private int color;

	public DragDropAnswerView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public DragDropAnswerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public DragDropAnswerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	public void setAnswer(String answer, int color)
	{
		this.answer = answer;
		this.color = color;
		notifyDataChanged();
	}
	
	public Boolean getInKey() {
		return inKey;
	}

	public void setInKey(Boolean inKey) {
		this.inKey = inKey;
	}
	
	public String getAnswerString()
	{
		return answer;
	}
	

	public void init()
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.misc_dd_answer_view, this);
		
		// Starting inKey at false makes getInKey return false rather than null for a tile that has
		// never been placed.
		setInKey(false);
		tv_answer = (TextView) findViewById(R.id.tv_answer);
		v_color = findViewById(R.id.v_color);
		
		Typeface tf = Theme.getTypefaceByKey(Theme.KEY_PRIMARY_HEADER_TYPEFACE);
		
		tv_answer.setTypeface(tf);
		tv_answer.setTextColor(Color.WHITE);
	}
	
    @SuppressLint("NewApi")
	public void notifyDataChanged()
    {
    	tv_answer.setText(answer);
    	this.setTag(answer);
    	
		// A fresh mutated copy of the shape is made on each call, so every tile's block keeps its
		// own color.
		GradientDrawable roundedRect = (GradientDrawable) getResources().getDrawable(R.drawable.misc_rect_no_shadow).mutate();
		roundedRect.setColor(color);

	  	// The padding of this layout is saved before the block's background is set and written
	  	// back after it.
	  	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
  	      int pl = this.getPaddingLeft();
  	      int pr = this.getPaddingRight();
  	      int pt = this.getPaddingTop();
  	      int pb = this.getPaddingBottom();
	      v_color.setBackground(roundedRect); 
	      this.setPadding(pl, pt, pr, pb ); 
	  	} else {
	      v_color.setBackgroundDrawable(roundedRect);
	  	} 
    }
    
	public void collapseAnim()
	{}
	
	public void expandAnim()
	{}
}
