/*
 * Holds process-wide app settings behind a lazily created singleton: brand, server addresses,
 * display language, gender, build version and a debug settings string. The constructor must run
 * its loaders in order: loadSettings reads gender and the debug string from the private file
 * sto.settings, then parseSettings turns that string into overrides for brand, API server, GIS
 * server and locale. After that, loadLanguages derives the language from the country code and
 * loadVersion reads the bundled build.info resource. The gender and debug setters write the whole
 * file back, while the locale and display metrics are static and set from outside.
 */
package com.jaldavo.android.client.application;

import android.content.Context;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.data.Experience;
import com.jaldavo.android.client.glovalValue.GlovalValue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Properties;

public class GeodelicSettings
{
	/**
	 * Created on the first sharedInstance call and kept for the life of the process.
	 */
	private static GeodelicSettings gSettings;

	public static Locale LOCALE;
	
	public static int WIDTH_PIXELS;
	public static int HEIGHT_PIXELS;
	public static float SCALE_DENSITY;

	public static final int GEODELIC = 1;
	public static final int TASTE = 3;
	public static final int GREENOPIA = 4;
	public static final int I_TOUR_SEOUL = 20;

	public static final String SERVERURL = "http://api.vendor.example";
	public static final String BLURBURL = "http://www.tourportal.example/";
	
	private String fDebugSettings;
	/**
	 * Default kept when the settings file is missing or unreadable; otherwise replaced by the
	 * stored value.
	 */
	private int fGender = 2;
	
	/**
	 * Default brand; a 'b' token in the debug settings can replace it.
	 */
	private int fBrandID = I_TOUR_SEOUL;

	private String fServer = "http://api.vendor.example";
	private String fGISServer = "http://m.tourportal.example";
	private String fMapotCode = "uTourOnion";
	private String fITourSeoulServer = "http://m.tourportal.example";
	private String fLanguage;
	private String fInternalLanguage;

	private int fMajor;
	private int fMinor;
	private int fBuild;
	private String fBuildDate;

    private GeodelicSettings()
    {
    	loadSettings();
    	parseSettings();
    	loadLanguages();
    	loadVersion();
    }

    /**
     * Locks on the class so two threads calling at once cannot each build an instance; the first
     * call also does all the file and resource reading, so it costs more than later ones.
     */
    public static GeodelicSettings sharedInstance()
    {
    	synchronized( GeodelicSettings.class )
		{
    		if( gSettings == null )
				gSettings = new GeodelicSettings();

			return gSettings;
		}
    }
	public static void setLocale(Locale locale) {
		LOCALE = locale;
	}

	public static void setDisplayMetrics(int widthPixels, int heightPixels, float scaleDensity) {
		WIDTH_PIXELS = widthPixels;
		HEIGHT_PIXELS = heightPixels;
		SCALE_DENSITY = scaleDensity;
	}

	/**
	 * Converts a density-independent size to pixels using the density given to setDisplayMetrics,
	 * rounding to nearest: 100 at density 1.5 gives 150. Until setDisplayMetrics is called the
	 * density is 0 and every result is 0.
	 */
	public int getScaledWidth(int w) {
		return Math.round(w * SCALE_DENSITY);
	}
	public int getScaledHeight(int h) {
		return Math.round(h * SCALE_DENSITY);
	}

    // ---- language queries.
    
    private void loadLanguages()
    {
        // ---- Title Language.
    	if(GlovalValue.COUNTRY_CODE.equals("kr")){
			fLanguage = "ko";
    	}else if(GlovalValue.COUNTRY_CODE.equals("jp")){
			fLanguage = "ja";
    	}else if(GlovalValue.COUNTRY_CODE.equals("en")){
    		fLanguage = "en";
		}else if(GlovalValue.COUNTRY_CODE.equals("ck")) {
			fLanguage = "zh-Hans";
		}else if(GlovalValue.COUNTRY_CODE.equals("cb")) {
            fLanguage = "zh-Hant";
		} else {
			// Unknown country codes fall back to English.
			fLanguage = "en";
		}
        // The internal language keeps the bare code, while the public one adds English as a
        // fallback unless it already is English: country code "kr" gives internal "ko" and
        // language "ko, en".
        fInternalLanguage = fLanguage;
        if( !fLanguage.equalsIgnoreCase("en") )
            fLanguage = fLanguage + ", en";

		DebugMgr.log_v( "Vendor", "country code = " + GlovalValue.COUNTRY_CODE);
        DebugMgr.log_v( "Vendor", "Language = " + fLanguage );
    }

