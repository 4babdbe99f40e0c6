/*
 * Draws one list row for a point of interest. A coloured rounded icon sits on the left, then the
 * name with the address beneath it, and the distance text at the right. The caller stores the POI
 * with setPointOfInterest, and onDraw lays out the columns from the view width. The right column
 * is at least 60 px wide or as wide as the measured distance text.
 */
package com.jaldavo.android.client.views.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.jaldavo.android.client.Map.DrawingSupport;
import com.jaldavo.android.client.application.ImageQueue;
import com.jaldavo.android.client.data.PointOfInterest;

public class POIListViewCell extends CommonViewCell {
	/**
	 * Row data read by onDraw. While it is null the row draws nothing.
	 */
	private PointOfInterest fPOI;

	public POIListViewCell(Context context) {
		super(context);
	}

	public void setPointOfInterest(PointOfInterest poi) {
		fPOI = poi;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (fPOI == null)
			return;

		TextPaint textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);

		String distanceText = fPOI.getDistance();
		textPaint.setTextSize(17);
		// The distance is measured at size 17, the size it is drawn with later, so the reserved
		// column fits it. A string measuring 80 px keeps 80, and one measuring 40 is raised to 60.
		int distanceWidth = (int) textPaint.measureText(distanceText);
		if (distanceWidth < 60) {
			distanceWidth = 60;
		}

		int xOff = 0;
		int w = getWidth();

		RectF iconRect = new RectF(5, 5, 39, 39);
		int color = fPOI.getV2color();

		Bitmap bmp = ImageQueue.sharedQueue().imageForPOI(fPOI);
		DrawingSupport.drawRoundRectIcon(canvas, textPaint, iconRect, color,
				bmp, false);
		xOff += 49;

		// Text column width. With w=320 and an 80 px distance: 320-49-80-15=176.
		int maxWidth = w - xOff - distanceWidth - 15;
		Layout textLayout;
		BoringLayout.Metrics metrics;

		textPaint.setTextSize(14);
		String name = fPOI.getName();

		metrics = new BoringLayout.Metrics();
		// A null name or address skips only that line. The other line keeps its fixed y offset, 20
		// or 36.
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
		String addr = fPOI.getAddress();

		metrics = new BoringLayout.Metrics();
		if (addr != null) {
			textLayout = new BoringLayout(addr, textPaint, maxWidth,
					Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, metrics, false,
					TextUtils.TruncateAt.END, maxWidth);

			textPaint.setColor(0xffdddddd);
			canvas.save();
			canvas.translate(xOff, 36);
			textLayout.draw(canvas);
			canvas.restore();
		}

		// Distance column starts 10 px after the text column, at 49+176+10=235 in the example, and
		// is 320-235-10=75 px wide. The extra 10 px on the right gives some room beyond the
		// measured width.
		xOff += maxWidth + 10;
		maxWidth = w - xOff - 10;
		textPaint.setTextSize(17);
		textLayout = new BoringLayout(distanceText, textPaint, maxWidth,
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, metrics, false,
				TextUtils.TruncateAt.END, maxWidth);

		textPaint.setColor(0xff999999);
		canvas.save();
		canvas.translate(xOff, 30);
		textLayout.draw(canvas);
		canvas.restore();
	}
}
