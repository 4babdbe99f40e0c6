/*
 * Draws one list row for an Affinity record: a rounded icon on the left, a thumbs-up or
 * thumbs-down mark on the right, and the name between them. The caller stores the record with
 * setAffinity, and onDraw reads it on each pass. The icon bitmap comes from the shared ImageQueue
 * by URL, and CommonViewCell supplies the row's measured size.
 */
package com.jaldavo.android.client.views.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.jaldavo.android.client.Map.DrawingSupport;
import com.jaldavo.android.client.application.ImageQueue;
import com.jaldavo.android.client.data.Affinity;
import com.jaldavo.android.client.itourseoul.R;

public class AffinityListViewCell extends CommonViewCell {
	/**
	 * Row data read by onDraw. While it is null the row draws nothing.
	 */
	private Affinity fData;

	public AffinityListViewCell(Context context) {
		super(context);
	}

	public void setAffinity(Affinity data) {
		fData = data;
	}

	public Affinity getAffinity() {
		return fData;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (fData == null)
			return;

		TextPaint textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);

		int xOff = 0;
		int w = getWidth();
		int h = getHeight();

		// Icon square runs from 5 to 39 px (34 px wide). The text column then starts at 49 px,
		// leaving 10 px of gap.
		RectF iconRect = new RectF(5, 5, 39, 39);
		int color = fData.getAffinityColor();
		String imgUrl = fData.getAffinityImgUrl();
		Bitmap bmp = ImageQueue.sharedQueue().imageFromURL(imgUrl);
		DrawingSupport.drawRoundRectIcon(canvas, textPaint, iconRect, color,
				bmp, false);
		xOff += 49;

		Drawable mark = null;
		// The sign of the weight picks the mark: above zero gives thumbs up, below zero thumbs
		// down, and exactly zero gives no mark.
		if (fData.getAffinityWeight() > 0) {
			mark = getResources().getDrawable(R.drawable.thumbsup);
		}
		else if (fData.getAffinityWeight() < 0) {
			mark = getResources().getDrawable(R.drawable.thumbsdown);
		}

		if (mark != null) {
			int markW = mark.getIntrinsicWidth();
			int markH = mark.getIntrinsicHeight();
			// Centres the mark vertically and keeps it 8 px from the right edge. For example, h=44
			// and markH=20 give top=12.
			int top = (h - markH) / 2;
			mark.setBounds(w - markW - 8, top, w - 8, top + markH);
			mark.draw(canvas);
		}

		// Name width is whatever is left after the icon column, minus 75 px kept free for the
		// mark. With w=320 that gives 320-49-75=196.
		int maxWidth = w - xOff;
		maxWidth -= 75;

		textPaint.setTextSize(16);
		String name = fData.getAffinityName();

		BoringLayout.Metrics metrics = new BoringLayout.Metrics();
		// BoringLayout with TruncateAt.END puts an ellipsis on a name wider than maxWidth, so it
		// stays on one line.
		Layout nameTextLayout = new BoringLayout(name, textPaint, maxWidth,
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, metrics, false,
				TextUtils.TruncateAt.END, maxWidth);

		textPaint.setColor(0xffffffff);
		canvas.save();
		// Moves the origin so the layout draws at x=49, 28 px down. Save and restore keep the
		// shift out of later drawing.
		canvas.translate(xOff, 28);
		nameTextLayout.draw(canvas);
		canvas.restore();
	}
}
