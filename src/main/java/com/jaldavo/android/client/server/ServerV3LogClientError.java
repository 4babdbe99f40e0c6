/*
 * Posts an error text to the "log_client_error" endpoint as a single UTF-8 form field named
 * "file", held from construction until generateRequest builds the POST. processResponseObject is
 * empty, so no response data is kept.
 */
package com.jaldavo.android.client.server;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ServerV3LogClientError extends ServerRequest 
{
	private String	fError;
	
	public ServerV3LogClientError(Delegate d, String error)
	{
		super(d);
		
		fError	= error;
	}
	
	@Override
	public HttpUriRequest generateRequest() 
	{
		StringBuffer		sbuf	= this.generateBaseURL("log_client_error");

		HttpPost post = new HttpPost(sbuf.toString());

		this.addRequiredHeaders(post);
		
		BasicNameValuePair	bnvp    = new BasicNameValuePair("file", fError);
		ArrayList<BasicNameValuePair> nvps    = new ArrayList<BasicNameValuePair>();
		
		nvps.add(bnvp);
		
		try
		{
			// UTF-8 is always supported, so the POST normally carries the form body; if encoding
			// failed it would go without one.
			UrlEncodedFormEntity enc = new UrlEncodedFormEntity(nvps, "UTF-8");
			post.setEntity(enc);
		}
		catch(UnsupportedEncodingException ue)
		{
			//oh well				
		}

		return post;
	}

	protected void processResponseObject(JSONObject object, String url) throws GeodelicParserException
	{
	}
}
