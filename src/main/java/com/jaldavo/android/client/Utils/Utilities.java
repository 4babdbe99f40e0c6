/*
 * Static helpers that compare string arrays, measure distances between coordinates and format
 * distances as localized text. Formatting picks metric or imperial units through
 * LocalizationSupport and reads unit labels from the shared application's resources.
 */
package com.jaldavo.android.client.Utils;

import android.content.res.Resources;

import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.itourseoul.R;

import java.util.Locale;

public class Utilities {

	/**
	 * Two nulls count as equal and a single null as unequal. Otherwise lengths are compared first,
	 * then elements with equals, so two empty arrays are equal and a null element in the first
	 * array throws.
	 */
	public static boolean equalsStringArrays(String[] a_strList0, String[] a_strList1) {
		boolean bEquals = true;
		if (a_strList0 == null && a_strList1 == null) {
			bEquals = true;
		} else if (a_strList0 != null && a_strList1 == null) {
			bEquals = false;
		} else if (a_strList0 == null && a_strList1 != null) {
			bEquals = false;
		} else {
			if (a_strList0.length != a_strList1.length) {
				bEquals = false;
			} else {
				for (int i=0; i<a_strList0.length; i++) {
					if (!a_strList0[i].equals(a_strList1[i])) {
						bEquals = false;
						break;
					}
				}
			}
		}
		return bEquals;
	}
	
	private static final double EARTHRADIUS = 6367442.0;
	
	// ------------------------------------------------------------------------
	public static String distanceToString(double a_distInMeters, Locale a_sCountryCode) {
		String res = null;
		
		Resources resources = iTourSeoulApplication.sharedApplication().getResources();
		
		// Metric distances below 250 m are shown as whole metres. Above that they switch to
		// kilometres, with one decimal under 10 km and truncated beyond, so 3400 gives "3.4" and
		// 12500 gives "12" with the km label.
		if (LocalizationSupport.usesMetricSystem(a_sCountryCode)) {
			if (a_distInMeters < 250) {
				res = String.format("%d %s", (int)a_distInMeters, resources.getText(R.string.m_d));
			} else {
				a_distInMeters /= 1000.0;
				if (a_distInMeters < 10) {
					res = String.format("%.1f %s", new Double(a_distInMeters), resources.getText(R.string.km_d));
				} else {
					res = String.format("%d %s", (int)a_distInMeters, resources.getText(R.string.km_d));
				}
			}
		} else {
			a_distInMeters /= 0.3048;
			if (a_distInMeters < 1000.0) {
				res = String.format("%d %s", (int)a_distInMeters, resources.getText(R.string.ft_d));
			} else {
				// Under 10 miles the tenths digit is dropped when it is zero. For example, 2000 m
				// is 1.2427 mi, giving intpart 1 and subpart 12-10=2, so "1.2", while 1650 m
				// (1.0253 mi) gives "1".
				a_distInMeters /= 5280.0;
				if (a_distInMeters < 10.0) {
					int intpart = (int)Math.floor(a_distInMeters);
					int subpart = (int)(Math.floor(10.0 * a_distInMeters) - intpart*10.0);
					if (subpart == 0) {
						res = String.format("%d %s", intpart, resources.getText(R.string.mi_d));
					} else {
						res = String.format("%d.%d %s", intpart, subpart, resources.getText(R.string.mi_d));
					}						
				} else {
					res = String.format("%d %s", (int)a_distInMeters, resources.getText(R.string.mi_d));
				}
			}
		}
		return res;
	}
	
	// ------------------------------------------------------------------------
	public static String distanceToSymbolicString(double a_distInMeters, Locale a_sCountryCode) {
		String res = null;
		
		Resources resources = iTourSeoulApplication.sharedApplication().getResources();
		
		// Uses the same unit ladder as distanceToString, but with fixed unit text and a switch to
		// kilometres at 1000 m instead of 250 m.
		if (LocalizationSupport.usesMetricSystem(a_sCountryCode)) {
			if (a_distInMeters < 1000) {
				res = String.format("%d m", (int)a_distInMeters);
			} else {
				a_distInMeters /= 1000.0;
				if (a_distInMeters < 10) {
					res = String.format("%.1f km", a_distInMeters);
				} else {
					res = String.format("%d km", (int)a_distInMeters);
				}
			}
		} else {
			a_distInMeters /= 0.3048;
			if (a_distInMeters < 1000.0) {
				res = String.format("%d ft", (int)a_distInMeters);
			} else {
				a_distInMeters /= 5280.0;
				if (a_distInMeters < 10.0) {
					res = String.format("%.1f mi", a_distInMeters);
				} else {
					res = String.format("%d mi", (int)a_distInMeters);
				}
			}
		}
		return res;
	}
	
	// ------------------------------------------------------------------------
	public static double distance(double a_latA, double a_lonA, double a_latB, double a_lonB) {
		double dx = Math.abs(a_latA - a_latB) * (Math.PI/180.0) * EARTHRADIUS;
		double dy = Math.abs(a_lonA - a_lonB) * (Math.PI/180.0) * Math.cos((a_latA * Math.PI) / 180.0) * EARTHRADIUS;

		return Math.sqrt(dx*dx + dy*dy);
	}
	
	// ------------------------------------------------------------------------
	public static int distanceTM(double x1, double y1, double x2, double y2){
		return (int)(Math.sqrt((x1-x2)*(x1-x2) + (y1-y2)*(y1-y2)) );
	}
 
	public static double CalDistanceByPixel(int nPixel, int nLevel)
	{
		// Levels outside 1..12 return 0. Otherwise the per-pixel factor doubles with each level,
		// so 100 pixels at level 3 give 100 * 2 = 200.
		if( nLevel < 1 || nLevel > 12)
			return 0.0;
		
		double dWorldPerLevel = 0.5 * Math.pow(2, nLevel-1);
		
		return (double)nPixel*dWorldPerLevel;
	}
	
	public static double cal2PointDistance(double arg_lat0, double arg_lon0, double arg_lat1, double arg_lon1)
	{
			
			
			// MapPOINT takes longitude before latitude, and the distance itself comes from
			// GetStraightDistInMeter.
			MapPOINT ptSPoint = new MapPOINT(arg_lon0, arg_lat0);
			MapPOINT ptEPoint = new MapPOINT(arg_lon1, arg_lat1);
			
			ptSPoint.SetByWGS84(arg_lon0, arg_lat0);
			ptEPoint.SetByWGS84(arg_lon1, arg_lat1);
			
			return ptSPoint.GetStraightDistInMeter(ptEPoint);
			
			
	}
}
