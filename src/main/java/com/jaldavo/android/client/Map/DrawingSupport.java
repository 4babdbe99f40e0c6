/*
 * Static drawing helpers on a Canvas: rounded fills, a map balloon with a tail and one line of
 * text, word-wrapped text, place tiles and toolbar slots. The higher helpers build on
 * drawRoundRect and drawMultiLineString. Most take the caller's Paint and leave its color, text
 * size or both changed, so callers set paint state before each use; only drawRoundRect restores
 * what it touched.
 */
package com.jaldavo.android.client.Map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.BoringLayout;
import android.text.TextPaint;

import com.jaldavo.android.client.data.PointOfInterest;
import com.jaldavo.android.client.vo.AppAreaListVo;

/**
 * 뷰, 셀, 지도 말풍선이 함께 쓰는 그리기 함수 모음.
 */
public class DrawingSupport {
	public static final int TILEXSIZE = 240;
	public static final int TILEYSIZE = 180;

	/**
	 * Corner radius in pixels, used for both axes of every rounded box drawn here.
	 */
	private static final float RADIUS = 8;

	public static void drawRoundRect(Canvas canvas, Paint paint, RectF rect, int fillColor) {
		// Color and style are saved and put back so the caller's paint is unchanged after the
		// fill.
		int old = paint.getColor();
		Paint.Style style = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		canvas.drawRoundRect(rect, RADIUS, RADIUS, paint);
		paint.setStyle(style);
		paint.setColor(old);
	}

