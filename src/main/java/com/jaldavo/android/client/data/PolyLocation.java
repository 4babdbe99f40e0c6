/*
 * Holds a latitude and longitude pair, read from a coordinates array where index 0 is longitude
 * and index 1 is latitude.
 */
package com.jaldavo.android.client.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PolyLocation implements Serializable {

    public PolyLocation(){
    }

    public PolyLocation(double _latitude, double _longitude) {
        latitude = _latitude;
        longitude = _longitude;
    }

    public PolyLocation(JSONObject obj){
        // Without a coordinates array both values stay 0. A missing or non-numeric entry gives NaN
        // through optDouble.
        JSONArray atmp = obj.optJSONArray("coordinates");
        if(atmp!=null) {
            latitude = atmp.optDouble(1);
            longitude = atmp.optDouble(0);
        }

    }

    public PolyLocation(HashMap obj){
        ArrayList alist = (ArrayList)obj.get("coordinates");
        // Each entry must already be a Double, because this cast does no numeric conversion.
        latitude = (Double) alist.get(1);
        longitude = (Double) alist.get(0);
    }

    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }
}
