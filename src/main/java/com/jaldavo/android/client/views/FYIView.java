/*
 * Draws a tappable card that shows either a wide image centered on black, or a compact layout with
 * a colored square holding a thumbnail beside a bold title and wrapped body text. Display carries
 * the content and is built from a LocationFYI, from a PointOfInterest, or as a default with a
 * bundled logo. setDisplay swaps the content, and onDraw looks up a missing image by URL in the
 * shared ImageQueue. imageQueueLoad redraws when that URL finishes loading, but only between
 * onResume and onPause, which register and unregister the view with the queue. A touch-down passes
 * the display's non-empty URL to the Callback.
 */
package com.jaldavo.android.client.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaldavo.android.client.application.ImageQueue;
import com.jaldavo.android.client.data.LocationFYI;
import com.jaldavo.android.client.data.PointOfInterest;

import java.io.InputStream;

public class FYIView extends View implements ImageQueue.Callback {
	/**
	 * Receives the view and the display's URL on a touch-down; it is only called when the URL is
	 * non-empty.
	 */
	public interface Callback {
		abstract void fyiClicked(FYIView view,String url);
	}
	
	/**
	 * The outer view reads these fields directly rather than through getters.
	 */
	public static class Display {
		private String fTitle;
		private String fText;
		private int fColor;
		private String fURL;
		private Bitmap fImage;
		private String fImgUrl;
		private int fPoiIdent;
		
		/**
		 * The image stays null here, so onDraw fetches it from fImgUrl through the queue.
		 */
		public Display(LocationFYI fyi) {
			fTitle = fyi.getTitle();
			fText = fyi.getText();
			fImage = null;
			fImgUrl = fyi.getImg_url();
			fColor = 0xFF3D9CCC;
			fURL = fyi.getUrl();
		}		

		/**
		 * An empty blurb falls back to the address, and an empty image URL falls back to the icon
		 * URL; only this constructor sets fPoiIdent, so the others leave it 0.
		 */
		public Display(PointOfInterest poi) {
			fTitle = poi.getName();
			fText = poi.getBlurb();
			fPoiIdent = poi.getIdent();
			if (fText == null || fText.length() == 0) {
				fText = poi.getAddress();
			}
			
			fImage = null;
			
			fImgUrl = poi.getV2image();
			if (fImgUrl == null || fImgUrl.length() == 0) {
				fImgUrl = poi.getV2icon();
			}
			
			fColor = poi.getV2color();
			fURL = poi.getUrl();
		}		
		
		/**
		 * The logo is decoded from a resource beside the class; any exception while loading leaves
		 * fImage null.
		 */
		public Display() {
			fTitle = null;
			fText = null;
			fColor = 0xFF3D9CCC;
			fURL = "http://www.tourguide.example/";
			
			try {
				InputStream is = FYIView.class.getResourceAsStream("utour_logo.png");
				fImage = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception e) {
				
			}
		}
		
		public int getPoiIdent(){
			return fPoiIdent;
		}
	}
	
	public FYIView(Context context) {
		super(context);
		internalInit();
	}

	public FYIView(Context context, AttributeSet attrs) {
		super(context, attrs);
		internalInit();
	}
	
	/**
	 * Starting with the default Display gives onDraw content before setDisplay is ever called.
	 */
	private void internalInit() {
		fCallback = null;
		fDisplay = new Display();
	}
	
	public void onResume() {
		ImageQueue.sharedQueue().addCallback(this);
	}
	
	public void onPause() {
		ImageQueue.sharedQueue().removeCallback(this);
	}
	
	private Callback fCallback;
	private Display fDisplay;
	/**
	 * Comes from Display.fImage, or is filled lazily from the queue in onDraw or imageQueueLoad.
	 */
	private Bitmap fDisplayImage;

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint tp = new TextPaint();
		tp.setAntiAlias(true);
		tp.setColor(0xff000000);
		
		canvas.drawColor(0xFF94A6B3);
		Path path = new Path();
		
		// The card is inset 4px on every side with 6px corner radii; if the rounded path throws, a
		// plain rectangle is used.
		RectF rect = new RectF(4.0f, 4.0f, getWidth() - 4, getHeight() - 4);
		
		try {
			path.addRoundRect(rect, 6.0f, 6.0f, Path.Direction.CW);
		}
		catch (Exception e) {
			path.addRect(rect, Path.Direction.CW);
		}
		
		// Paired with the restore after the try, so the clip is gone before the outline is
		// stroked.
		canvas.save();
		
        boolean drawDefault = true;
        