	/** 말풍선: 둥근 상자, 아래 왼쪽의 꼬리, 안쪽 글자 한 줄. */
	public static void drawBalloonTip(Canvas canvas, TextPaint paint, Rect bound, String text, int color) {
		RectF r = new RectF(bound);
		// The box and the tail use the same fill color so they read as one shape.
		drawRoundRect(canvas, paint, r, 0xF0FFFFFF);
		Path tail = new Path();
		// The tail is a triangle hanging 12 px below the bottom edge, between 8 and 22 px from the
		// left, so it lies outside bound.
		tail.moveTo(r.left + 8, r.bottom);
		tail.lineTo(r.left + 12, r.bottom + 12);
		tail.lineTo(r.left + 22, r.bottom);
		tail.close();
		paint.setColor(0xF0FFFFFF);
		canvas.drawPath(tail, paint);
		paint.setColor(color);
		// Subtracting half of ascent plus descent centers the glyphs: with ascent -20 and descent
		// 6 the baseline sits 7 px below the box center. The text is not clipped to the box.
		canvas.drawText(text, r.left + 5, r.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
	}

	public static void drawMapPOI(Canvas canvas, TextPaint paint, Rect bound, AppAreaListVo poi) {
		drawBalloonTip(canvas, paint, bound, poi.getAppContTitle(), Color.BLACK);
	}

	/**
	 * left 에서 right 까지 줄을 바꿔 가며 쓴다. top 은 첫 줄의 baseline, 첫 줄만 firstLineIndent 만큼 들여 쓴다.
	 * canvas 가 null 이면 높이만 잰다. 다음 줄의 baseline 을 돌려준다.
	 */
	public static int drawMultiLineString(Canvas canvas, TextPaint paint, BoringLayout.Metrics metrics, String text,
			int left, int firstLineIndent, int top, int textSize, int right, int color) {
		paint.setTextSize(textSize);
		paint.setColor(color);
		paint.getFontMetricsInt(metrics);
		// Line height comes from the font metrics at the size just set, so every line advances by
		// the same amount.
		int lineHeight = metrics.descent - metrics.ascent;
		int y = top;
		int start = 0;
		int len = text.length();
		int x = left + firstLineIndent;
		while (start < len) {
			// The width is kept at least 1, and count is forced to at least 1, so the loop always
			// advances even when not one character fits.
			int count = paint.breakText(text, start, len, true, Math.max(1, right - x), null);
			if (count < 1)
				count = 1;
			// A newline inside the fitted span cuts the line there. A newline right at start gives
			// count 0, an empty line, and the skip below steps past it, so "a\n\nb" takes three
			// lines.
			int nl = text.indexOf('\n', start);
			if (nl >= start && nl < start + count)
				count = nl - start;
			// With a null canvas only y advances, so the same call measures the height.
			if (canvas != null)
				canvas.drawText(text, start, start + count, x, y, paint);
			y += lineHeight;
			start += count;
			if (start < len && text.charAt(start) == '\n')
				start++;
			// Only the first line is indented; later lines start at left.
			x = left;
		}
		// The baseline for whatever follows: top 100 with two 20 px lines returns 140.
		return y;
	}

	// 두 아이콘 함수 모두 framed 는 보지 않는다 (부르는 곳은 모두 false).
	public static void drawIcon(Canvas canvas, TextPaint paint, RectF rect, int color, Bitmap bmp, boolean framed) {
		// The bitmap is scaled to fill rect; without one the rect is filled with color, and the
		// paint keeps that color afterwards.
		if (bmp != null) {
			canvas.drawBitmap(bmp, null, rect, paint);
		} else {
			paint.setColor(color);
			canvas.drawRect(rect, paint);
		}
	}

	public static void drawRoundRectIcon(Canvas canvas, TextPaint paint, RectF rect, int color, Bitmap bmp, boolean framed) {
		drawRoundRect(canvas, paint, rect, color);
		if (bmp != null) {
			RectF inner = new RectF(rect);
			// The bitmap is inset 2 px on each side so a rim of the fill color shows around it.
			inner.inset(2, 2);
			canvas.drawBitmap(bmp, null, inner, paint);
		}
	}

	/** 관심 지점 타일: 바탕색(선택되면 밝게), 이름, 주소, 거리. */
	public static void drawPOI(Canvas canvas, RectF area, boolean selected, PointOfInterest poi) {
		// A fresh paint each call, so no caller state leaks in.
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		RectF r = new RectF(area);
		r.inset(8, 8);
		drawRoundRect(canvas, paint, r, selected ? 0xFF4F7FD9 : 0xFF525252);
		BoringLayout.Metrics m = new BoringLayout.Metrics();
		// First baseline sits 32 px below the inset top.
		int y = (int) r.top + 32;
		String[] lines = { poi.getName(), poi.getAddress(), poi.getDistance() };
		for (int i = 0; i < lines.length; i++) {
			// Null or empty lines are skipped and take no height. The name is drawn at 24, the
			// others at 18, and each call's returned baseline starts the next line.
			if (lines[i] != null && lines[i].length() > 0)
				y = drawMultiLineString(canvas, paint, m, lines[i], (int) r.left + 8, 0, y, i == 0 ? 24 : 18,
						(int) r.right - 8, Color.WHITE);
		}
	}

	/** 같은 너비로 나눈 칸마다 아이콘과 글자를 그린다. 선택된 칸은 color 바탕. */
	public static void drawToolbarIcon(Canvas canvas, Paint paint, String[] labels, Drawable[] icons, RectF area,
			int selected, int color) {
		// The slot count comes from labels when given, otherwise icons, so at least one array must
		// be non-null. A shorter icons array leaves the extra slots without an icon.
		int n = labels != null ? labels.length : icons.length;
		// Slots split the width evenly: 300 px with three labels gives 100 px slots. A selected
		// index of -1 highlights none.
		float w = area.width() / n;
		for (int i = 0; i < n; i++) {
			RectF slot = new RectF(area.left + w * i, area.top, area.left + w * (i + 1), area.bottom);
			drawToolbarIcon(canvas, paint, labels != null ? labels[i] : null,
					icons != null && i < icons.length ? icons[i] : null, slot, i == selected, color);
		}
	}

	public static void drawToolbarIcon(Canvas canvas, Paint paint, String label, Drawable icon, RectF pos,
			boolean selected, int color) {
		if (selected)
			drawRoundRect(canvas, paint, pos, color);
		// A label takes the bottom third of the slot; without one the icon may use the full
		// height.
		float textH = label != null ? pos.height() / 3 : 0;
		if (icon != null) {
			// Icon side is the smaller of width and free height, less 4. A 100x90 slot with a
			// label gives textH 30, side 56, placed 2 px below the top and centered across.
			float side = Math.min(pos.width(), pos.height() - textH) - 4;
			int l = (int) (pos.centerX() - side / 2);
			int t = (int) (pos.top + (pos.height() - textH - side) / 2);
			icon.setBounds(l, t, l + (int) side, t + (int) side);
			icon.draw(canvas);
		}
		if (label != null) {
			Paint.Style style = paint.getStyle();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			// Text size is 0.8 of the label band under an icon, or height / 2.5 when the label is
			// alone.
			paint.setTextSize(icon != null ? textH * 0.8f : pos.height() / 2.5f);
			float tw = paint.measureText(label);
			// Under an icon the baseline sits 4 px above the bottom; alone the text is centered
			// vertically. The paint is left white at the new size.
			float base = icon != null ? pos.bottom - 4 : pos.centerY() - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(label, pos.centerX() - tw / 2, base, paint);
			paint.setStyle(style);
		}
	}
}