    /**
     * Re-reads only the country code; the settings file and debug overrides are not read again.
     */
    public void reloadLanguages()
    {
        loadLanguages();
    }

    // ---- version collection.
    
    private void loadVersion()
    {
    	// -1 marks "no version" and is what getVersion and getMMVersion test for; the values stay
    	// -1 when build.info is absent or fails to load.
    	fMajor = -1;
    	fMinor = -1;
    	fBuild = -1;
    	Properties prop = new Properties();
        // A relative name, so the resource is looked up in this class's package rather than at the
        // classpath root.
        InputStream    is = GeodelicSettings.class.getResourceAsStream( "build.info" );
        
        if( is != null )
        {
        	try {
				prop.load(is);
				is.close();
			} catch (IOException e) {
				return;
			}
        	fMajor = Integer.parseInt(prop.getProperty("version.major"));
        	fMinor = Integer.parseInt(prop.getProperty("version.minor"));
			fBuild = Integer.parseInt(prop.getProperty("version.build"));
			fBuildDate = prop.getProperty("version.date");
        }
    }

	public String getApiVersion() {
		return "v3.1";
	}

    public int getVersionMajor()
    {
        return fMajor;
    }

    public int getVersionMinor()
    {
        return fMinor;
    }

    public int getVersionBuild()
    {
        return fBuild;
    }

    public String getBuildDate()
    {
        return fBuildDate;
    }

    /**
     * Gives e.g. "Version 1.2.3" for major 1, minor 2, build 3, or "Development Version" when no
     * build.info was loaded.
     */
    public String getVersion()
    {
    	String version = null;
    	version = "Development Version";
    	if( GeodelicSettings.sharedInstance().getVersionMajor() != -1 )
    	{
    		int major = GeodelicSettings.sharedInstance().getVersionMajor();
    		int minor = GeodelicSettings.sharedInstance().getVersionMinor();
    		int build = GeodelicSettings.sharedInstance().getVersionBuild();
        	version = "Version " + major + "." + minor + "." + build;
    	}
    	return(version);
    }

    /**
     * Same numbers as getVersion without the prefix, with "0.0.0" when no version was loaded.
     */
    public String getMMVersion()
    {
    	String s = null;
    	if( GeodelicSettings.sharedInstance().getVersionMajor() != -1 )
    	{
    		int major = GeodelicSettings.sharedInstance().getVersionMajor();
    		int minor = GeodelicSettings.sharedInstance().getVersionMinor();
    		int build = GeodelicSettings.sharedInstance().getVersionBuild();
        	s = major + "." + minor  + "." + build;
    	}
    	else
    		s = "0.0.0";
    	
    	return(s);
    }

    // ---- setxxx support collection.
    
    private void parseSettings()
    {
		int i, j, len = 0;
		char op;
		if( fDebugSettings != null )
		{
			len = fDebugSettings.length();
			for( i = 0; i < len; )
			{
				char c = fDebugSettings.charAt( i++ );
				if( Character.isSpaceChar( c ) )
					continue;
				op = c;
				StringBuffer str = new StringBuffer();
				for( j = i; j < len; j++ )
				{
					c = fDebugSettings.charAt( j );
					if( Character.isSpaceChar( c ) )
						break;
					str.append( c );
				}
				i = j;
				if( op == 'b' ){
					// A value that is not a whole number, including an empty one, leaves the brand
					// unchanged.
					try {
						fBrandID = Integer.parseInt( str.toString() );
					} catch (NumberFormatException e) {
					}
				} else if( op == 's' ){
					String server = str.toString();
					if( !isNumericAddr(server) && -1 == server.indexOf( "vendor" ) )
					{
						server = server + ".vendor.example";
					}
					if( !server.startsWith( "http://" ) )
					{
						server = "http://" + server;
					}
					fServer = server;
                }else if( op == 'm'){
					String server = str.toString();
					if( !server.startsWith( "http://" ) )
					{
						server = "http://" + server;
					}
					fGISServer = server;
				}else if( op == 'l' ){
					String lang = str.toString();
					// Sets the shared static locale; any other value leaves it unchanged.
					if( lang.equalsIgnoreCase( "kr" ) ){
						setLocale( Locale.KOREA);
					}else if( lang.equalsIgnoreCase( "jp" ) ){
						setLocale( Locale.JAPAN);
					}else if( lang.equalsIgnoreCase( "tw" ) ){
						setLocale( Locale.CHINA );
					}else if( lang.equalsIgnoreCase( "cn" ) ){
						setLocale( Locale.CHINA );
					}
				}
			}
		}
    }
    
