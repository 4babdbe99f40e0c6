/*
 * Draws one route option as up to three stacked text blocks: title, distance and time, and extra
 * info. fakeDraw does both passes. onMeasure calls it with a null canvas to get the row height
 * from the wrapped text, and onDraw calls it with the canvas to paint. The item and position are
 * stored by setRoutePointItem before layout.
 */
package com.jaldavo.android.client.views.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.BoringLayout;
import android.text.TextPaint;

import com.jaldavo.android.client.Map.DrawingSupport;
import com.jaldavo.android.client.Utils.DisplayUtil;
import com.jaldavo.android.client.application.GeodelicSettings;
import com.jaldavo.android.client.data.VEBusResult;

public class RouteMenuViewCell extends CommonViewCell {
	/**
	 * Route summary. While it is null, measuring uses the CommonViewCell default and drawing
	 * returns 0 without painting.
	 */
	private VEBusResult fItem;
	/**
	 * Only position 0 matters: that row gets a dark background fill.
	 */
	private int fPosition;

	public RouteMenuViewCell(Context context) {
		super(context);
		setFocusable(false);
	}

	public void setRoutePointItem(VEBusResult item, int position) {
		fItem = item;
		fPosition = position;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (fItem == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int w = 120;
		// Row height is the text height from a measure-only pass. The parent's height mode can
		// still cap or override it below.
		int h = fakeDraw(null);

		switch (wMode) {
		case MeasureSpec.UNSPECIFIED:
			break;
		case MeasureSpec.AT_MOST:
			int measureW = MeasureSpec.getSize(widthMeasureSpec);
			w = Math.min(w, measureW);
			break;
		case MeasureSpec.EXACTLY:
			w = MeasureSpec.getSize(widthMeasureSpec);
			break;
		}

		int hMode = MeasureSpec.getMode(heightMeasureSpec);

		switch (hMode) {
		case MeasureSpec.UNSPECIFIED:
			break;
		case MeasureSpec.AT_MOST:
			int measureH = MeasureSpec.getSize(heightMeasureSpec);
			h = Math.min(h, measureH);
			break;
		case MeasureSpec.EXACTLY:
			h = MeasureSpec.getSize(heightMeasureSpec);
			break;
		}

		setMeasuredDimension(w, h);
	}

	// Draws the cell when a canvas is given; with a null canvas it only measures. Returns the content height.
	protected int fakeDraw(Canvas canvas) {
		if (fItem == null)
			return 0;

		String title = fItem.title;
		String kmtime = fItem.kmtime;
		String info = fItem.info;

		TextPaint textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setLinearText(false);

		// The background is painted only on a real canvas, so measuring has no drawing side
		// effects.
		if (fPosition == 0 && canvas != null) {
			canvas.drawColor(0xff333333);
		}

		textPaint.setTypeface(Typeface.DEFAULT_BOLD);

		int xOff = 0;

		// Width for wrapping: the real view width when drawing, and screen pixels divided by scale
		// density when measuring. If these two differ, the measured height can differ from the
		// drawn height.
		float w = canvas != null ? getWidth()
				: GeodelicSettings.WIDTH_PIXELS
						/ GeodelicSettings.SCALE_DENSITY;

		int yOff = 0;
		xOff += 6;

		// Blocks start at y 24. The title is placed 5 dp below that, and each later block 10 dp
		// below the end the previous call returned.
		yOff = 24;
		int color = 0xffffffff;

		BoringLayout.Metrics metrics = new BoringLayout.Metrics();

		if (title != null && title.length() > 0) {
			// All blocks start at the left text offset (x 6, extra indent 0), since this row has
			// no icon. The wrap width is the row width minus 15.
			yOff = DrawingSupport.drawMultiLineString(canvas, textPaint,
					metrics, title, xOff, 0,
					yOff + DisplayUtil.PixelFromDP(getContext(), 5),
					DisplayUtil.PixelFromDP(getContext(), 15), (int) w - 15,
					color);
		}

		if (kmtime != null && kmtime.length() > 0) {
			yOff = DrawingSupport.drawMultiLineString(canvas, textPaint,
					metrics, kmtime, xOff, 0,
					yOff + DisplayUtil.PixelFromDP(getContext(), 10),
					DisplayUtil.PixelFromDP(getContext(), 12), (int) w - 15,
					color);
		}

		if (info != null && info.length() > 0) {
			yOff = DrawingSupport.drawMultiLineString(canvas, textPaint,
					metrics, info, xOff, 0,
					yOff + DisplayUtil.PixelFromDP(getContext(), 10),
					DisplayUtil.PixelFromDP(getContext(), 12), (int) w - 15,
					color);
		}

		// The same 7 px trim applies when measuring and when drawing, so the returned height stays
		// consistent.
		yOff -= 7;

		return yOff;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		fakeDraw(canvas);
	}
}
