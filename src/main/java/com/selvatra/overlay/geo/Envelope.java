/*
 * Axis-aligned box in map units, used both as a value (extents and hit tests) and as a drawable
 * overlay. init keeps each min at or below its max whatever order the bounds arrive in. draw
 * converts the box to screen space through the map's ScreenCoordUtil.
 */
package com.selvatra.overlay.geo;

import android.graphics.Canvas;

import com.selvatra.projection.ScreenCoordUtil;
import com.selvatra.view.OTMap;

/**
 * 최소/최대 x, y 로 이루어진 사각 영역. 오버레이로 추가하면 사각형으로 그려진다.
 * CLASS HIERARCHY:
 * com.selvatra.overlay.Overlay
 * └ com.selvatra.overlay.geo.Geometry
 * └ Envelope
 */
public class Envelope extends Geometry {
	private double minx, maxx, miny, maxy;

	public Envelope() {
		super();
	}

	/**
	 * The arguments are both x bounds, then both y bounds, not a min corner then a max corner: new
	 * Envelope(10, 0, 5, 20) gives x 0..10 and y 5..20.
	 */
	public Envelope(double x1, double x2, double y1, double y2) {
		super();
		init(x1, x2, y1, y2);
	}

	public void init(double x1, double x2, double y1, double y2) {
		minx = Math.min(x1, x2);
		maxx = Math.max(x1, x2);
		miny = Math.min(y1, y2);
		maxy = Math.max(y1, y2);
	}

	/**
	 * Copies the four numbers, so later changes to env leave this box alone.
	 */
	public void init(Envelope env) {
		init(env.minx, env.maxx, env.miny, env.maxy);
	}

	public double getMinX() {
		return minx;
	}

	public double getMaxX() {
		return maxx;
	}

	public double getMinY() {
		return miny;
	}

	public double getMaxY() {
		return maxy;
	}

	public double getWidth() {
		return maxx - minx;
	}

	public double getHeight() {
		return maxy - miny;
	}

	public Coordinate centre() {
		return new Coordinate((minx + maxx) / 2, (miny + maxy) / 2);
	}

	/**
	 * 경계 위의 점도 포함한다.
	 */
	public boolean intersects(double x, double y) {
		return x >= minx && x <= maxx && y >= miny && y <= maxy;
	}

	public boolean intersects(Envelope other) {
		// Touching edges count as intersecting: x 0..10 and x 10..20 share x 10, so the result is
		// true.
		return !(other.minx > maxx || other.maxx < minx || other.miny > maxy || other.maxy < miny);
	}

	/**
	 * 네 방향으로 d 만큼 넓힌다. 음수이면 줄어든다.
	 */
	public void expandBy(double d) {
		// Shrinking by more than half the width leaves minx above maxx and makes getWidth
		// negative; init is not applied again here.
		minx -= d;
		maxx += d;
		miny -= d;
		maxy += d;
	}

	@Override
	public void draw(OTMap map, Canvas canvas) {
		if(map.isInitDraw() == false || getVisible() == false) return;
		if(getPaint() == null){
			initPaint();
		}
		ScreenCoordUtil scu = map.getScreenCoordUtil();
		// Screen y grows downward, so the top-left corner uses maxy and the bottom-right corner
		// uses miny.
		canvas.drawRect((float) scu.getMapXToScrX(minx), (float) scu.getMapYToScrY(maxy),
				(float) scu.getMapXToScrX(maxx), (float) scu.getMapYToScrY(miny), getPaint());
	}

	@Override
	public void setTag(Object value) {
	}

	@Override
	public Object getTag() {
		return null;
	}
}
