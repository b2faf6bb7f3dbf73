/*
 * Shows a vertical window into a tall blurred bitmap that follows a list's scroll position. The
 * bitmap is scaled to the view's width, keeping its aspect ratio, once the view has a width; until
 * then isZoomed stays false and handleScroll retries. handleScroll works out the crop top from the
 * scroll data, clamps it into the bitmap and shows a view-sized crop.
 */
package com.caltefen.dm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.caltefen.dm.utils.ImageUtil;

public class ScrollBlurImageView extends ImageView 
{
	private Bitmap buttomFlagBlurImage = null;
	private Bitmap adaptedImage;
	private Paint paint = new Paint();
	private int scrollY = 0;
	private boolean isZoomed = false;
	public void setButtomFlagBlurImage(Bitmap bitmap)
	{
		buttomFlagBlurImage = bitmap;
		isZoomed = false; // a new bitmap is scaled anew
		zoomImage();
	}
	private void zoomImage()
	{
		int width = this.getWidth();
		// Example: a 400x800 bitmap in a 1080-wide view gets height 2160. Before layout the width
		// is 0, so the product is 0 and scaling waits.
		int height = (buttomFlagBlurImage.getHeight()*width)/buttomFlagBlurImage.getWidth();
		if(width*height==0)
			return;
		buttomFlagBlurImage = ImageUtil.zoomBitmap(buttomFlagBlurImage, width, height);
		isZoomed = true;
	}
	
	public Bitmap getButtomFlagBlurImage()
	{
		return buttomFlagBlurImage;
	}

	public ScrollBlurImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
	}

	public ScrollBlurImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		_context = context;
	}

	public ScrollBlurImageView(Context context) {
		this(context, null);
		_context = context;
	}
	
	private Context _context = null;
		
	public void handleScroll(int listHeight,int viewPosition,int viewHeight,int viewTop)
	{	
		if(buttomFlagBlurImage == null)
			return;
		if(!isZoomed)
			zoomImage();
		// Example: viewHeight 200, viewPosition 3, viewTop -50, listHeight 1000 and a view height
		// of 1000 give 600 + 50 + 0 = 650.
		int realPosition = viewHeight*viewPosition - viewTop+(listHeight-this.getHeight());
		if(realPosition < 0)
			realPosition = 0;
		// Near the end of the list the crop is held at the bitmap's bottom.
		if(realPosition > buttomFlagBlurImage.getHeight()-this.getHeight())
			realPosition = Math.max(0, buttomFlagBlurImage.getHeight()-this.getHeight());
		// A crop that would still run past the bitmap's bottom throws. The exception is caught,
		// and the previous image stays.
		if (this.getHeight() > 0 && buttomFlagBlurImage != null&&scrollY <= buttomFlagBlurImage.getHeight()-realPosition) {
			try
			{
				// The crop width is the view's width, which matches the scaled bitmap's width.
				adaptedImage = Bitmap.createBitmap(buttomFlagBlurImage, 0, realPosition,
						this.getWidth(), this.getHeight());
				this.setImageBitmap(adaptedImage);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
