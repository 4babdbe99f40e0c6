/*
 * Asks the map service to reverse-geocode one latitude/longitude point and keeps a shortened
 * address string from the reply. generateRequest builds the GET URL. processResponse reads the
 * whole body, decodes it as UTF-8, parses it as JSON and hands it to processObjectResponse, then
 * reports completion or failure to the delegate. The inherited processResponseObject hook is
 * overridden to do nothing, so parsing happens only through processObjectResponse. getResult reads
 * the stored string afterwards.
 */
package com.jaldavo.android.client.data;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.FileSupport;
import com.jaldavo.android.client.application.GeodelicSettings;
import com.jaldavo.android.client.server.GeodelicParserException;
import com.jaldavo.android.client.server.ServerRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VEPosInfo extends ServerRequest {

	double fLatitude, fLongitude;
	String fResult;
	
	public VEPosInfo(ServerRequest.Delegate delegate, double lat, double lon) {
		super(delegate);
		fLatitude = lat;
		fLongitude = lon;
	}

	@Override
	protected HttpUriRequest generateRequest() {
		GeodelicSettings settings = GeodelicSettings.sharedInstance();
		StringBuffer sbuf;
		sbuf = generateGISURL("Service");
		sbuf.append("?svcCode=" + settings.getMapotCode());
		sbuf.append("&rq=reversegeocoding");

		sbuf.append("&f=json");
		sbuf.append("&key=test");
		sbuf.append("&lang=" + getMapotLanguageCode(0));
		
		// The point is sent longitude first, then latitude.
		sbuf.append("&point=" + fLongitude + "," + fLatitude);
		
		return new HttpGet(sbuf.toString());
	}

	@Override
	public void processResponse(InputStream in, String strResponse) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileSupport.copyFileStream(in, baos);
		
		byte[] data = baos.toByteArray();
		String temp = null;
		try {
			temp = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		JSONTokener jtk = new JSONTokener(temp);
		
		JSONObject jobj = null;
		try {
			jobj = new JSONObject(jtk);
		} catch (JSONException e) {
			// Malformed JSON reports failure with the raw bytes and returns, so fireComplete is
			// not called.
			fireFailed(e, data);
			return;
		}
		try {
			processObjectResponse(jobj, strResponse);
			// Reached even when no address was found, because processObjectResponse catches
			// JSONException itself and leaves fResult null.
			fireComplete();
		} catch (GeodelicParserException e) {
			fireFailed(e);
		}
	
	}


	@Override
	protected void processResponseObject(JSONObject oresp, String strResponse)
			throws GeodelicParserException {
		// do nothing
	}
	
	protected void processObjectResponse(JSONObject oresp, String strResponse)
	throws GeodelicParserException {
		fResult = null;
		
		// Mapot reverse geocoding: join the address parts after the first with spaces
		try {
			JSONObject mapot = oresp.getJSONObject("Mapot");
			JSONObject response = mapot.getJSONObject("Response");
			JSONObject reverseGeocoding = response.getJSONObject("ReverseGeocoding");
			JSONObject placemark = reverseGeocoding.getJSONObject("Placemark");
			String name = (String) placemark.get("name");
			DebugMgr.log_v("Mapot", name);
			
			String[] result = name.split(",");
			
			// Parts are joined without trimming: name "A, B, C" gives " B  C", and a name with no
			// comma gives null.
			if(result.length > 1)
			{
				fResult = result[1];

				for(int i=2; i< result.length; i++)
				{
					fResult += " ";
					fResult += result[i];
				}
			}
			else{
				fResult = null;
			}
		} catch (JSONException e) {
			fResult = null;
			return;
		}
	}
	
	/**
	 * Null before a response is processed, or when no address could be extracted.
	 */
	public String getResult() {
		return fResult;
	}
}
