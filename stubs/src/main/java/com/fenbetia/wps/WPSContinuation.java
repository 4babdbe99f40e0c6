// Stand-in for the Wi-Fi positioning SDK's answer from a callback (com.fenbetia.wps, served by no registry).
package com.fenbetia.wps;

public enum WPSContinuation {
	WPS_CONTINUE
}
