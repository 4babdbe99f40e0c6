/*
 * Requests location info items from "poi/info" for the current go-to point or GPS position and
 * turns the returned JSON array into LocationFYI objects. generateRequest returns null when
 * neither position is set. processResponse buffers the body, parses it as a JSON array and fills
 * the list through processArrayResponse. It then saves the raw text and fires complete; a body
 * that is not a JSON array fires failed with the raw bytes and leaves the list unchanged.
 */
package com.jaldavo.android.client.server;

import com.jaldavo.android.client.Utils.FileSupport;
import com.jaldavo.android.client.application.GeodelicModel;
import com.jaldavo.android.client.application.LocManager;
import com.jaldavo.android.client.data.LocationFYI;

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

public class ServerV3Info extends ServerRequest
{
	private ArrayList<LocationFYI>	fyis;
	
	public ServerV3Info(Delegate delegate)
	{
		super(delegate);
	}

	@Override
	protected HttpUriRequest generateRequest() 
	{
		LocManager	m	= GeodelicModel.sharedInstance().locationManager();
		HttpGet		get	= null;
		
		// With neither a go-to point nor GPS set, get stays null and null is returned.
		if (m.isGotoSet() || m.isGPSSet())
		{
			StringBuffer	sbuf	= generateBaseURL("poi/info");
			
			// The go-to point takes precedence; with only GPS set the URL carries no query
			// parameters.
			if (m.isGotoSet())
			{
				// For example, a go-to point at 37.5, 127.0 appends "?lat=37.5&lng=127.0".
				sbuf.append("?lat=" + m.getGotoLatitude() + "&lng=" + m.getGotoLongitude());
			}
		
			get =  new HttpGet(sbuf.toString());
			this.addRequiredHeaders(get);
			this.setLocationLabel(get);
		}
		
		return get;
	}
	
	/**
	 * A missing key gives 0 for id and "" for the strings; weight and time are always 10.0 and 7.0.
	 */
	private LocationFYI jsonToFYI(JSONObject obj)
	{
		int		id			= obj.optInt("id");
		String	url			= obj.optString("url");
		String	title		= obj.optString("title");
		String	text		= obj.optString("text");
		String	img_url		= obj.optString("img_url");
		double	weight		= 10.0;
		double	time		= 7.0;

		return new LocationFYI(id, url, title, text, img_url, weight, time);
	}
	
	@Override
	public void processResponse(InputStream is, String url) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The whole body is buffered so the same bytes can be decoded here and handed to
		// fireFailed if parsing fails.
		FileSupport.copyFileStream(is, baos);
		byte[] jdata = baos.toByteArray();
		String jdatastr = null;
		try
		{
			// UTF-8 is a charset every Java runtime must support, so the catch is not expected to
			// run.
			jdatastr = new String(jdata, "UTF-8");
		}
		catch(UnsupportedEncodingException ue)
		{
			
		}
		
		JSONTokener tokener	= new JSONTokener(jdatastr);
		
		JSONArray	resp	= null;
		try
		{
			// The top level must be an array; an object or malformed text ends processing here.
			resp = new JSONArray(tokener);
		}
		catch (JSONException ex)
		{
			this.fireFailed(ex, jdata);
			return;
		}
		
		try
		{
			this.processArrayResponse(resp, url);
			// The raw text is saved only after every element has been converted.
			saveResponseObject(jdatastr);
			
			//	Success!
			
			this.fireComplete();
		}
		catch (GeodelicParserException gpe1)
		{
			//	Something went wrong.
			
			this.fireFailed(gpe1);
		}
	}

	protected void processResponseObject(JSONObject object, String url) throws GeodelicParserException
	{
	}
	
	protected void processArrayResponse(JSONArray object, String url) throws GeodelicParserException
	{
		ArrayList<LocationFYI> lfyis	= new ArrayList<LocationFYI>();
		
		int	len	= object.length();
		
		for (int i = 0; i < len; i++)
		{
			lfyis.add(this.jsonToFYI(object.optJSONObject(i)));
		}
		
		// The list is replaced as a whole, in the server's order, rather than appended to.
		fyis = lfyis;
	}
	
	public ArrayList<LocationFYI> getFyis()
	{
		return fyis;
	}
}
