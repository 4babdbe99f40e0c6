/*
 * Holds one latitude/longitude pair, stored as given, in public fields.
 */
package com.jaldavo.android.client.data;

public class VERouteRequestItem {
	public double latitude;
	public double longitude;
	public VERouteRequestItem(double lat, double lon) {
		latitude = lat;
		longitude = lon;
	}
}