		try {
			canvas.clipPath(path);
			
			// If the lookup yields nothing, the compact layout is drawn until imageQueueLoad
			// supplies the image.
			if (fDisplayImage == null && fDisplay.fImgUrl != null) {
				fDisplayImage = ImageQueue.sharedQueue().imageFromURL(fDisplay.fImgUrl);
			}
			
			// Images wider than 240px fill the card centered on black; for example, a 300x80 image
			// in a 320x100 view lands at (10,10).
			if (fDisplayImage != null && fDisplayImage.getWidth() > 240) {
				drawDefault = false;
				canvas.drawColor(0xFF000000);
				float x = (getWidth() - fDisplayImage.getWidth()) / 2;
				float y = (getHeight() - fDisplayImage.getHeight()) / 2;
				canvas.drawBitmap(fDisplayImage, x, y, tp);
			}
			
			if (drawDefault) {
			
				canvas.drawColor(0xFFEEEEEE);
				
				canvas.save();
				
				// The color square spans x 5 to 55, and this clip keeps the thumbnail inside it.
				canvas.clipRect(5, 5, 55,getHeight() - 5);
				
				canvas.drawColor(fDisplay.fColor);
				
				if (fDisplayImage != null) {
					// Draw the logo
					int w = fDisplayImage.getWidth();
					int h = fDisplayImage.getHeight();
					
					int dW = 50, dH = 50;
					
					// Fits the image into 50x50 and keeps its aspect ratio, multiplying before
					// dividing in integer math; for example, 100x40 becomes 50x20 and is drawn at
					// left 5, top 20.
					if (w > dW) {
						h *= dW;
						h /= w;
						w = dW;					
					}
					
					if (h > dH) {
						w *= dH;
						w /= h;
						h = dH;
					}
					
					int left = (dW - w) / 2 + 5;
					int top = (dH - h) / 2 + 5;
					canvas.drawBitmap(fDisplayImage, new Rect(0, 0, fDisplayImage.getWidth(), fDisplayImage.getHeight()),
							new Rect(left,top, left + w, top + h), tp);
				}
												
				canvas.restore();
				
				tp.setTypeface(Typeface.DEFAULT_BOLD);
				tp.setTextSize(14.0f);
				tp.setColor(0xFF333333);
				
				// The text column starts at x 60 and leaves 10px on the right.
				int rectWidth = getWidth() - 70;
				
				BoringLayout.Metrics m = new BoringLayout.Metrics();
				
				// The title is a single line, cut with an ellipsis at the column width.
				Layout title = new BoringLayout(fDisplay.fTitle, tp, rectWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, m, false, TextUtils.TruncateAt.END, rectWidth);
				
				canvas.save();
				canvas.translate(60.0f, 19.0f);
				title.draw(canvas);
				canvas.restore();
				
				tp.setColor(0xFF333333);
				tp.setTypeface(Typeface.DEFAULT);
				tp.setTextSize(12.0f);
				
				// The body wraps to the column width, and lines that run past the card are cut by
				// the clip path.
				StaticLayout body = new StaticLayout(fDisplay.fText, 0, fDisplay.fText.length(), tp, rectWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false, TextUtils.TruncateAt.END, rectWidth);
				
				canvas.save();
				canvas.translate(60.0f, 23.0f);
				body.draw(canvas);
				canvas.restore();		
				
				// Shades the lower half with black that gets slightly darker toward the bottom.
				Shader shader = new LinearGradient(0.0f, getHeight() / 2.0f, 0, getHeight() - 5, 0x11000000, 0x33000000, Shader.TileMode.CLAMP);
				tp.setShader(shader);
				
				canvas.drawRect(0.0f, getHeight() / 2, getWidth(), getHeight(), tp);
				
				tp.setShader(null);
			}
		}
		catch (Throwable t) {
			// Any throwable while drawing content falls back to a plain light fill inside the
			// border.
			tp.setStyle(Paint.Style.FILL);
			tp.setColor(0xFFEEEEEE);
			tp.setShader(null);
            canvas.drawRect(6.0f, 6.0f, getWidth() - 6, getHeight() - 6, tp);
		}
		
		canvas.restore();
		
		// Draw the outside of the path
		tp.setStyle(Paint.Style.STROKE);
		tp.setStrokeWidth(2.0f);
		
		// The 2px border is dark from mid-height and fades to grey near the bottom.
		Shader shader = new LinearGradient(0.0f, getHeight() / 2.0f, 0, getHeight() - 10, 0xFF000000, 0xFFB3B3B3, Shader.TileMode.CLAMP);		
		tp.setShader(shader);
					
		canvas.drawPath(path, tp);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN fires the callback, but returning true consumes every event of the
		// gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (fDisplay != null) {
				String url = fDisplay.fURL;
				
				if (fCallback != null && url != null && url.length() > 0) {
					fCallback.fyiClicked(this,url);
				}					
			}
		}

		return true;
	}	

	/**
	 * Image handling amounts to copying display.fImage; when that is null, the next onDraw fetches
	 * from fImgUrl.
	 */
	public void setDisplay(Display display) {
		fDisplay = display;
		
		if (display.fImage != null) {
			fDisplayImage = display.fImage;
		}
		else {
			fDisplayImage = null;
		}
		
		invalidate();
	}
	
	public int getPoiIdent(){
		return fDisplay != null ? fDisplay.getPoiIdent() : -1;
	}

	public Callback getCallback() {
		return fCallback;
	}
	
	public void setCallback(Callback callback) {
		fCallback = callback;
	}

	@Override
	public void imageQueueLoad(ImageQueue queue, String url) {
		// Loads of other URLs are ignored, so a stale request cannot replace the current image.
		if (url.equals(fDisplay.fImgUrl)) {
			fDisplayImage = queue.imageFromURL(url);
			invalidate();
		}
	}
}