	private boolean isNumericAddr( String str )
	{
		int i, len = str.length();

		if( len < 7 )
			return(false);
		
		for( i = 0; i < len; i++ )
		{
			char ch = str.charAt( i );
			
			if( ch == '.' )
				continue;
			if( ch > '9' || ch < '0' )
				return(false);
		}
		
		return(true);
	}

    // ---- saving and restoring from android storage.

    private void loadSettings()
    {
		// Reads the layout saveSettings writes: int format version, a string that is read and
		// ignored, int gender, then the debug string from version 2 on. Any failure, including a
		// missing file, returns early and keeps whatever fields were already read.
		int version;
		DataInputStream dis = null;
		
		try {
			InputStream is = iTourSeoulApplication.sharedApplication().openFileInput( "sto.settings" );
			dis = new DataInputStream( is );
			
			version = dis.readInt();
			@SuppressWarnings("unused")
			String lang = dis.readUTF();
			fGender = dis.readInt();
			if( version >= 2 )
				fDebugSettings = dis.readUTF();
			else
				fDebugSettings = "";
		} catch (Exception e) {
			return;
		} finally{
			try {
				if( dis != null ) dis.close();
			} catch (IOException e) {
			}
		}
    }

    /**
     * Rewrites the whole file each time as format version 2, so loadSettings also reads the debug
     * string back; a null debug string is stored, and kept in memory, as empty. Write errors are
     * dropped.
     */
    private void saveSettings()
    {
		DataOutputStream dos = null;

		try {
			OutputStream os = iTourSeoulApplication.sharedApplication().openFileOutput( "sto.settings", Context.MODE_PRIVATE );
			dos = new DataOutputStream( os );
			
			dos.writeInt( 2 );					// version.
			dos.writeUTF( "" );					// reserved.
			dos.writeInt( fGender );
			if( fDebugSettings == null )
				fDebugSettings = "";
			dos.writeUTF( fDebugSettings );
		} catch (IOException e) {
			return;
		} finally{
			try {
				if( dos != null ) dos.close();
			} catch (IOException e) {
			}
		}
    }

    // ---- primary object accessors.
    
    public int getBrandID()
    {
   		return fBrandID;
    }

    public String getLanguage()
    {
    	return(fLanguage);
    }
    
    public  String getInternalLanguage()
    {
    	return(fInternalLanguage);
    }

    public String getServer()
    {
    	return(fServer);
    }
    
    public String getGISServer()
    {
    	return(fGISServer);
    }

	public String getITourSeoulServer() {
		return fITourSeoulServer;
	}

	public String getMapotCode() {
		return fMapotCode;
	}

    public String getDebugSettings()
    {
        return(fDebugSettings);
    }
    
    /**
     * Stored at once, but only the constructor parses it, so the overrides take effect the next
     * time the singleton is created.
     */
    public void setDebugSettings( String str )
    {
    	fDebugSettings = str;
    	saveSettings();
    }
    
    public int getGender()
    {
        return(fGender);
    }
    
    /**
     * Also rewrites the settings file, together with the current debug string.
     */
    public void setGender( int gender )
    {
    	fGender = gender;
    	saveSettings();
    }
    
    /**
     * Brand IDs without a case here, such as TASTE, give "?".
     */
    public String getBrandName()
    {
    	String s;
    	
    	switch( fBrandID )
    	{
    		case GEODELIC:
    			s = "Sherpa";
    			break;
    		case I_TOUR_SEOUL:
    			s = "i Tour Seoul";
    			break;
    		case GREENOPIA:
    			s = "Greenopia";
    			break;
    		default:
    			s = "?";
    			break;
    	}
    	
    	return(s);
    }

    // ---- Java locale support

    public Locale getCurrentLocale()
    {
    	return(LOCALE);
    }

    // ---- Reset server for a debugging situation.
    
    public void resetServer()
    {
    	// Restores only the API server default; the GIS server, brand and locale overrides stay.
    	fServer = "http://api.vendor.example";
    }

    /**
     * True when the experience's ident equals the brand ID, e.g. ident 20 under the default brand.
     */
    public boolean isBrandExperience(Experience asExperience)
	{
		return asExperience.getIdent() == getBrandID();
	}
}
