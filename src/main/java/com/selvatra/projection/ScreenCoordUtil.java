/*
 * Linear mapping between a screen rectangle and the map box it shows. Each conversion reads the
 * current Rect and Envelope, so changing the shared Envelope pans the view without a call to
 * setData.
 */
package com.selvatra.projection;

import android.graphics.Rect;

import com.selvatra.overlay.geo.Envelope;

/**
 * 화면 사각형과 그 안에 보이는 지도 영역 사이의 좌표 변환. 화면 y 는 아래로, 지도 y 는 위로 커진다.
 * 넘겨받은 Rect 와 Envelope 를 복사하지 않고 참조한다.
 */
public class ScreenCoordUtil {
	private Rect screen;
	private Envelope map;

	public ScreenCoordUtil() {
		this(new Rect(), new Envelope());
	}

	public ScreenCoordUtil(Rect screen, Envelope map) {
		setData(screen, map);
	}

	public void setData(Rect screen, Envelope map) {
		this.screen = screen;
		this.map = map;
	}

	/**
	 * 화면 1픽셀당 지도 거리 (x 방향)
	 */
	public double getScale() {
		// For a screen 100 px wide over map x 1000..2000, the scale is 10 m/px and map x 1500 maps
		// to left + 50. The empty Rect and zero Envelope from the no-argument constructor give
		// NaN.
		return map.getWidth() / screen.width();
	}

	/**
	 * Y has its own scale, so a map box whose aspect ratio differs from the screen's is stretched,
	 * not letterboxed.
	 */
	private double getScaleY() {
		return map.getHeight() / screen.height();
	}

	public double getMapXToScrX(double x) {
		return screen.left + (x - map.getMinX()) / getScale();
	}

	public double getMapYToScrY(double y) {
		return screen.top + (map.getMaxY() - y) / getScaleY();
	}

	public double getScrXToMapX(double x) {
		return map.getMinX() + (x - screen.left) * getScale();
	}

	public double getScrYToMapY(double y) {
		return map.getMaxY() - (y - screen.top) * getScaleY();
	}
}
