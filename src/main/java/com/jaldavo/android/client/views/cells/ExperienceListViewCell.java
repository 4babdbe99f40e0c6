/*
 * Draws one list row for an Experience: a square icon, a bold name with a smaller short
 * description below it, and a grey text block at the right. The caller stores the data with
 * setExperience, and onDraw reads it. The icon bitmap comes from the shared ImageQueue, and the
 * text columns are sized from the view width minus the icon column and a right column of at least
 * 60 px.
 */
package com.jaldavo.android.client.views.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.jaldavo.android.client.Map.DrawingSupport;
import com.jaldavo.android.client.application.ImageQueue;
import com.jaldavo.android.client.data.Experience;

public class ExperienceListViewCell extends CommonViewCell {
	/**
	 * Row data read by onDraw. While it is null the row draws nothing.
	 */
	private Experience fExperience;

	public ExperienceListViewCell(Context context) {
		super(context);
	}

	public void setExperience(Experience exp) {
		fExperience = exp;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (fExperience == null)
			return;

		TextPaint textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);

		String distanceText = "";
		textPaint.setTextSize(17);
		int distanceWidth = (int) textPaint.measureText(distanceText);
		// The right column is never narrower than 60 px, and an empty string measures 0, so here
		// it is always 60.
		if (distanceWidth < 60) {
			distanceWidth = 60;
		}

		int xOff = 0;
		int w = getWidth();

		// Icon box is 45 px square, from x 12 to 57. The text column starts at 69.
		RectF iconRect = new RectF(12, 1, 57, 46);
		int color = Color.BLACK;

		Bitmap bmp = ImageQueue.sharedQueue().imageForExperience(fExperience);
		DrawingSupport.drawIcon(canvas, textPaint, iconRect, color, bmp, false);
		xOff += 69;

		// Text column width: with w=320 it is 320-69-60-15=176.
		int maxWidth = w - xOff - distanceWidth - 15;
		Layout textLayout;
		BoringLayout.Metrics metrics;

		textPaint.setTextSize(14);
		String name = fExperience.getName();

		metrics = new BoringLayout.Metrics();
		// Null name or description lines are skipped, and the remaining line keeps its fixed y
		// position.
		if (name != null) {
			textLayout = new BoringLayout(name, textPaint, maxWidth,
					Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, metrics, false,
					TextUtils.TruncateAt.END, maxWidth);

			textPaint.setColor(0xffffffff);
			canvas.save();
			canvas.translate(xOff, 20);
			textLayout.draw(canvas);
			canvas.restore();
		}

		textPaint.setTextSize(10);
		String addr = fExperience.getshort_description();

		metrics = new BoringLayout.Metrics();
		if (addr != null) {
			textLayout = new BoringLayout(addr, textPaint, maxWidth,
					Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, metrics, false,
					TextUtils.TruncateAt.END, maxWidth);

			// Description uses a light grey at 10 px size, so it reads below the white 14 px name.
			textPaint.setColor(0xffdddddd);
			canvas.save();
			canvas.translate(xOff, 36);
			textLayout.draw(canvas);
			canvas.restore();
		}

		// Right column starts 10 px past the text column. With w=320 it begins at x=255 and is
		// 320-255-10=55 px wide.
		xOff += maxWidth + 10;
		maxWidth = w - xOff - 10;
		textPaint.setTextSize(17);
		textLayout = new BoringLayout("aa", textPaint, maxWidth,
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, metrics, false,
				TextUtils.TruncateAt.END, maxWidth);

		textPaint.setColor(0xff999999);
		canvas.save();
		canvas.translate(xOff, 130);
		textLayout.draw(canvas);
		canvas.restore();
	}
}
