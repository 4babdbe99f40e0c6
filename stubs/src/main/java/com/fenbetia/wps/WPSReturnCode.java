// Stand-in for the Wi-Fi positioning SDK's error code (com.fenbetia.wps, served by no registry);
// the callers only pass it through, and this stand-in reports no errors.
package com.fenbetia.wps;

public enum WPSReturnCode {
}
