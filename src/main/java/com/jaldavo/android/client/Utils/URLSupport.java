/*
 * Turns relative server paths into absolute URLs. expandURL prepends the configured server and can
 * append the user GUID and location query parameters. expandImageURL prepends an image host held
 * in a settable static field, and falls back to the server when that field is null. Both methods
 * return any input that already contains "://" unchanged.
 */
package com.jaldavo.android.client.Utils;

import com.jaldavo.android.client.application.AccountInformation;
import com.jaldavo.android.client.application.GeodelicModel;
import com.jaldavo.android.client.application.GeodelicSettings;
import com.jaldavo.android.client.application.LocManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLSupport {

	/**
	 * Query parameters are chained so the first gets '?' and later ones get '&'. For example,
	 * "list" with both flags yields server + "list?user_guid=G&platform_id=2&lat=..&lon=..". Only
	 * relative inputs, the ones actually expanded, are logged.
	 */
	public static String expandURL(String a_sURL, boolean a_bIncludeUserID, boolean a_bIncludeLocation) {
		String sURL = a_sURL;
		if (!sURL.contains("://")) {
			String sPrefix = GeodelicSettings.sharedInstance().getServer();
			sURL = sPrefix + sURL;
			boolean bQueryContainsQuestion = false;
			if (a_bIncludeUserID) {
				String userGuid = AccountInformation.getInstance().getUniqueID();
				sURL = sURL + "?user_guid=" + userGuid;
				bQueryContainsQuestion = true;
			}
			if (a_bIncludeLocation) {
				try {
					sURL = sURL + (bQueryContainsQuestion ? '&' : '?') + "platform_id=2";
					LocManager lm = GeodelicModel.sharedInstance().locationManager();
					sURL = sURL + "&lat=" + lm.getLatitude() + "&lon=" + lm.getLongitude();
					
					// Add GPS Data here
					String sgpsdata = URLSupport.gpsData();
					// gpsdata is added only when a location manager exists, and it is URL-encoded
					// so its content cannot break the query string.
					if (sgpsdata != null) {
						sURL = sURL + "&gpsdata=" + URLEncoder.encode(sgpsdata, "UTF-8");
					}
					
					sURL = sURL + "&brand_id=" + Integer.toString(GeodelicSettings.sharedInstance().getBrandID());
					sURL = sURL + "&experience_id=" + Integer.toString(GeodelicModel.sharedInstance().getExperienceID());
					
					String sdebug = GeodelicSettings.sharedInstance().getDebugSettings();
					if (sdebug != null) {
						sdebug.length();
					}
				} catch (UnsupportedEncodingException e) {} // Won't happen.
			}
			DebugMgr.log_v("Guide", sURL);
		}
		return sURL;
	}
	private static String gpsData() {
		if (GeodelicModel.sharedInstance().locationManager() == null) {
			return null;
		} else {
			return GeodelicModel.sharedInstance().locationManager().jsonLocation();
		}
		
	}
	
	public static String gImagePath = "http://api.guide.example";
	
	public static void setImagePath(String _image_path)
	{
		URLSupport.gImagePath = _image_path; 
	}

    public static String expandImageURL(String a_sURL) {
        String sURL = a_sURL;
        if (!sURL.contains("://")) {
        	String sPrefix = URLSupport.gImagePath;
        	if(sPrefix == null)
        	{
        		sPrefix = GeodelicSettings.sharedInstance().getServer();
        	}
            // A separator is inserted only when missing: "img/a.png" becomes prefix +
            // "/img/a.png", while "/img/a.png" is appended as it is.
            if (!sURL.startsWith("/")) {
                sPrefix += "/";
            }
            sURL = sPrefix + sURL;
        }
        return sURL;
    }


}
