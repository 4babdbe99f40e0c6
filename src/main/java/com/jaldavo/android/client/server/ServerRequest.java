/*
 * Abstract base for HTTP calls to the configured servers. Subclasses build their request in
 * generateRequest, usually through generateBaseRequest and addRequiredHeaders, and they interpret
 * the parsed JSON in processResponseObject. processResponse reads the whole body, decodes it as
 * UTF-8, parses one JSON object, and rejects bodies carrying an "errors" array. On success it
 * calls processResponseObject, then saveResponseObject, then fireComplete. Every outcome reaches
 * the Delegate on the UI thread through UIRunnable, and nothing is posted when the delegate is
 * null. URLs and header values come from the GeodelicSettings, GeodelicModel and
 * AccountInformation singletons.
 */
package com.jaldavo.android.client.server;

import com.jaldavo.android.client.Utils.FileSupport;
import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.Utils.LanguageUtil;
import com.jaldavo.android.client.Utils.UIThread;
import com.jaldavo.android.client.application.AccountInformation;
import com.jaldavo.android.client.application.GeodelicModel;
import com.jaldavo.android.client.application.GeodelicSettings;
import com.jaldavo.android.client.application.LocManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.AbstractHttpMessage;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class ServerRequest 
{
    /**
     * May be null; every fire method then returns without posting anything.
     */
    protected Delegate fDelegate;
    private double latitude;
    private double longitude;
    /**
     * Filled only by setLocationLabel; stays 0.0 until that runs, and only accuracy is read back,
     * by getAccuracy.
     */
    private double accuracy;

    public ServerRequest( Delegate pDelegate ) 
    {
        fDelegate = pDelegate;
    }

    protected String getBaseURL()
    {
       return GeodelicSettings.sharedInstance().getServer();
    }

    protected String getGISURL()
    {
        return GeodelicSettings.sharedInstance().getGISServer();
    }

    protected String getITourSeoulURL()
    {
        return GeodelicSettings.sharedInstance().getITourSeoulServer();
    }

    protected String getMapotLanguageCode( int mapotLanguageType)
    {
        /**
         * Maps the current location language setting to a language code.
         *
         *  0 : kor, jan, china_g, china_b, eng (default)
         *  1 : ko, ja, zh-CN, zh-TW, en (default)
         *  2 : 0, 2, 3, 4, 1 (default)
         *  any other type : en
         */

        int type = mapotLanguageType;
        // Compared with equals, so LocationSetting must return a non-null code.
        String lCode = LanguageUtil.LocationSetting();
        String languageCode="";

        if (type==0){
            if( lCode.equals("kr")) {
                languageCode= "kor";
            }else if(lCode.equals("jp")) {
                languageCode="jan";
            }else if(lCode.equals("ck")) {
                languageCode= "china_g";
            }else if(lCode.equals("cb")){
                languageCode="china_b";
            }else languageCode="eng";   //default 값

        }else if (type==1){
            if( lCode.equals("kr")) {
                languageCode= "ko";
            }else if(lCode.equals("jp")) {
                languageCode="ja";
            }else if(lCode.equals("ck")) {
                languageCode= "zh-CN";
            }else if(lCode.equals("cb")){
                languageCode="zh-TW";
            }else languageCode="en";    //default 값
        }else if (type==2)
        {
            if( lCode.equals("kr")) {      //mapot Bool based on current Location language setting
                languageCode= "0";
            }else if(lCode.equals("jp")) {
                languageCode="2";
            }else if(lCode.equals("ck")) {
                languageCode= "3";
            }else if(lCode.equals("cb")){
                languageCode="4";
            }else languageCode="1";  //default
        }else languageCode="en";

        return languageCode;
    }

    /**
     * Posts an error without body bytes, so the delegate gets the two-argument requestFailed.
     */
    protected void fireFailed( Throwable pError )
    {
        if( fDelegate != null )
            UIThread.executeInUIThread( new UIRunnable( pError ) );
    }

    /**
     * Also passes the raw response bytes, so the delegate gets the three-argument requestFailed
     * and can inspect the body.
     */
    protected void fireFailed( Exception pError, byte [] pData )
    {
        if( fDelegate != null )
            UIThread.executeInUIThread( new UIRunnable( pError, pData ) );
    }

    /**
     * A UIRunnable with no error makes the delegate receive requestCompleted.
     */
    protected void fireComplete()
    {
        if( fDelegate != null )
            UIThread.executeInUIThread( new UIRunnable() );
    }

    /**
     * Reads GPSUtil's current values, not the latitude field stored by setLocationLabel.
     */
    public double getLatitude()
    {
        return GPSUtil.current_lat;
    }

    public double getLongitude()
    {
        return GPSUtil.current_lon;
    }

    public double getAccuracy()
    {   return accuracy;
    }

    protected void setLocationLabel( AbstractHttpMessage pReq )
    {
        // The gpsdata header is set only when the location manager returns JSON; the coordinate
        // fields below are copied either way.
        String locationJson = GeodelicModel.sharedInstance().locationManager().jsonLocation();
        if( locationJson != null )
            pReq.setHeader( "X-Geodelic-gpsdata", locationJson );

        LocManager lLocManager = GeodelicModel.sharedInstance().locationManager();
        latitude = lLocManager.getLatitude();
        longitude = lLocManager.getLongitude();
        accuracy = lLocManager.getAccuracy();
    }

    /**
     * With server string B, API version 3 and path "user/affinity/details", the result is
     * B/api/3/user/affinity/details.
     */
    protected StringBuffer generateBaseURL( String pPath )
    {
        GeodelicSettings lSettings = GeodelicSettings.sharedInstance();
        StringBuffer lSB = new StringBuffer( getBaseURL() );
        lSB.append( "/api/" ).append( lSettings.getApiVersion() ).append( '/' ).append( pPath );
        return lSB;
    }

    /**
     * Produces B/MapServer/ followed by the path, with no API version segment.
     */
    protected StringBuffer generateGISURL( String pPath )
    {
        StringBuffer lSB = new StringBuffer( getGISURL() );
        lSB.append( "/MapServer/" ).append( pPath );
        return lSB;
    }

    protected StringBuffer generateITourSeoulURL( String pPath )
    {
        StringBuffer lSB = new StringBuffer( getITourSeoulURL() );
        lSB.append( "/" ).append( pPath );
        return lSB;
    }

    /**
     * Always builds a GET; subclasses that need another HTTP method build their own request and
     * call addRequiredHeaders.
     */
    protected HttpGet generateBaseRequest( String pPath )
    {
        HttpGet lRV = new HttpGet( generateBaseURL( pPath ).toString() );
        addRequiredHeaders( lRV );
        return lRV;
    }

    /**
     * Adds the version, platform, GUID, brand, experience and Accept-Language headers. addHeader
     * appends, so calling this twice on one message duplicates them.
     */
    protected void addRequiredHeaders( AbstractHttpMessage pGet )
    {
        GeodelicSettings lSettings = GeodelicSettings.sharedInstance();
        GeodelicModel lModel = GeodelicModel.sharedInstance();
        pGet.addHeader( "X-Geodelic-version", GeodelicSettings.sharedInstance().getMMVersion() );
        pGet.addHeader( "X-Geodelic-platform", "2" );
        pGet.addHeader( "X-Geodelic-GUID", AccountInformation.getInstance().getUniqueID() );

        String lDebugSettings = lSettings.getDebugSettings();
        if( lDebugSettings != null && lDebugSettings.length() > 0 )
        {
        }
        
        pGet.addHeader( "X-Geodelic-brand", Integer.toString( lSettings.getBrandID() ) );
        pGet.addHeader( "X-Geodelic-experience", Integer.toString( lModel.getExperienceID() ) );
        pGet.addHeader( "Accept-Language", lSettings.getLanguage() );
    }

    protected abstract HttpUriRequest generateRequest();

    public void processResponse( InputStream pIS, String pDateModified )
                 throws IOException
    {
        ByteArrayOutputStream lBAOS = new ByteArrayOutputStream();
        // The whole stream is buffered in memory, so the raw bytes are still available for failure
        // callbacks.
        FileSupport.copyFileStream( pIS, lBAOS);
        byte [] lData = lBAOS.toByteArray();
        String lString = null;
        
        JSONObject lJSONObject;
        // Runs once: each path either returns or breaks.
        while( true )
        {
            try
            {
                // UTF-8 is a charset every Java runtime must support, so the catch does not
                // trigger in practice.
                lString = new String( lData, "UTF-8" );
            }
            catch( UnsupportedEncodingException lUEE )
            {
            }

            JSONTokener lJT = new JSONTokener( lString );
            try
            {
                lJSONObject = new JSONObject( lJT );
            }
            catch( JSONException lE )
            {
                // Malformed JSON ends processing here; processResponseObject is not called and the
                // delegate gets the raw bytes.
                fireFailed( lE, lData );
                return;
            }

            if( lJSONObject.optJSONArray( "errors" ) != null )
            {
                // A well-formed body with an "errors" array counts as a server-side failure, again
                // with the raw bytes.
                fireFailed( new GeodelicParserException( "Server error" ), lData );
                return;
            }
            else
                break;
        }

        //ok to process the object.
        try 
        {
            // Order matters: the text is saved only after the subclass parsed it without a
            // GeodelicParserException, and completion is reported last. A parser exception skips
            // both and fails without body data.
            processResponseObject( lJSONObject, pDateModified );
            saveResponseObject( lString );
            fireComplete();
        }
        catch( GeodelicParserException lE )
        {
            fireFailed( lE );
        }
    }

    /**
     * Default hook that does nothing; subclasses may override it to keep the decoded response
     * text.
     */
    protected void saveResponseObject(String string) {
    }

    protected abstract void processResponseObject( JSONObject pJSONObject, String pDateModified )
              throws GeodelicParserException;

    public Delegate getDelegate() {
        return fDelegate;
    }

    /**
     * Carries one outcome to the UI thread: a null error means completion, and the presence of
     * data selects the requestFailed overload.
     */
    private class UIRunnable
            implements Runnable
    {
        private Throwable fError;
        private byte [] fData;

        UIRunnable()
        {}

        UIRunnable( Throwable pError )
        {
            fError = pError;
        }

        UIRunnable( Throwable pError, byte [] pData )
        {
            fError = pError;
            fData = pData;
        }

        @Override
        public void run()
        {
            // fDelegate is read again when this runs, not when the runnable was posted.
            if( fError == null )
            {
                fDelegate.requestCompleted( ServerRequest.this );
            }
            else
            {
                if( fData == null )
                {
                    fDelegate.requestFailed( ServerRequest.this, fError );
                }
                else
                {
                    fDelegate.requestFailed( ServerRequest.this, fError, fData );
                }
            }
        }
    }

	/**
	 * Callbacks are delivered on the UI thread through UIThread.executeInUIThread.
	 */
	public static interface Delegate
	{
	    void requestCompleted( ServerRequest pRequest );
		   void requestFailed( ServerRequest pRequest, Throwable pException );
		   void requestFailed( ServerRequest pRequest, Throwable pException, byte [] pData );
	}
}
