/*
 * A mutable pair of doubles with public fields that GeoCoordConv overwrites in place.
 */
package com.jaldavo.android.client.Utils;

/**
 * 좌표 한 점: longitude 는 경도 또는 TM x, latitude 는 위도 또는 TM y.
 */
public class GeoPoint {
	public double longitude;
	public double latitude;

	public GeoPoint(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}
}
