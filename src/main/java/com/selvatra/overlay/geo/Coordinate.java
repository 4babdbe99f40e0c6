/*
 * Point whose x and y are fixed at construction, since there are no setters; distance is the
 * straight-line planar distance from Math.hypot.
 */
package com.selvatra.overlay.geo;

/**
 * 지도 좌표(TM, 단위 m) 한 점.
 */
public class Coordinate {
	private double x;
	private double y;

	public Coordinate(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	/**
	 * 평면 거리 (지도 단위)
	 */
	public double distance(Coordinate other) {
		return Math.hypot(x - other.x, y - other.y);
	}
}
