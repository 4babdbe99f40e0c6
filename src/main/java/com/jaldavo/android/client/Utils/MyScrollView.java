/*
 * A ScrollView whose touch handling can be handed to a FlingGallery. While flag is true it scrolls
 * normally; when false, every touch event goes to the gallery instead, so setPoiImage must be
 * called before setFlag(false).
 */
package com.jaldavo.android.client.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.jaldavo.android.client.myViews.FlingGallery;

public class MyScrollView extends ScrollView {

	private boolean flag = true;
	private FlingGallery PoiImage ;


	public MyScrollView(Context context, AttributeSet attrs) { super(context, attrs); }
	public FlingGallery getPoiImage() { return PoiImage; }
	public void setPoiImage(FlingGallery poiImage) { PoiImage = poiImage; }
	public boolean isFlag() { return flag; }
	public void setFlag(boolean flag) { this.flag = flag; }

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if( flag == true )
		{
			return super.onTouchEvent(ev);
		}
		else
		{
			return PoiImage.onGalleryTouchEvent(ev);
		}
	}	


}
