/*
 * Requests a route between two points from the GIS "Service" endpoint and flattens the returned
 * path into an ordered list of route points, plus the total distance and time. generateRequest
 * sends both ends as lon,lat pairs along with the chosen option. processResponse reads and parses
 * the body, and processObjectResponse fills fResults, fTotalDis, fTotalTime and fResult before
 * fireComplete notifies the delegate. Callers should read the getters only after that callback.
 */
package com.jaldavo.android.client.server;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.FileSupport;
import com.jaldavo.android.client.application.GeodelicSettings;
import com.jaldavo.android.client.data.VERouteRequestItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VERouteRequest extends ServerRequest {
	
	double fBaseLatitude;
	double fBaseLongitude;
	
	double fTargetLatitude;
	double fTargetLongitude;
	
	ArrayList<VERouteRequestItem> fResults;
	boolean fResult;
	
	int fTotalDis;
	int fTotalTime;
	/**
	 * Passed through unchanged as the "option" query parameter.
	 */
	int fOption;
	
	public VERouteRequest(Delegate inDelegate, int option, double baseLatitude, double baseLongitude, double targetLatitude, double targetLongitude) {
		super(inDelegate);
		
		fOption = option;
		fBaseLatitude = baseLatitude;
		fBaseLongitude = baseLongitude;
		
		fTargetLatitude = targetLatitude;
		fTargetLongitude = targetLongitude;
		
		fResults = new ArrayList<VERouteRequestItem>();
		fResult = false;
	}
	
	@Override
	protected HttpUriRequest generateRequest() {
		GeodelicSettings settings = GeodelicSettings.sharedInstance();
		StringBuffer sb = generateGISURL("Service");
		sb.append("?svcCode=" + settings.getMapotCode());
		sb.append("&rq=path");
		sb.append("&f=json");
		sb.append("&lang=" + getMapotLanguageCode(1));
		sb.append("&option=" + fOption);
		// Longitude comes first, so base latitude 37.5 and longitude 127.0 become "sp=127.0,37.5".
		sb.append("&sp=" + fBaseLongitude + "," + fBaseLatitude);
		sb.append("&ep=" + fTargetLongitude + "," + fTargetLatitude);
				
		HttpGet httpRequest = new HttpGet(sb.toString());
		DebugMgr.log_i("Route", "generateRequest : " + httpRequest);
		return httpRequest;
	}

	@Override
	public void processResponse(InputStream inStream, String contentType)
			throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		FileSupport.copyFileStream(inStream, outStream);
		byte[] responseData = outStream.toByteArray();
		
		String aString = null;
		try {
			aString = new String(responseData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// this is entirely impossible
		}
		JSONTokener tokener = new JSONTokener(aString);

		JSONObject responseJSON;
		try {
			responseJSON = new JSONObject(tokener);
		} catch (JSONException e) {
			// ooh, parsing error. Quick, tell the delegate, and get the f*ck out.
			fireFailed(e, responseData);
			return;
		}
		try {
			// JSON errors are caught inside processObjectResponse and only set fResult to false,
			// and this includes a reply without a Path. fireComplete still runs, so the delegate
			// must check getResult before reading results.
			processObjectResponse(responseJSON, contentType);
			fireComplete();
		} catch (GeodelicParserException e) {
			fireFailed(e);
		}
		DebugMgr.log_i("Route", "processResponse : " + responseJSON);
	}
	
	protected void processObjectResponse(JSONObject jObject, String contentType) throws GeodelicParserException {
		fResults.clear();
		
		try {
			JSONObject dicPath = jObject.getJSONObject("Mapot").getJSONObject("Response").optJSONObject("Path");
			if(dicPath == null)
			{
				fTotalDis = 0;
				fTotalTime = 0;
				// Throwing here sends the missing-path case into the catch below, so it ends the
				// same way as a malformed reply, with both totals reset to zero.
				throw new JSONException("No result");
			}
			JSONArray dicLink = dicPath.optJSONArray("Link");
			JSONObject DicPathinfo = dicPath.optJSONObject("PathInfo");
			
			// Both totals arrive as strings and are parsed to int. fTotalDis and fTotalTime keep
			// these values even if a later link fails to parse.
			fTotalDis = Integer.parseInt(DicPathinfo.optString("totalDistance"));
			fTotalTime = Integer.parseInt(DicPathinfo.optString("totalTime"));
			
			// Points from all links are appended in link order into one list, so the result reads
			// as a single polyline from start to end.
			for(int i=0; i<dicLink.length();  i++)
			{
				JSONObject dicString = dicLink.getJSONObject(i);
				JSONObject dicLineString = dicString.getJSONObject("LineString");
				JSONArray dicCoodi = dicLineString.getJSONArray("coordinate");
				
				// coordinates come as flat lon, lat pairs
				for (int j=0;j<(dicCoodi.length()/2);j++)
				{
					double longi = dicCoodi.getDouble(j*2);
					double lati = dicCoodi.getDouble((j*2)+1);
					
					VERouteRequestItem routeItem = new VERouteRequestItem(lati,longi);
					fResults.add(routeItem);
				}
			}
		
		}
		catch(JSONException e)
		{
			fResult = false;
			// After a failure, getResultData returns null rather than an empty list.
			fResults = null;
			return;
		}
		fResult = true;
		// A path whose links carry no coordinates still succeeds with an empty list, so the first
		// point is logged only when one exists.
		if (!fResults.isEmpty()) {
			DebugMgr.log_i("Route", "processObjectResponse : " + fResults.get(0).latitude);
		}
	}
	
	public boolean getResult() {
		return fResult;
	}
	
	public ArrayList<VERouteRequestItem> getResultData() {
		return fResults;
	}

	public int getTotalDistance() {
		return fTotalDis;
	}
	
	public int getTotalTime() {
		return fTotalTime;
	}
	
	/**
	 * Left empty; processResponse calls processObjectResponse directly.
	 */
	@Override
	protected void processResponseObject(JSONObject jObject, String contentType)
			throws GeodelicParserException {
		
	}
}
