/*
 * Sends requests to one fixed server with Apache HttpClient and returns the response text.
 * jsonRequest posts the map's entries as query parameters to SUB_URL plus the method name and
 * returns the trimmed body only on status 200. jonResponse issues a GET to any URL, and sendFile
 * uploads a multipart form. Each static method builds its own client and shuts down its connection
 * manager; the pooled client made by the constructor is kept in an instance field that these
 * methods do not touch.
 */
package com.jaldavo.android.client.json.update;

import com.jaldavo.android.client.Utils.DebugMgr;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class JsonUtil 
{
	/**
	 * These are public and not final, so changing one at runtime affects every later request.
	 * sendFile builds its URL from FULL_URL, while jsonRequest uses DOMAIN_NAME, so the two must
	 * name the same host.
	 */
	public static String FULL_URL = "http://www.tour-guide.example";
	public static String SUB_URL = "/ITS20/communicate";
	public static String DOMAIN_NAME = "www.tour-guide.example";
	public static int PORT = 80;
	
	private DefaultHttpClient client;

	public JsonUtil()
	{
		HttpParams params = new BasicHttpParams();
		
		/* 접속에 사용할 HTTP 프로토콜 버전을 HTTP 1.1로 설정한다.*/
		HttpProtocolParams.setVersion( params, HttpVersion.HTTP_1_1 );
		/* 접속에 사용할 charset 정보를 지정한다. */
		HttpProtocolParams.setContentCharset( params, "UTF8" );
		SchemeRegistry schReg = new SchemeRegistry();
		
		/* http 프로토콜을 포트 80으로 등록한다. */	
		schReg.register( new Scheme( "http", PlainSocketFactory.getSocketFactory(), 80 ) );
		
		// The thread-safe manager lets several threads share the one client built here.
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager( params, schReg );
		
		client = new DefaultHttpClient( conMgr, params );		
	}
	
    public static boolean sendFile(String udid,  String cont_id, String lang, String type, String writestr, String filepath, String urlCallName  )
    {
    	boolean bFlag = true;
        try{
            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter(
                    "http.protocol.version", HttpVersion.HTTP_1_1);

            HttpPost httppost = new HttpPost(FULL_URL+":"+PORT+SUB_URL+"/"+urlCallName);
            MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE); 
            mpEntity.addPart("udid",  new StringBody(udid));
    		// Optional fields that are null or empty are left out of the form entirely; udid is
    		// always added.
    		if ( cont_id != null && "".equals(cont_id) == false )
    			mpEntity.addPart("cont_id", new StringBody(cont_id));  			
    		if ( lang != null && "".equals(lang) == false )    			
    			mpEntity.addPart("lang", new StringBody(lang));    		
    		if ( type != null && "".equals(type) == false )    			
    			mpEntity.addPart("type", new StringBody(type));    		
    		// Only the text part is given UTF-8 explicitly; the other string parts use
    		// StringBody's default charset.
    		if ( writestr != null && "".equals(writestr) == false )    			
    			mpEntity.addPart("text", new StringBody(writestr, Charset.forName("UTF-8")));    		
    		if ( filepath != null && "".equals(filepath) == false )
            {
                File file = new File(filepath);
        		// The file is read when the request is sent, so a missing or unreadable file shows
        		// up as an exception and the method returns false.
        		ContentBody cbFile = new FileBody(file);
        		mpEntity.addPart("file", cbFile);            	
            }

            httppost.setEntity(mpEntity);
            DebugMgr.log_i("json", "executing request " + httppost.getRequestLine());
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity resEntity = response.getEntity();

            DebugMgr.log_i("json", response.getStatusLine().toString());
            if (resEntity != null) {
              // The response body is only logged; callers get no more than the boolean.
              DebugMgr.log_i("json", EntityUtils.toString(resEntity));
            }
            if (resEntity != null) {
              resEntity.consumeContent();
            }

            httpclient.getConnectionManager().shutdown();
        } catch(Exception e) {
        	e.printStackTrace();
        	bFlag = false;
        }        
        return bFlag;
    }
    
	/**
	 * Returns the trimmed body, or "" if the request fails. BasicResponseHandler throws for
	 * statuses of 300 and above, and that exception is a ClientProtocolException caught below.
	 */
	public static String jonResponse( String URL )
	{
		DefaultHttpClient client = new DefaultHttpClient();	
		HttpGet httpget = new HttpGet(URL);
		String responseBody="";
		
		try {
		    // Create a response handler
		    ResponseHandler<String> responseHandler = new BasicResponseHandler();
		    responseBody = client.execute(httpget, responseHandler);			    

		    responseBody = responseBody.trim();
		    
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			// Shuts down this call's own connection manager on both the success and the failure
			// path.
			client.getConnectionManager().shutdown();
		}
		return responseBody;
	}
	
	/**
	 * Parameters go into the URL query string of a POST, not into the request body, in the key
	 * order of the map. Returns null on a non-200 status, an empty entity or any exception.
	 */
	public static String jsonRequest( Map <String, String> data, String method )
	{		
		List<BasicNameValuePair> qparams = new ArrayList<BasicNameValuePair>();
		
		Iterator<String> iter = data.keySet().iterator();
		while( iter.hasNext() )
		{
			String key = iter.next();
			String value = data.get(key);
			
			qparams.add(new BasicNameValuePair(key, value));
			DebugMgr.log_i("update", "key : " + key);
			DebugMgr.log_i("update", "value : " + value);
		}
		
		String szResult = null;		
		try 
		{
			String url = FULL_URL.substring(FULL_URL.indexOf("//")+2, FULL_URL.length());
			
			DebugMgr.log_i("update", "url : " + url );
			 
			URI uri = URIUtils.createURI("http", DOMAIN_NAME, PORT, SUB_URL+"/"+method, URLEncodedUtils.format(qparams, "UTF-8"), null);			
			
			DebugMgr.log_i("update", "############### URI : [" + uri + "]" );
			
			HttpClient client = new DefaultHttpClient();		
	   
			HttpParams params = client.getParams();
			// Both connecting and waiting for data give up after 10 seconds, which ends up in the
			// catch below.
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);
			
			HttpPost httpPost = new HttpPost(uri);			
			HttpResponse response = client.execute(httpPost);
			
			if( response.getStatusLine().getStatusCode() == 200 )
			{
				DebugMgr.log_i("update", "############### response 정상" );
				// response 내용
				HttpEntity entity = response.getEntity();					
				if (entity != null) 
				{
					szResult = EntityUtils.toString(entity).trim();
				}		
			}
			else
			{				
				DebugMgr.log_e("update", "############### response 실패 : " + response.getStatusLine().getStatusCode() );
			}
			
		}catch (Exception e) 
		{
			// Any failure returns null without logging, because szResult is only set by the last
			// step of the try.
			return szResult;
		}
		DebugMgr.log_i("update",szResult);
		return szResult;
	}

}
