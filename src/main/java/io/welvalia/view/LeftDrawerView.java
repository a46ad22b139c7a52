/*
 * A drawer panel that inflates misc_left_drawer_view and fills it once, during construction, from
 * the user returned by Memory.getUser. It shows the username in the content color and typeface, a
 * heading built from HTML, and one StockView per stock in the user's portfolio. Because init is
 * the only place that reads this data, the user must already be stored in Memory before the view
 * is created.
 */
package io.welvalia.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.welvalia.app.R;
import io.welvalia.core.Stock;
import io.welvalia.core.User;
import io.welvalia.util.Memory;
import io.welvalia.util.MyLog;
import io.welvalia.util.Theme;

public class LeftDrawerView extends RelativeLayout {
	
	Context context;
	
	public LeftDrawerView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public LeftDrawerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public LeftDrawerView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    this.context = context;
	    init();
	}
	
	public void init()
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.misc_left_drawer_view, this);
		
		// If Memory.getUser returns null, the getUsername call below throws NullPointerException.
		User user = Memory.getUser();
		
		final TextView tv_username 		= (TextView) findViewById(R.id.tv_profile_username);
		final ImageView iv_profile_pic 	= (ImageView) findViewById(R.id.iv_profile_pic);
		final TextView tv_progress 		= (TextView) findViewById(R.id.tv_progress);
		final TextView tv_your_stocks 	= (TextView) findViewById(R.id.tv_your_stocks);
		final LinearLayout ll_stocks 	= (LinearLayout) findViewById(R.id.ll_your_stocks);
		
		Typeface tf_content 		= Theme.getTypefaceByKey(Theme.KEY_CONTENT_TYPEFACE);
		Typeface tf_header 			= Theme.getTypefaceByKey(Theme.KEY_PRIMARY_HEADER_TYPEFACE);
		
		tv_username.setTypeface(tf_content);
		tv_progress.setTypeface(tf_header);
		tv_your_stocks.setTypeface(tf_header);
		
		int c_content = Theme.getColorByKey(Theme.KEY_CONTENT_COLOR);
		tv_username.setTextColor(c_content);
		
		tv_username.setText(user.getUsername());
		// Html.fromHtml turns the font tag into a color span, so only the word Stocks takes that
		// color.
		tv_your_stocks.setText(Html.fromHtml("Your <font color=#3498db>Stocks</font>"));
		
		// StockViews are appended to ll_your_stocks in portfolio order. A later change to the
		// portfolio is not shown, since this loop runs only from init.
		for(Stock stock: user.getPortfolio())
		{
			MyLog.Log(stock.getName());
			StockView sv = new StockView(context);
			sv.setStock(stock);
			ll_stocks.addView(sv);
		}
	}
	
	public void updatePortfolio() {
		
	}
	
	public void reloadLayout() {
		
	}
}
