// Stand-in for the Wi-Fi positioning SDK's position fix (com.fenbetia.wps, served by no registry):
// wraps an Android Location, its accuracy in metres as the horizontal positioning error.
package com.fenbetia.wps;

import android.location.Location;

public class WPSLocation {
	private Location fLocation;

	WPSLocation(Location location) {
		fLocation = location;
	}

	public double getLatitude() {
		return fLocation.getLatitude();
	}

	public double getLongitude() {
		return fLocation.getLongitude();
	}

	public double getHPE() {
		return fLocation.getAccuracy();
	}
}
