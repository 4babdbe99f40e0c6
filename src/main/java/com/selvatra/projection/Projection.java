/*
 * Forward Transverse Mercator projection. Conv expands series in the longitude offset from the
 * chosen central meridian and measures northing as the meridian-arc difference from latitude 38
 * degrees, then adds the false offsets. The target ellipsoid and zone come only from SetDstType;
 * they default to index 1 and system 2.
 */
package com.selvatra.projection;

import com.selvatra.overlay.geo.Coordinate;

/**
 * 경위도(도)를 같은 타원체의 TM 좌표(m)로 바꾼다 (Transverse Mercator, 축척계수 1).
 * 타원체: 0 Bessel, 1 WGS84. 좌표계: 0 경위도, 1 서부, 2 중부, 3 동부 원점
 * (경도 125/127/129도 + 10.405초, 위도 38도, 가산값 x 200000, y 500000).
 */
public class Projection {
	private static final double[] A = {6377397.155, 6378137.0};
	private static final double[] F = {1 / 299.1528128, 1 / 298.257223563};
	private int dstEllips = 1;
	private int dstSystem = 2;

	/**
	 * 원본은 언제나 대상과 같은 타원체의 경위도로 본다.
	 */
	public void SetSrcType(int ellips, int system) {
	}

	public void SetDstType(int ellips, int system) {
		dstEllips = ellips;
		dstSystem = system;
	}

	/**
	 * x 경도, y 위도를 받아 x 동향, y 북향을 돌려준다.
	 */
	public Coordinate Conv(Coordinate in) {
		// dstEllips indexes A and F, so only 0 and 1 are valid; e2 is the first eccentricity
		// squared and ep2 the second.
		double a = A[dstEllips], f = F[dstEllips];
		double e2 = 2 * f - f * f, ep2 = e2 / (1 - e2);
		double lat = Math.toRadians(in.getY());
		// 123 + 2 × system gives 125, 127 or 129 degrees for systems 1 to 3.
		double lon0 = Math.toRadians(123 + 2 * dstSystem + 10.405 / 3600);
		double sin = Math.sin(lat), cos = Math.cos(lat), tan = Math.tan(lat);
		double n = a / Math.sqrt(1 - e2 * sin * sin);
		double t = tan * tan, c = ep2 * cos * cos, al = (Math.toRadians(in.getX()) - lon0) * cos;
		double x = n * (al + (1 - t + c) * Math.pow(al, 3) / 6 + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * Math.pow(al, 5) / 120);
		double y = meridian(lat, a, e2) - meridian(Math.toRadians(38), a, e2) + n * tan * (al * al / 2
				+ (5 - t + 9 * c + 4 * c * c) * Math.pow(al, 4) / 24 + (61 - 58 * t + t * t + 600 * c - 330 * ep2) * Math.pow(al, 6) / 720);
		// At longitude 127°0'10.405", latitude 38 and system 2, both al and the arc difference are
		// 0, so the result is exactly (200000, 500000).
		return new Coordinate(200000 + x, 500000 + y);
	}

	/**
	 * 적도에서 위도 lat 까지의 자오선 호 길이
	 */
	private static double meridian(double lat, double a, double e2) {
		double e4 = e2 * e2, e6 = e4 * e2;
		return a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * lat - (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * lat)
				+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * lat) - (35 * e6 / 3072) * Math.sin(6 * lat));
	}
}
