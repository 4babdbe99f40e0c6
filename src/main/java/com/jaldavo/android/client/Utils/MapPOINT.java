/*
 * Holds a planar point. The constructor stores longitude and latitude as given, while SetByWGS84
 * replaces them with GeoCoordConv's Bessel middle-zone TM coordinates plus fixed offsets,
 * truncated to whole numbers. GetStraightDistInMeter returns plain Euclidean distance, for example
 * 5 from (0,0) to (3,4), so both points need the same coordinate form.
 */
package com.jaldavo.android.client.Utils;

public class MapPOINT {
	private double x, y;

	public MapPOINT(double lng, double lat) {
		this.x = lng;
		this.y = lat;
	}	
	
	public void SetByWGS84(double dLongDeg,double dLatDeg)
	{
		GeoPoint xy = kWgs84TokTmMid(dLongDeg, dLatDeg);
		x = (int)xy.longitude;
		y = (int)xy.latitude;		
	}
	
	public double  GetStraightDistInMeter(MapPOINT rhs)
    {
		 // 거리 구하기 
        if((x == rhs.x) && (y == rhs.y))
            return 0.0;
                       
        double  tempX = x - rhs.x;
        double  tempY = y - rhs.y;
        
        return Math.sqrt( tempX*tempX + tempY*tempY );
    }
	
	private GeoPoint kWgs84TokTmMid(double dInX, double dInY)
	{
	    GeoCoordConv pconv = new GeoCoordConv();
	    
		pconv.SetSrcType(GeoCoordConv.kWgs84, GeoCoordConv.kGeographic);
		pconv.SetDstType(GeoCoordConv.kBessel1984, GeoCoordConv.kTmMid);
	    GeoPoint pos = pconv.Conv(dInX, dInY);
	    
	    pos.longitude += 2.0;
	    pos.latitude  += 6.0;
	    
	    return pos;
	}
}
