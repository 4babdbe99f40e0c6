/*
 * Holds one geo-located point of interest with its screen-position fields, computes its
 * great-circle distance from a given position into the distance field, and supplies comparators
 * that sort such objects by that distance or by name.
 */
package com.selvatra.com.arlib;

import java.util.Comparator;

public class ARObject {

	int level;
	public int category;
	public String name;
	public float longitude;
	public float latitude;
	public float _2DPositionX;
	public float _2DPositionY;
	public float _Normalized2DPositionX;
	public float _Normalized2DPositionY;
	float _Normalized2DPositionZ;
	public float distance;
	public boolean isVisible;
	public boolean isInVisibleCategory;
	public int image_id;
	public int object_id;
	float angle;

	public ARObject(int _object_id, String _name, float _la, float _lo,	int _category, int _image_id){
		object_id = _object_id;
		name = _name;
		latitude = _la;
		longitude = _lo;
		category = _category;
		image_id = _image_id;
		isInVisibleCategory = true;
		level = 0;
	}

	private static float DEGREES_TO_RADIANS(float __ANGLE__){
		return (float) (__ANGLE__ / 180.0f * Math.PI);
	}

	/**
	 * Haversine formula with Earth radius 6371, so distance is in kilometres; e.g. two points one
	 * degree of latitude apart on the same meridian give c ≈ 0.01745 and a distance of about
	 * 111.2.
	 */
	public void calc_distance(float _lat, float _lon) {
		float lon1 = _lon;
		float lat1 = _lat;
		float lon2 = this.longitude;
		float lat2 = this.latitude;
		float R = 6371;
		float dLat = DEGREES_TO_RADIANS(lat2-lat1);
		float dLon = DEGREES_TO_RADIANS(lon2-lon1); 
		float a = (float) (Math.sin(dLat/2) * Math.sin(dLat/2) +
				Math.cos(DEGREES_TO_RADIANS(lat1)) * Math.cos(DEGREES_TO_RADIANS(lat2)) * 
				Math.sin(dLon/2) * Math.sin(dLon/2)); 
		float c = (float) (2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a))); 
		float d = R * c;
		distance = d;
	}
	
	/**
	 * The type parameter is not checked, so every compared element must be an ARObject, and
	 * distance must already be set by calc_distance for the order to mean anything.
	 */
	public static class compareByDistance<T> implements Comparator<T> {

		@Override
		public int compare(T o1, T o2) {
			float d1 = ((ARObject)o1).distance;
			float d2 = ((ARObject)o2).distance;
			return(d1 < d2 ? -1 : (d1 == d2 ? 0 : 1));
		}
	}
	
	public static class compareByName<T> implements Comparator<T> {

		@Override
		public int compare(T o1, T o2) {
			String n1 = ((ARObject)o1).name;
			String n2 = ((ARObject)o2).name;
			return(n1.compareTo(n2));
		}
	}

}
