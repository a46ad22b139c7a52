/*
 * A key row for the drag-and-drop exercise. init inflates misc_dd_key_view into itself, empties
 * the right-hand container and styles the key label with the content typeface in black. Answer
 * tiles move in through setAnswerView and out through removeAnswerView, and these two methods keep
 * the occupied flag in step with the container.
 */
package io.welvalia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.welvalia.app.R;
import io.welvalia.util.Theme;

/**
 * Key row with a label and a right-hand container that holds an answer tile. occupied becomes true
 * in setAnswerView and false again in removeAnswerView.
 */
public class DragDropKeyView extends RelativeLayout {
	
	private Context context;
	
	private RelativeLayout rl_right_container;
	private TextView tv_key;
	
	private TextView key;
	private Boolean occupied;
	
	public DragDropKeyView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public DragDropKeyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public DragDropKeyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	public void setKey(String key)
	{
		tv_key.setText(key);
	}
	
	/**
	 * Adds the tile sized to fill the container, without checking occupied. Android rejects a
	 * child that still has a parent, so a tile taken from another key must first be removed there,
	 * for example with removeAnswerView.
	 */
	public void setAnswerView(DragDropAnswerView ddav)
	{
		LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rl_right_container.addView(ddav, rlp);
		occupied = true;
	}
	
	/** Takes the answer tile out of the container and frees the key. */
	public DragDropAnswerView removeAnswerView()
	{
		// Only the first child is taken out; any further children stay in the container.
		DragDropAnswerView ddav = (DragDropAnswerView) rl_right_container.getChildAt(0);
		rl_right_container.removeView(ddav);
		occupied = false;
		return ddav;
	}
	
	public Boolean getOccupied()
	{	
		return occupied;
	}

	public void init()
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.misc_dd_key_view, this);
		
		occupied = false;
		
		rl_right_container 	= (RelativeLayout) findViewById(R.id.rl_right_container);
		// Clearing any children supplied by the layout makes the container match occupied = false.
		rl_right_container.removeAllViews();
		tv_key = (TextView) findViewById(R.id.tv_key);
			
		Typeface tf = Theme.getTypefaceByKey(Theme.KEY_CONTENT_TYPEFACE);
			
		tv_key.setTypeface(tf);
		tv_key.setTextColor(Color.BLACK);
	}
}
