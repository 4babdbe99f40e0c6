/*
 * Builds an HTTP DELETE for one user affinity at the base server path
 * api/<version>/user/affinity/<label>,<id>. The label is "CHN" for the chain group and "NCI" for
 * any other group. Coordinates are appended when a goto location is set. Both response hooks are
 * empty overrides, so the body is never read and no delegate callback is fired from processing.
 */
package com.jaldavo.android.client.server;

import com.jaldavo.android.client.application.GeodelicModel;
import com.jaldavo.android.client.application.GeodelicSettings;
import com.jaldavo.android.client.application.LocManager;
import com.jaldavo.android.client.data.Affinity;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

public class ServerV3DeleteAffinity 
	extends ServerRequest 
{
	private Affinity fDelAffinity;
	
	
	public ServerV3DeleteAffinity( Delegate pDelegate, Affinity pAffinity )
	{
		super( pDelegate );
		fDelAffinity = pAffinity;
	}
	
	@Override
	protected HttpUriRequest generateRequest() 
	{
		GeodelicSettings lSettings = GeodelicSettings.sharedInstance();
		LocManager lLM = GeodelicModel.sharedInstance().locationManager();
		StringBuffer lSB = new StringBuffer( getBaseURL() );
		// Adds its own '/' before "api/", unlike generateBaseURL, which starts "/api/" directly.
		lSB.append('/').append("api/").append( lSettings.getApiVersion() ).append('/');
		lSB.append( "user/affinity/" );
		
		String lLabel;
		switch( fDelAffinity.getAffinityGroup() )
		{
		case Affinity.CHAIN:
			lLabel = "CHN";
			break;
		default:
			lLabel = "NCI";
			break;
		}
		// A chain affinity with ID 42 yields the path user/affinity/CHN,42.
		lSB.append( lLabel ).append( ',' ).append( fDelAffinity.getAffinityID() );
		if (lLM.isGotoSet())
		{
			// Adds the goto coordinates as lat and lng query parameters only when a goto location
			// is set.
			lSB.append("?lat=" + lLM.getGotoLatitude() + "&lng=" + lLM.getGotoLongitude());
		};
		
		HttpDelete lDelete = new HttpDelete( lSB.toString() );
		addRequiredHeaders( lDelete );
		return lDelete;
	}

	@Override
	protected void processResponseObject( JSONObject pJSONObject, String pDateModified) 
			throws GeodelicParserException 
	{
	}
	
	/**
	 * Overrides the base processResponse with a no-op, so requestCompleted and requestFailed are
	 * not sent from here.
	 */
	@Override
	public void processResponse( InputStream pIS, String pDateModified )
			throws IOException 
	{
	}
	
}
