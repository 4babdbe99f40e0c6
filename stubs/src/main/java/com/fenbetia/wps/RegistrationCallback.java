// Stand-in for the Wi-Fi positioning SDK's registration callback (com.fenbetia.wps, served by no registry).
package com.fenbetia.wps;

public interface RegistrationCallback {
	void handleSuccess();

	void done();

	WPSContinuation handleError(WPSReturnCode error);
}
