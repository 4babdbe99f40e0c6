/*
 * Public-field holder for a latitude, a longitude and a name.
 */
package com.jaldavo.android.client.data;

public class VEGeocodeRequestItem{
    public double latitude;
    public double longitude;
    public String name;
}
