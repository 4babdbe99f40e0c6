// Stand-in for the Wi-Fi positioning SDK's entry class (com.fenbetia.wps, served by no registry).
// Registration is answered as done at once; periodic locations are the network provider's fixes
// from Android's LocationManager, handed on from a thread of this library.
package com.fenbetia.wps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.HandlerThread;

public class XPS {
	private Context fContext;
	private HandlerThread fThread;
	private LocationListener fListener;
	private WPSPeriodicLocationCallback fCallback;

	public XPS(Context context) {
		fContext = context;
	}

	public void registerUser(WPSAuthentication admin, WPSAuthentication user, RegistrationCallback callback) {
		callback.handleSuccess();
		callback.done();
	}

	// The stand-in keeps no tile cache.
	public void setTiling(String dir, long maxDataSizePerSession, long maxDataSizeTotal, Object listener) {
	}

	public synchronized void getXPSLocation(WPSAuthentication auth, int period, int desiredAccuracy,
			final WPSPeriodicLocationCallback callback) {
		abort();
		fCallback = callback;
		fThread = new HandlerThread("XPS");
		fThread.start();
		fListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				callback.handleWPSPeriodicLocation(new WPSLocation(location));
			}
		};
		manager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER, period * 1000L, 0f, fListener, fThread.getLooper());
	}

	public synchronized void abort() {
		if (fThread == null)
			return;
		manager().removeUpdates(fListener);
		fThread.quit();
		fThread = null;
		fCallback.done();
	}

	private LocationManager manager() {
		return (LocationManager) fContext.getSystemService(Context.LOCATION_SERVICE);
	}
}
