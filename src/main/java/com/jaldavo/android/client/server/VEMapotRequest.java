/*
 * Runs an administrative-area search against the GIS "Service" endpoint and turns the JSON reply
 * into a list of named centre points. The constructor prepares the encoded keyword and
 * generateRequest puts it into a GET URL. processResponse reads the whole body, parses it and
 * hands the object to processObjectResponse, which fills fResults and fResult before the delegate
 * is notified. Callers should read getResult and getResultData only after the completion callback.
 */
package com.jaldavo.android.client.server;

import com.jaldavo.android.client.Utils.FileSupport;
import com.jaldavo.android.client.application.GeodelicSettings;
import com.jaldavo.android.client.data.VEGeocodeRequestItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VEMapotRequest extends ServerRequest {

	String fKeyword;
	private ArrayList<VEGeocodeRequestItem> fResults;
	boolean fResult;
	
	public VEMapotRequest(Delegate inDelegate, String keyword) {
		super(inDelegate);
		// words are sent comma-separated
		String[] splits = keyword.split(" ");
		StringBuffer sb = null;
		for(int i=0;i < splits.length;i++) {
			if(sb == null) {
				sb = new StringBuffer(splits[i]);
			} else {
				sb.append(",").append(splits[i]);
			}
		}
		try {
			// The joined string is URL-encoded once here, so each comma reaches the URL as %2C and
			// generateRequest appends fKeyword without encoding it again.
			fKeyword = URLEncoder.encode(sb.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// this will never happen
		}
		
		fResults = new ArrayList<VEGeocodeRequestItem>();
		fResult = false;
	}
	
	@Override
	protected HttpUriRequest generateRequest() {
		GeodelicSettings settings = GeodelicSettings.sharedInstance();
		StringBuffer sb = generateGISURL("Service");
		sb.append("?svcCode=" + settings.getMapotCode());
		sb.append("&rq=administration");
		sb.append("&type=1");
		sb.append("&f=json");
		sb.append("&key=test");
		sb.append("&lang=" + getMapotLanguageCode(0));
		sb.append("&name=" + fKeyword);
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
		try {
			// processObjectResponse handles JSON errors itself and only records them in fResult,
			// so fireComplete also runs for an empty or failed lookup; the delegate has to check
			// getResult.
			processObjectResponse(responseJSON, contentType);
			fireComplete();
		} catch (GeodelicParserException e) {
			fireFailed(e);
		}
		
	}
	
	protected void processObjectResponse(JSONObject jObject, String contentType) throws GeodelicParserException {
		fResults.clear();
		try {
			// Mapot and Response are required, and a missing one throws and ends in the catch
			// below. A missing Administration is treated as no match and leaves an empty list.
			JSONObject dicAdmin = jObject.getJSONObject("Mapot").getJSONObject("Response").optJSONObject("Administration");
			if(dicAdmin == null) {
				fResult = false;
				fResults.clear();
				return;
			}
			
			JSONArray adminarea = dicAdmin.optJSONArray("AdminArea");
			for(int i=0; adminarea != null && i<adminarea.length();  i++)
			{
					JSONObject areas = adminarea.getJSONObject(i);
					JSONArray dicCoodi = areas.getJSONArray("bbox");
					double longi = 0.0;
					double lati = 0.0;
					
					// Each coordinate pair adds half its value, so a four-value box [126.0, 37.0,
					// 127.0, 38.0] gives longi 126.5 and lati 37.5, which is the box centre.
					for (int j=0;j<dicCoodi.length()/2;j++)
					{
					 	double longi_temp = dicCoodi.getDouble(j*2);
						double lati_temp = dicCoodi.getDouble(j*2+1);
						longi += longi_temp/2;
						lati += lati_temp/2;
					}
					
					String address = areas.optString("name");
					StringBuffer sb;
					// The first comma-separated part is dropped and the rest are joined by spaces,
					// so "A,B,C" gives "B C". A name with no comma gets the fixed placeholder text
					// instead.
					String [] splits = address.split(",");
					int sLen = splits.length;
					if(sLen > 1)
					{
						
						sb = new StringBuffer(splits[1]);
						for(int k = 2; k<sLen; k++) sb.append(" ").append(splits[k]);
						
						
					}
					else
					{
						sb = new StringBuffer("주소없음");
					}
					// An area whose computed centre has a zero latitude or longitude is left out
					// of the results, and so is one with an empty bbox.
					if(lati != 0.0 && longi != 0.0)
					{
						VEGeocodeRequestItem geocodeItem = new VEGeocodeRequestItem();
						geocodeItem.name = sb.toString();
						geocodeItem.latitude = lati;
						geocodeItem.longitude = longi;
					
							fResults.add(geocodeItem);
					}
			}
			
		}
		catch(JSONException e)
		{
			// As with a missing Administration object, a JSON error here leaves fResults as an
			// empty list rather than null.
			fResult = false;
			fResults.clear();
			return;
		}
		fResult = true;
	}
	
	public boolean getResult() {
		return fResult;
	}
	
	public ArrayList<VEGeocodeRequestItem> getResultData() {
		return fResults;
	}
	
	/**
	 * Left empty; parsing for this request is done by processObjectResponse, which processResponse
	 * calls directly.
	 */
	@Override
	protected void processResponseObject(JSONObject jObject, String contentType)
			throws GeodelicParserException {
		
	}

}
