/*
 * Draws one search-category row: a coloured icon loaded by URL, the category name, and a
 * drill-down arrow when the category has children. Each row registers itself with the shared
 * ImageQueue when it is built and unregisters when it leaves the window. When an image load
 * completes for the URL it last drew, the row redraws. A press that starts in the right 50 px of a
 * row with children is taken over, and when it is lifted the activity's doDrillDown is called.
 */
package com.jaldavo.android.client.views.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.jaldavo.android.client.Map.DrawingSupport;
import com.jaldavo.android.client.application.ImageQueue;
import com.jaldavo.android.client.application.SearchInformation;
import com.jaldavo.android.client.itourseoul.Activity.SubSearchActivity;
import com.jaldavo.android.client.itourseoul.R;

public class SearchViewCell extends CommonViewCell implements ImageQueue.Callback {
	private SearchInformation.Category fLabel;
	/**
	 * Receives drill-down requests. It must be set before a touch reaches the arrow area, because
	 * it is dereferenced on ACTION_UP.
	 */
	private SubSearchActivity fActivity;
	/**
	 * True while a press that began on the arrow area is being tracked, from ACTION_DOWN until
	 * ACTION_UP or ACTION_CANCEL.
	 */
	private boolean fHandle = false;
	private Drawable fIcon;
	/**
	 * URL of the icon used in the last draw. It is compared with finished image loads to decide
	 * whether to redraw.
	 */
	private String fImgUrl;

	public SearchViewCell(Context context) {
		super(context);

		fIcon = getResources().getDrawable(R.drawable.drilldown);
		ImageQueue.sharedQueue().addCallback(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ImageQueue.sharedQueue().removeCallback(this);
	}

	public void setCategory(SearchInformation.Category label) {
		fLabel = label;
	}

	public void setCategoryCallback(SubSearchActivity activity) {
		fActivity = activity;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (fLabel == null)
			return;

		TextPaint textPaint = new TextPaint();
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setTextSize(16.0f);
		textPaint.setAntiAlias(true);

		int xOff = 0;
		int w = getWidth();

		RectF iconRect = new RectF(5, 5, 39, 39);
		int color = fLabel.getColor();
		// Stored before the lookup, so a later load for this URL can trigger invalidate and redraw
		// with the fetched bitmap.
		fImgUrl = fLabel.getImgUrl();

		Bitmap bmp = ImageQueue.sharedQueue().imageFromURL(fImgUrl);
		DrawingSupport.drawRoundRectIcon(canvas, textPaint, iconRect, color,
				bmp, false);
		xOff += 49;

		// Name width keeps 50 px free on the right for the drill-down arrow. With w=320:
		// 320-49-50=221.
		int maxWidth = w - xOff - 50;

		String name = fLabel.getName();

		BoringLayout.Metrics metrics = new BoringLayout.Metrics();
		Layout nameTextLayout = new BoringLayout(name, textPaint, maxWidth,
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, metrics, false,
				TextUtils.TruncateAt.END, maxWidth);

		textPaint.setColor(0xffffffff);
		canvas.save();
		canvas.translate(xOff, 25);
		nameTextLayout.draw(canvas);
		canvas.restore();

		if (fLabel.hasChildren()) {
			canvas.save();
			// The arrow is drawn 42 px square, 49 px from the right edge. The touch area checked
			// in onTouchEvent is the right 50 px.
			canvas.translate(w - 49, 1);
			fIcon.setBounds(0, 0, 42, 42);
			fIcon.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (fHandle) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				fActivity.doDrillDown(fLabel);
				fHandle = false;
			}
			else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				fHandle = false;
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Only a press in the arrow area of a row with children is kept here. All other
			// touches go to the default View handling, so row clicks still work.
			if (fLabel.hasChildren() && event.getX() >= getWidth() - 50) {
				fHandle = true;
			}
			else {
				return super.onTouchEvent(event);
			}
		}
		else {
			return super.onTouchEvent(event);
		}

		return true;
	}

	@Override
	public void imageQueueLoad(ImageQueue queue, String url) {
		// The url.equals call is made on the received URL, so it must not be null. Until the first
		// draw sets fImgUrl, no load matches.
		if (url.equals(fImgUrl)) {
			invalidate();
		}
	}
}
