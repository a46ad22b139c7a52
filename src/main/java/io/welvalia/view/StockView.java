/*
 * A row that shows one stock. init inflates misc_stock_view into itself and gives the ticker,
 * name, price and change labels the header typeface. setStock stores the stock and calls
 * loadStockInfo to fill them. loadStockInfo looks the views up again rather than keeping them in
 * fields, so setStock can be called again to show a different stock in the same row.
 */
package io.welvalia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.welvalia.app.R;
import io.welvalia.core.Stock;
import io.welvalia.util.Theme;

public class StockView extends RelativeLayout {
	
	private Context context;

	private Stock stock;

	public StockView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public StockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public StockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	/**
	 * stock must be non-null, because loadStockInfo calls its getters straight away.
	 */
	public void setStock(Stock stock)
	{
		this.stock = stock;
		loadStockInfo();
	}
	
	public Stock getStock()
	{
		return this.stock;
	}
	
	public void init()
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.misc_stock_view, this);
		
		TextView tv_ticker = (TextView) findViewById(R.id.tv_ticker);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_price = (TextView) findViewById(R.id.tv_price);
		TextView tv_change = (TextView) findViewById(R.id.tv_change);
		ImageView iv_ticker_circle = (ImageView) findViewById(R.id.iv_ticker_circle);
		
		Typeface tf_header = Theme.getTypefaceByKey(Theme.KEY_PRIMARY_HEADER_TYPEFACE);
		
		tv_ticker.setTypeface(tf_header);
		tv_name.setTypeface(tf_header);
		tv_price.setTypeface(tf_header);
		tv_change.setTypeface(tf_header);
	}
	
    @SuppressLint("NewApi")
    private void loadStockInfo() {
    	TextView tv_ticker = (TextView) findViewById(R.id.tv_ticker);
    	TextView tv_name = (TextView) findViewById(R.id.tv_name);
    	TextView tv_price = (TextView) findViewById(R.id.tv_price);
    	TextView tv_change = (TextView) findViewById(R.id.tv_change);
    	ImageView iv_ticker_color = (ImageView) findViewById(R.id.iv_ticker_circle);
    	
    	tv_ticker.setText(stock.getTicker());
    	tv_name.setText(stock.getName());
    	// The price is appended to a dollar sign by string concatenation, so it appears in
    	// whatever form its String value takes.
    	tv_price.setText("$" + stock.getPrice());
    	tv_change.setText(stock.getChange());
    	
        // Each row mutates its own copy of the circle shape, so the many StockViews built by
        // LeftDrawerView each keep their own stock's color.
        GradientDrawable bgShape = (GradientDrawable)context.getResources().getDrawable(R.drawable.shape_circle).mutate();
        bgShape.setColor(stock.getColor());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        	iv_ticker_color.setBackground(bgShape);
        } else {
        	iv_ticker_color.setBackgroundDrawable(bgShape);
        }
    }
}
