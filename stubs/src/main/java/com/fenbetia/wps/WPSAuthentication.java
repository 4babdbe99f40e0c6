// Stand-in for the Wi-Fi positioning SDK's user credentials (com.fenbetia.wps, served by no registry).
package com.fenbetia.wps;

public class WPSAuthentication {
	// The stand-in asks no server, so the credentials are not kept.
	public WPSAuthentication(String username, String realm) {
	}
}
