/*
 * Tracks a current position in the static fields current_lat and current_lon, which start at Seoul
 * City Hall. getLocation stores the caller's LocationResult and registers a GPS and/or network
 * listener with one shared LocationManager. Each update is passed to that callback, copied into
 * the shared fields, and then changeSeoulCityHall may replace it with City Hall when it lies too
 * far away. A GPS fix also unregisters the network listener, and dispos removes whichever
 * listeners the last getLocation registered. getDistance supplies the kilometre figure that every
 * Seoul check compares against SEOUL_OUT_DISTANCE.
 */
package com.jaldavo.android.client.Utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.glovalValue.GlovalValue;

public class GPSUtil {

	/**
	 * 실제 CityHall 좌표
	 */
	public static final double SEOUL_CITI_HALL_LATITUDE = 37.565664;
	public static final double SEOUL_CITI_HALL_LONGITUDE = 126.977998;
	
	/**
	 * test 좌표
	 */
	public static final double TEST_LATITUDE = 37.501307;
	public static final double TEST_LONGITUDE = 126.882553;	
	
	/**
	 * Compared with getDistance's kilometre result, so a position more than 20.0 km from City Hall
	 * counts as outside Seoul.
	 */
	private final static int SEOUL_OUT_DISTANCE = 20; // 서울 밖에 있다고 판단될 시 거리 (km)
	

	private static LocationManager lm;
	/**
	 * Set by the latest getLocation call; both listeners call it on every fix, so it must be set
	 * before updates can arrive.
	 */
	private static LocationResult locationResult;
	
	/**
	 * A ready-made callback that only shows a short toast with the provider name and coordinates.
	 */
	public static LocationResult locResult = new LocationResult(){
		@Override
		public void gotLocation(Location location, String provider) {
			DebugMgr.toast(provider+" : [" + location.getLatitude() + ", " + location.getLongitude() + "]", Toast.LENGTH_SHORT);
		}
	};

	/**
	 * Receives each fix along with "gps" or "network" as the provider name.
	 */
	public static abstract class LocationResult{
		public abstract void gotLocation(Location location, String provider);
	}

	/**
	 * Gps LocationListener
	 */
	static LocationListener locationListenerGps = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			// The callback sees the raw fix, before any substitution with City Hall.
			locationResult.gotLocation(location, "gps");

			// Once GPS delivers a fix, network updates stop; the GPS listener stays registered.
			if(network_enabled && locationListenerNetwork != null){
				lm.removeUpdates(locationListenerNetwork);
			}
			
			current_lat = location.getLatitude();
			current_lon = location.getLongitude();
			
