/*
 * Builds a themed image block with a caption. It inflates its own layout, then loads the image
 * from a bundled drawable or, when none matches, from a web URL built from the sublevel id.
 */
package io.welvalia.core.page.block;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import io.welvalia.app.R;
import io.welvalia.util.Control;
import io.welvalia.util.MyLog;
import io.welvalia.util.Theme;

public class ImageBlockView extends RelativeLayout{
	private Context context;
	private ImageView iv_image;
	private TextView tv_caption;
	
	public ImageBlockView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	public ImageBlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ImageBlockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	/**
	 * Every constructor calls this, so iv_image and tv_caption are set before setCaption or
	 * setImageDrawable is used.
	 */
	public void init(){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.misc_block_image, this);
		
		//get other stuff
		iv_image = (ImageView) findViewById(R.id.iv_image);
		tv_caption = (TextView) findViewById(R.id.tv_caption);
		
		tv_caption.setTextColor(Theme.getColorByKey(Theme.KEY_CONTENT_COLOR));
		tv_caption.setTypeface(Theme.getTypefaceByKey(Theme.KEY_CONTENT_TYPEFACE));
	}
	
	public void setCaption(String caption){
		tv_caption.setText(caption);
	}
	
	/**
	 * Only names that contain a dot are handled. For "chart.png" it looks up "drawable/chart" in
	 * this app's package; a result of 0 means there is no such resource, so the full name is
	 * fetched from URL_LEVEL_IMAGES/sublevelId/chart.png, with a loading placeholder shown
	 * meanwhile. A name without a dot leaves the current image unchanged.
	 */
	public void setImageDrawable(String imgName, int sublevelId){
	//find the drawable or use url image view helper to get the web one
		
		if (imgName.contains(".")){
			String imgNameNoExt = imgName.substring(0, imgName.lastIndexOf('.'));
	
			String uri = "drawable/"+imgNameNoExt;
			
			int imageResource = getResources().getIdentifier(uri, null, context.getPackageName());
			if (imageResource == 0){
				String imageUrl = Control.URL_LEVEL_IMAGES+"/"+ sublevelId +"/"+ imgName;
				MyLog.Log(imageUrl);
				UrlImageViewHelper.setUrlDrawable(iv_image, imageUrl, R.drawable.image_loading_placeholder);
			}
			else{
				Drawable image = getResources().getDrawable(imageResource);
				iv_image.setImageDrawable(image);
			}
		}
		
		
		
	}
}
