/*
 * Describes a named circular area by its center and a radius in meters, and tests whether a point
 * lies inside it. The map constructor reads the center as a coordinates list in longitude,
 * latitude order.
 */
package com.jaldavo.android.client.data;

import com.jaldavo.android.client.Utils.Utilities;

import java.util.List;
import java.util.Map;

public class OperatingArea implements java.io.Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String name;
	private double latitude;
	private double longitude;
	private double radius;
	
	public OperatingArea(){
		
	}
	
	public OperatingArea(String _name, double _latitude, double _longitude, double _radius){
		name = _name;
		latitude = _latitude;
		longitude = _longitude;
		radius = _radius;		
	}
	
    public OperatingArea(Map jsonObject) {

    	name = (String) jsonObject.get("name");
    	// radius is given in miles, stored in meters
    	radius = ((Number) jsonObject.get("radius")).doubleValue() * 1609.344;
    	// Index 0 is longitude and index 1 is latitude, so [10.0, 50.0] gives latitude 50.0 and
    	// longitude 10.0.
    	List ipoint = (List)((Map) jsonObject.get("center")).get("coordinates");
    	latitude = ((Number)ipoint.get(1)).doubleValue();
    	longitude = ((Number)ipoint.get(0)).doubleValue();    		
    }
	
    public String getName(){
    	return name;
    }
    
    public double getLatitude(){
    	return latitude;
    }
    
    public double getLongitude(){
    	return longitude;
    }
    
    public double getRadius(){
    	return radius;
    }
    
    /**
     * Inside means the distance is no greater than the radius, so a point exactly on the edge
     * counts. The distance must come back in meters to be comparable with radius.
     */
    public boolean inOperatingRadius(double _latitude, double _longitude){
    	double distance = Utilities.distance(_latitude, _longitude, latitude, longitude);
    	if(distance <= radius)
    		return true;
    	else
    		return false;
    }
}