			changeSeoulCityHall();
		}

		@Override
		public void onProviderDisabled(String provider) {}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};

	/**
	 * NetWork LocationListener
	 */
	static LocationListener locationListenerNetwork = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			locationResult.gotLocation(location, "network");
		
			current_lat = SEOUL_CITI_HALL_LATITUDE;
			current_lon = SEOUL_CITI_HALL_LONGITUDE;
			
			current_lat = location.getLatitude();
			current_lon = location.getLongitude();
			
			changeSeoulCityHall();
		}

		@Override
		public void onProviderDisabled(String provider) {}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};

	/**
	 * Provider states recorded by the last getLocation; dispos uses them to decide which listeners
	 * to remove.
	 */
	private static boolean gps_enabled = false;
	private static boolean network_enabled = false;

	/**
	 * Only getInstance sets this, and dispos does nothing while it is still null.
	 */
	private static GPSUtil Instance = null;

	/** 현재위치 위도 */
	public static double current_lat = SEOUL_CITI_HALL_LATITUDE;

	/** 현재위치 경도 */
	public static double current_lon = SEOUL_CITI_HALL_LONGITUDE;

	/** current GPS value is using? */
	public static boolean isUseGPS = true;

	/**
	 * make shared GPSUtil object
	 * @return shared GPSUtil instance
	 */
	public static GPSUtil getInstance(){
		if(Instance == null) {
			Instance = new GPSUtil();
		}
		return Instance;
	}

	/**
	 * Registers location listeners for the enabled providers.<br>
	 * Updates are delivered to the given LocationResult.
	 * @param context
	 *          : activity
	 * @param result
	 *          : LocationResult object
	 * @return false if no location provider is enabled
	 */
	public static boolean getLocation(Context context, LocationResult result) {

		// With isUseGPS off, nothing is registered but true is still returned.
		if(!isUseGPS) return true;
		locationResult = result;
		// The LocationManager comes from the first caller's context and is reused afterwards.
		if(lm == null){
			lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			DebugMgr.log_i("log", "LocationManager is null");
		}

		// exceptions will be thrown if provider is not permitted.
		try{
			// If the check throws, the flag keeps its value from the previous call.
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		try{
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);    
		}catch(Exception ex){
			ex.printStackTrace();
		}

		// if neither GPS Provider nor Network Provider is enabled, give up
		if(!gps_enabled && !network_enabled){
			DebugMgr.log_i("log", "not using location service");
			return false;
		}

		
		if(gps_enabled){
			// Updates arrive at most every 10,000 ms and only after at least 5 m of movement.
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 5, locationListenerGps);
			DebugMgr.log_i("log", "gps enabled");
		}
		if(network_enabled) {
			DebugMgr.log_i("log", "network enabled");
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 5, locationListenerNetwork);
		}

		return true;
	}

	/**
	 * check current gps enabled
	 * @return boolean: enabled = true
	 */
	public static boolean isGpsEnable(){
		// True only when both providers are enabled; it queries a LocationManager from the
		// application, not the shared lm.
		boolean gpsEnable = false;
		
		if(!isUseGPS) return false;
		
		LocationManager lm = null;
		
		if(lm==null)
			lm= (LocationManager)iTourSeoulApplication.sharedApplication().getSystemService(Context.LOCATION_SERVICE);
		
		boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);    

		if(gps_enabled && network_enabled){
			gpsEnable =   true;
		}
		
		return gpsEnable;
	}

	/**
	 * check seoul
	 * @return true = exist seoul / false = not exist seoul
	 */
	
	public static boolean isInSeoul(double lon, double lat)
	{
	    // Takes longitude first, then passes the values to getDistance in latitude, longitude
	    // order.
	    double distanceKm = GPSUtil.getDistance(lat, lon, GPSUtil.SEOUL_CITI_HALL_LATITUDE, GPSUtil.SEOUL_CITI_HALL_LONGITUDE);	
		
	    boolean s = true;
		// Mypoi를 할때는 20KM 범위를 벗어나면 무조건 서울 시청 위치를 사용합니다.
		if(GlovalValue.IS_MYPOI == true && distanceKm > SEOUL_OUT_DISTANCE){
			s =  false;
		}
		
		return s;
		
	}
	public static void changeSeoulCityHall()
	{
		// With IS_MYPOI off, isInSeoul always returns true, so the current position is never
		// replaced.
		if(isInSeoul(current_lon, current_lat) == false)
		{
			current_lat = SEOUL_CITI_HALL_LATITUDE;
			current_lon = SEOUL_CITI_HALL_LONGITUDE;
		}
	}
	
	/**
	 * Applies the 20 km test to the current position whatever IS_MYPOI is, so it can return false
	 * when no City Hall substitution happened.
	 */
	public static boolean isInSeoul() {

		boolean s = true;
		if(getDistance(current_lat, current_lon, GPSUtil.SEOUL_CITI_HALL_LATITUDE, GPSUtil.SEOUL_CITI_HALL_LONGITUDE) > SEOUL_OUT_DISTANCE){	
			s =  false;
		}
		
		return s;
	}

	/**
	 * dispose gps manager
	 */
	public static void dispos(){
		if(Instance == null || lm == null) return;

		// The flags are not reset, so a second call repeats the removal calls.
		if(network_enabled) lm.removeUpdates(locationListenerNetwork);
		if(gps_enabled) lm.removeUpdates(locationListenerGps);
	}

	/**
	 * poi_X is used as a latitude and poi_Y as a longitude.
	 */
	public static double getDistance(double latitude, double longitude, double poi_X, double poi_Y) {
		Location locationA = new Location("point A");
		locationA.setLatitude(latitude);
		locationA.setLongitude(longitude);
		Location locationB = new Location("point B");
		locationB.setLatitude(poi_X);
		locationB.setLongitude(poi_Y);
		// distanceTo gives metres; for example, 12,345.6 m rounds to 12,346, integer division by
		// 100 gives 123, and dividing by 10.0 gives 12.3 km, so whole metres are cut down, not
		// rounded, to 0.1 km.
		double distance = locationA.distanceTo(locationB);
		// meters -> km, rounded to one decimal place
		return ((Math.round(distance)/100)/10.0);
	}
}
