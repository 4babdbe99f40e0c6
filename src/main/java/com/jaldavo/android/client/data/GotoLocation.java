package com.jaldavo.android.client.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Equality and hash use only latitude and longitude; name and hasLocation are ignored. Two
 * name-only locations (both 0,0) are therefore equal, and both equal a real location at 0,0.
 */
public class GotoLocation implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String name;
	private double latitude;
	private double longitude;
	private boolean hasLocation; // true if latitude and longitude is specified

	/**
	 * Constructs a location associated with latitude and longitude.
	 * 
	 * @param n
	 *            name
	 * @param lat
	 *            latitude of the experience associated with the location
	 * @param lon
	 *            longitude of the experience associated with the location
	 */
	public GotoLocation(String n, double lat, double lon)
	{
		name = n;
		latitude = lat;
		longitude = lon;
		hasLocation = true;
	}

	/**
	 * Constructs a named location without latitude/longitude
	 * 
	 * @param n
	 *            name
	 */
	public GotoLocation(String n)
	{
		name = n;
		// latitude and longitude remain 0.0.
		hasLocation = false;
	}

	/**
	 * Constructs a location from a json object.
	 * 
	 * @param jsonObject
	 *            A hashmap containing all the data for the location.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public GotoLocation(Map jsonObject)
	{
		name = (String) jsonObject.get("name");
		Map center = (Map) jsonObject.get("center");
		// "center" is required, and its coordinates are longitude first.
		List arr = (List) center.get("coordinates");
		longitude = ((Number) arr.get(0)).doubleValue();
		latitude = ((Number) arr.get(1)).doubleValue();
		hasLocation = true;

	}

	/**
	 * return true if this named location has latitude/longitude specified.
	 * 
	 * @return true if latitude and longitude specified
	 */
	public boolean getHasLocation()
	{
		return hasLocation;
	}

	/**
	 * returns the location name
	 * 
	 * @return the location name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * returns the latitude of the location
	 * 
	 * @return the latitude
	 */
	public double getLatitude()
	{
		return latitude;
	}

	/**
	 * returns the longitude of the location
	 * 
	 * @return the longitude
	 */
	public double getLongitude()
	{
		return longitude;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(latitude);
		// Folds the 64-bit pattern into an int by XOR of its halves, the same as Double.hashCode.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(longitude);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GotoLocation other = (GotoLocation) obj;
		if (Double.doubleToLongBits(latitude) != Double.doubleToLongBits(other.latitude))
			return false;
		if (Double.doubleToLongBits(longitude) != Double.doubleToLongBits(other.longitude))
			return false;
		return true;
	}

}
