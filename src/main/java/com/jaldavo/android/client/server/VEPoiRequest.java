/*
 * Runs a place search against the GIS "Service" endpoint and converts the JSON Placemark list into
 * VEPoiRequestItem objects. generateRequest builds the GET URL from the keyword and the requested
 * count. processResponse reads and parses the body, and processObjectResponse fills fResults and
 * fResult before fireComplete notifies the delegate.
 */
package com.jaldavo.android.client.server;

import com.jaldavo.android.client.Utils.FileSupport;
import com.jaldavo.android.client.application.GeodelicSettings;
import com.jaldavo.android.client.data.VEPoiRequestItem;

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

public class VEPoiRequest extends ServerRequest {

	ArrayList<VEPoiRequestItem> fResults;
	boolean fResult;
	
	String fKeyword;
	int fListNum;
	
	/**
	 * Unlike the administrative search, the keyword is stored as given, with no space-to-comma
	 * joining or URL encoding. fResult keeps its default false until a response is processed.
	 */
	public VEPoiRequest(Delegate inDelegate, String keyword, int listnum) {
		super(inDelegate);
		
		fResults= new ArrayList<VEPoiRequestItem>();
		fKeyword= keyword;
		fListNum= listnum;
	}
	
	@Override
	protected HttpUriRequest generateRequest() {
		GeodelicSettings settings = GeodelicSettings.sharedInstance();
		StringBuffer sb = generateGISURL("Service");
		sb.append("?svcCode=" + settings.getMapotCode());
		sb.append("&rq=poi");
		sb.append("&f=json");
		sb.append("&type=1");
		sb.append("&lang=" + getMapotLanguageCode(0));
		sb.append("&name=" + fKeyword);
		// With fListNum 20 this sends "page=1,20"; the first value is always 1.
		sb.append("&page=1," + fListNum);
		return new HttpGet(sb.toString());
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
		// Every JSON error is absorbed inside processObjectResponse, so fireComplete runs after
		// each parsable response. Callers must check getResult, because getResultData is null
		// after such an error.
		processObjectResponse(responseJSON, contentType);
		fireComplete();
		
	}
	
	protected void processObjectResponse(JSONObject jObject, String contentType) {
		fResults.clear();
		
		try {
			// A reply without a Poi object, or a Poi without a Placemark array, counts as success
			// with an empty list.
			JSONObject dicPoi = jObject.getJSONObject("Mapot").getJSONObject("Response").optJSONObject("Poi");
			
			if (dicPoi != null)
			{
				JSONArray place = dicPoi.optJSONArray("Placemark");
				
				for(int i=0; place != null && i<place.length();  i++)
				{
					JSONObject poi = place.getJSONObject(i);
					JSONObject dicPoiPoint = poi.optJSONObject("Point");
					JSONArray dicCoodi = dicPoiPoint.getJSONArray("coordinate");
					// the coordinate array holds lon, lat in that order
					double longi = dicCoodi.getDouble(0);
					double lati = dicCoodi.getDouble(1);
					
					String address = poi.optString("address");
					StringBuffer sb = null;
					// "A,B,C" becomes "B C". With no comma, sb stays null and the item gets a null
					// address.
					String [] splits = address.split(",");
					int splitlen = splits.length;
					if(splitlen > 1)
					{
						sb = new StringBuffer(splits[1]);
						for(int j=2;j<splitlen;j++) {
							sb.append(" ").append(splits[j]);
						}
					}
					
					// Placemarks whose latitude or longitude is exactly 0.0 are skipped rather
					// than stored.
					if(lati != 0.0 && longi != 0.0)
					{
						VEPoiRequestItem poiItem = new VEPoiRequestItem(poi.optString("name"), sb==null?null:sb.toString(), lati,longi);
					
							fResults.add(poiItem);
					
					}
				}
			}
		}
		catch(JSONException e)
		{
			fResult = false;
			fResults = null;
			return;
		}
		fResult = true;
	}

	public boolean getResult() {
		return fResult;
	}

	public ArrayList<VEPoiRequestItem> getResultData() {
		return fResults;
	}
	
	/**
	 * Left empty; processResponse calls processObjectResponse directly instead.
	 */
	@Override
	protected void processResponseObject(JSONObject jObject, String contentType) {
		
	}
	
}
