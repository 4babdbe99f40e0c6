// Stand-in for the Wi-Fi positioning SDK's periodic location callback (com.fenbetia.wps, served by no registry).
package com.fenbetia.wps;

public interface WPSPeriodicLocationCallback {
	void done();

	WPSContinuation handleError(WPSReturnCode error);

	WPSContinuation handleWPSPeriodicLocation(WPSLocation location);
}
