/*
 * Tracks the device position for a set of delegates. Fixes come from the XPS library when Wi-Fi is
 * on, or from the platform GPS provider when it is off, and a user-set goto point can override
 * them. The constructor starts a background thread that calls init() every five seconds while
 * updates are not fully running. init() picks the source, registers an XPS user first if no saved
 * registration is found, and then start() requests updates and sets the running flags. Both
 * listener classes pass fixes to locationChanged(), which stores them and notifies delegates,
 * while updateRunningState() starts or stops requests to match the client and goto flags.
 */
package com.jaldavo.android.client.application;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;

import com.fenbetia.wps.RegistrationCallback;
import com.fenbetia.wps.WPSAuthentication;
import com.fenbetia.wps.WPSContinuation;
import com.fenbetia.wps.WPSLocation;
import com.fenbetia.wps.WPSPeriodicLocationCallback;
import com.fenbetia.wps.WPSReturnCode;
import com.fenbetia.wps.XPS;
import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.Utils.UIThread;
import com.jaldavo.android.client.data.OperatingArea;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a current fix, an optional fixed "goto" point and a list of delegates, and chooses the XPS
 * library when Wi-Fi is on or the GPS provider when it is off. A daemon thread keeps re-running
 * init() until every running flag is set, except while the client has paused updates or a goto
 * point is set.
 */
public class LocManagerImpl implements LocManager {

    public static double DEFAULT_LATITUDE  = 37.565866;
    public static double DEFAULT_LONGITUDE = 126.97729;
    private static  String gDateFormat = "%d, %d %d %d %d:%d:%d";
    /**
     * Last stored fix: it keeps the default coordinates until locationChanged() first runs, and
     * the getters return it even while fGPSDefined is false.
     */
    private double fGPSLatitude  = DEFAULT_LATITUDE;
    private double fGPSLongitude = DEFAULT_LONGITUDE;
    /**
     * Accuracy in metres, as reported by Location.getAccuracy() or the XPS horizontal error;
     * jsonLocation() converts it to feet.
     */
    private double fGPSAccuracy  = 300.0;
    private Context fContext;
    private XPS fSkyhookManager;
    private WPSAuthentication fSkyhookAuth;
    /**
     * XPS user name: read back from skyhookreg.dat, or set to the account's unique ID when a new
     * user must be registered.
     */
    private String fRegister;
    /**
     * True only once a fix has arrived since the last start(), which clears it.
     */
    private boolean fGPSDefined;
    private boolean fGotoDefined;
    private boolean fWifiEnabled;
    /**
     * fClientRunning is the client's wish, fInternalRunning is false while a goto point is set,
     * and fCurrentRunning records whether updates are actually requested; updateRunningState()
     * keeps the last in step with the first two.
     */
    private boolean fClientRunning;
    private boolean fInternalRunning;
    private boolean fCurrentRunning;
    /**
     * Set by setRunningState(false); while it is set, the background thread does not call init()
     * again.
     */
    private boolean fClientPaused;
    private LocationManager fManager;
    private ArrayList<LocManagerDelegate> fDelegates = new ArrayList<LocManagerDelegate>();
    
    
    /**
     * Only stored and returned here: setPreviousLocation() is the only writer in this class.
     */
    double fPrevLatitude  = 0;
    double fPrevLongitude = 0;
    double fPrevAccuracy = 0;
    
    public double getPreviousLat(){
    	return fPrevLatitude;	
    }
    public double getPreviousLong(){
    	return fPrevLongitude;
    }
    public double getPreviousAcc(){
    	return fPrevAccuracy;
    }
    
    
    public void setPreviousLocation(double lat, double lng, double acc){
    	fPrevLatitude = lat;
    	fPrevLongitude = lng;
    	fPrevAccuracy = acc;
    }
    
    
    
    private double fGotoLatitude;
    private double fGotoLongitude;
    private String fGotoName;
    
    private GPSUtil gpsUtil = null;
    /**
     * Counts every init() call, including successful ones; the background thread reads it to
     * decide when to report failure.
     */
    private int fAttemptcount = 0;
    /**
     * Set by initConnectSequenceDone(); once set, reaching the attempt limit no longer notifies
     * delegates.
     */
    private boolean fConnectSequenceDone = false;
    /**
     * One listener instance of each kind is kept, so removeUpdates() and abort() act on the same
     * object that was registered.
     */
    private GPSCallback fGPSCallback = new GPSCallback();
    private SkyhookCallback fSkyhookCallback = new SkyhookCallback();
	/**
	 * Credentials that authorise the creation of a new XPS user during registration.
	 */
	private static final String regUserName = "YOUR_SKYHOOK_USERNAME",
			regRealm = "YOUR_SKYHOOK_REALM";

    // Snapshot of the goto state, so that it can be restored later.
    public class SaveStateInternal implements SaveState
    {
        private boolean fDefined;
        private double fLatitude;
        private double fLongitude;
        private String fName;
        /**
         * Copies the current goto fields, so the snapshot is unaffected by later setLocation() or
         * clearSetLocation() calls.
         */
        SaveStateInternal()
        {
            // Save off the current data.
            fDefined   = fGotoDefined;
            fLatitude  = fGotoLatitude;
            fLongitude = fGotoLongitude;
            fName = fGotoName;
        }
    };

    /**
     * The given delegate is registered before the thread starts, so it can receive the first
     * failure or fix notification.
     */
    public LocManagerImpl(Context context, LocManagerDelegate delegate)
    {
    	if(gpsUtil == null)
    		gpsUtil = GPSUtil.getInstance();
    	
        fContext = context;
        fDelegates.add(delegate);
        fGotoDefined = false;

        LocationManagerThread lm = new LocationManagerThread();
        // As a daemon thread, it does not keep the process alive.
        lm.setDaemon(true);
        lm.start();
    }

    private class LocationManagerThread extends Thread
    {
        LocationManagerThread()
        {
            super("LocationManagerThread");
        }

        @Override
        public void run()
        {
            // Limits the failure notification to one per thread lifetime.
            boolean failedYet = false;

            // Called once, outside the loop, because a second Looper.prepare() on the same thread
            // throws.
            Looper.prepare();
            while (true)
            {
                try
                {
                    // Any cleared flag counts as disconnected. That includes fGPSDefined, which
                    // start() resets until the first fix, so init() is called again every 5 s
                    // until a fix arrives. A client pause or a goto point skips this check.
                    if (!fClientPaused && !fGotoDefined
                            && !(fGPSDefined && fClientRunning && fInternalRunning && fCurrentRunning))
                    {
                        // Example: attempts at 0, 5 and 10 s bring the count to 3, so the check 5
                        // s later fires the failure unless the connect sequence is done; init() is
                        // still retried afterwards.
                        if (fAttemptcount >= 3 && !failedYet)
                        {
                            if (!fConnectSequenceDone)
                            {
                                fireFailed();
                            }
                            failedYet = true;
                        }
                        DebugMgr.log_d("CONNSTATUS", " NOT CONNECTED");
                        LocManagerImpl.this.init();
                    }
                    else
                    {
                        DebugMgr.log_d("CONNSTATUS", " CONNECTED");
                    }

                    Thread.sleep(5000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Synchronized so that concurrent calls cannot replace the XPS instance or the registration in
     * the middle of a setup.
     */
    public synchronized void init()
    {
        ++fAttemptcount;
        WifiManager wmgr = (WifiManager) fContext.getSystemService(Context.WIFI_SERVICE);
        fWifiEnabled = (wmgr == null) ? false : wmgr.isWifiEnabled();
        // If wifi is enabled, then use Skyhook, otherwise use GPS.
        if (fWifiEnabled)
        {
            // The previous XPS instance is aborted before it is replaced, so a stale request
            // cannot keep delivering fixes.
            if (fSkyhookManager != null)
            {
                fSkyhookManager.abort();
            }
            fSkyhookManager = new XPS(fContext);
            LocationManager mgr = (LocationManager)fContext.getSystemService(Context.LOCATION_SERVICE);
            // Delegates are told on the UI thread that GPS is disabled, even though Wi-Fi
            // positioning is used in this branch.
            if (!mgr.isProviderEnabled(LocationManager.GPS_PROVIDER))
            {
            	UIThread.executeInUIThread(new Runnable(){

					@Override
					public void run() {
						fireNoGPS();		
					}});
                
            }
            // Read in the registration file, if possible.  If not, then have to go through the
            // registration steps with skyhook
            InputStream is;
            boolean newreg = false;
            try
            {
                is = fContext.openFileInput("skyhookreg.dat");
                if (is != null)
                {
                    DataInputStream dis = new DataInputStream(is);
                    fRegister = dis.readUTF();
                    dis.close();
                }
                else
                {
                    newreg = true;
                }
            }
            catch (IOException e)
            {
                newreg = true;
            }
            if (newreg)
            {
				// The fixed credentials authorise registering newauth, whose user is the unique
				// ID; start() runs only from the success callback, so after an error the
				// background thread's next init() tries again.
				WPSAuthentication auth = new WPSAuthentication(regUserName,
						regRealm);
                fRegister = AccountInformation.getInstance().getUniqueID();
				WPSAuthentication newauth = new WPSAuthentication(fRegister,
						regRealm);

                fSkyhookManager.registerUser(auth, newauth,
                    new RegistrationCallback()
                    {
                        @Override
                        public void handleSuccess()
                        {
                        	UIThread.executeInUIThread(new Runnable(){

								@Override
								public void run() {
		                            // Write out the registration data for later reuse
		                            try
		                            {
		                                // The registration is written on the UI thread before
		                                // start(); if the write fails, the next init() registers
		                                // again.
		                                OutputStream os = fContext.openFileOutput("skyhookreg.dat", fContext.MODE_PRIVATE);
		                                if (os != null)
		                                {
		                                    DataOutputStream dos = new DataOutputStream(os);
		                                    dos.writeUTF(fRegister);
		                                    dos.close();
		                                }
		                            }
		                            catch (IOException e)
		                            {
		                            }
		                            // Finish the startup pieces
		                            LocManagerImpl.this.start();
								}
                        		
                        	});

                        }

						@Override
						public void done() {
							// Nothing To Be Done						
						}

						@Override
						public WPSContinuation handleError(WPSReturnCode err) {
							// Nothing to Do
							return WPSContinuation.WPS_CONTINUE;
						}
                    });
            }
            else
            {
                start();
            }
        }
        else
        {
            start();
        }
    }

    /**
     * Callers must have set fWifiEnabled, and also fSkyhookManager and fRegister on the Wi-Fi
     * path, through init() first.
     */
    private void start()
    {
        if (fWifiEnabled)
        {
			fSkyhookAuth = new WPSAuthentication(fRegister, regRealm);
        }
        else
        {
            fManager = (LocationManager)fContext.getSystemService(Context.LOCATION_SERVICE);
        }
        // Cleared so that the background thread keeps treating the manager as disconnected until
        // the new source delivers a fix.
        fGPSDefined = false;
        if (fWifiEnabled)
        {
            File path = fContext.getDir("skyhook", Context.MODE_PRIVATE);
            fSkyhookManager.setTiling(path.getAbsolutePath(),115200l, 460800l, null);
            fSkyhookManager.getXPSLocation(fSkyhookAuth, 5, 50, fSkyhookCallback);
        }
        else
        {
            // Updates arrive at most every 5000 ms or 5 m and are sent to the main looper, so
            // onLocationChanged runs on the main thread.
            fManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 5.0f, fGPSCallback, Looper.getMainLooper());
        }
        // All three flags are set here, so only a missing fix keeps the background thread
        // retrying.
        fClientRunning = true;
        fInternalRunning = true;
        fCurrentRunning = true;
    }

    /**
     * Both sources funnel into this method; the fix is stored even while a goto point is set, but
     * delegates are only notified without one.
     */
    private void locationChanged(double latitude, double longitude, double accuracy)
    {
        fGPSDefined = true;
        // When in the debug mode, replace the gps values with a fixed point.
        if (DebugSettings.DEBUGGPS)
        {
            fGPSLatitude  = 37.559826;
            fGPSLongitude = 126.975761;
        }
        else
        {
            fGPSLatitude  = latitude;
            fGPSLongitude = longitude;
        }
        fGPSAccuracy  = accuracy;
        // If goto is defined, then do not indicate a change in the gps location.
        if (!fGotoDefined)
        {
            fire();
        }
    }

    /**
     * Returns null only when neither a goto point nor a fix exists; otherwise the snapshot holds
     * the goto fields, which are undefined when only GPS is defined.
     */
    public SaveState getCurrentState()
    {
        // If goto or gps is defined then return the goto information.
        if (fGotoDefined || fGPSDefined)
        {
            return new SaveStateInternal();
        }
        else
        {
            return null;
        }
    }

    /**
     * Only objects from getCurrentState() can be passed here, because of the cast to
     * SaveStateInternal.
     */
    public void restoreSaveState(SaveState saveState)
    {
        if (saveState != null)
        {
            SaveStateInternal state = (SaveStateInternal)saveState;
            // Restore the goto information.
            fGotoDefined   = state.fDefined;
            fGotoLatitude  = state.fLatitude;
            fGotoLongitude = state.fLongitude;
            fGotoName = state.fName;
            // Restoring a goto point stops updates; restoring a state without one lets them resume
            // if the client is running.
            fInternalRunning = !fGotoDefined;
            // The change of state handles everything.
            updateRunningState();
        }
    }

    private void fire()
    {
        for (LocManagerDelegate d : fDelegates)
        {
            d.locationManagerUpdated(this);
        }
    }

    private void fireNoGPS()
    {
        for (LocManagerDelegate d : fDelegates)
        {
            d.locationManagerDisabled(this);
        }
    }

    public void addDelegateListener(LocManagerDelegate d)
    {
        fDelegates.add(d);
    }

    public void removeDelegateListener(LocManagerDelegate d)
    {
        fDelegates.remove(d);
    }

    public void setOperatingAreas(ArrayList<OperatingArea> operatingAreas)
    {
    	// TODO: shouldn't this do something?
        if (fGPSDefined)
        {
        }
    }

    /**
     * Fields are day of week (0 = Sunday), day of month, month 1-12, year, hour, minute and
     * second, with no zero padding. For example, Wed 5 Mar 2014 14:07:09 gives "3, 5 3 2014 14:7:9
     * GMT". The fields are taken in UTC.
     */
    private static String formattedDate()
    {
        // Format the date into a JSON date.
        synchronized(gDateFormat)
        {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            String datestr = String.format(
                gDateFormat,
                cal.get(Calendar.DAY_OF_WEEK) - 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
            datestr += " GMT";
            return datestr;
        }
    }

    /**
     * Returns a GeoJSON-style Point with longitude before latitude; returns null before the first
     * fix or if a JSONException is thrown. Example: an accuracy of 30 m gives a precision of 30 /
     * 0.3048 ≈ 98.4.
     */
    public String jsonLocation()
    {
        // Format the location into a JSON string.
        String json = null;
        if (fGPSDefined)
        {
            JSONObject ret = new JSONObject();
            try
            {
                JSONObject geometry = new JSONObject();
                geometry.put("type", "Point");
                JSONArray coordinates = new JSONArray();
                coordinates.put(fGPSLongitude);
                coordinates.put(fGPSLatitude);
                geometry.put("coordinates", coordinates);
                ret.put("geometry", geometry);
                JSONObject properties = new JSONObject();
                properties.put("altitude", 0.0);
                properties.put("ground_speed", 0.0);
                properties.put("heading", 0.0);
                properties.put("magnetic_variation", 0.0);
                properties.put("precision", (fGPSAccuracy / 0.3048));
                properties.put("satellites", 8);
                properties.put("utc", formattedDate());
                ret.put("properties", properties);
                json = ret.toString();
            }
            catch (JSONException e)
            {
            }
        }
        return json;
    }

    /**
     * Resumes location requests if the client has not paused them.
     */
    public void clearSetLocation()
    {
        fGotoDefined = false;
        fInternalRunning = true;
        updateRunningState();
    }

    /**
     * Sets a fixed point and stops location requests. Example: with neither a goto point nor a fix
     * known, delegates are notified once; if a fix already existed, they are not.
     */
    public void setLocation(double lat, double lng, String name)
    {
        // If there was no location previously known, then generate a change.
        boolean fire = (!fGotoDefined && !fGPSDefined);
        // Use the given lat, lng for reference.
        fGotoDefined   = true;
        fGotoLatitude  = lat;
        fGotoLongitude = lng;
        fGotoName = name;
        fInternalRunning = false;
        updateRunningState();
        if (fire)
        {
            fire();
        }
    }

    /**
     * Passing false both pauses the background retries and stops requests; passing true lets
     * updateRunningState() restart them when no goto point is set.
     */
    public void setRunningState(boolean flag)
    {
        fClientPaused = !flag;
        fClientRunning = flag;
        updateRunningState();
    }

    /**
     * Three cases: both flags set and not requesting starts requests, either flag cleared while
     * requesting stops them, and otherwise nothing changes.
     */
    private void updateRunningState()
    {
        if (fInternalRunning && fClientRunning)
        {
            if (!fCurrentRunning)
            {
                if (fWifiEnabled && fSkyhookAuth!=null)
                {
                    fSkyhookManager.getXPSLocation(fSkyhookAuth, 5, 50, fSkyhookCallback);
                }
                else
                {
                    // Unlike start(), no looper is given, so GPS callbacks go to the calling
                    // thread's looper.
                    fManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 5.0f, fGPSCallback);
                }
                fCurrentRunning = true;
            }
        }
        else if (fCurrentRunning)
        {
            if (fWifiEnabled)
            {
                fSkyhookManager.abort();
            }
            else
            {
                fManager.removeUpdates(fGPSCallback);
            }
            fCurrentRunning = false;
        }
    }

    public boolean isGPSDefined()
    {
        return fGPSDefined;
    }

    public double getGPSLatitude()
    {
        return fGPSLatitude;
    }

    public double getGPSLongitude()
    {
        return fGPSLongitude;
    }

    public double getGPSAccuracy()
    {
        return fGPSAccuracy;
    }

    public boolean isGotoDefined()
    {
        return fGotoDefined;
    }

    @Override
    public double getGotoLatitude()
    {
        return fGotoLatitude;
    }

    @Override
    public double getGotoLongitude()
    {
        return fGotoLongitude;
    }

    public String getGotoName()
    {
        return fGotoDefined ? fGotoName : null;
    }

    @Override
    public double getAccuracy()
    {
        // Example: with a goto point set this returns 1.0; with only a fix, that fix's accuracy;
        // with neither, 100.0.
        return fGotoDefined ? 1.0 : (fGPSDefined ? fGPSAccuracy : 100.0);
    }

    /**
     * Reads the static position held by GPSUtil, not the fix stored by locationChanged().
     */
    @Override
    public double getLatitude() 
    {
    	return GPSUtil.current_lat;
    }

    @Override
    public double getLongitude() 
    {
    	return GPSUtil.current_lon;
    }
    
    @Override
    public String getName()
    {
        return fGotoDefined ? fGotoName : null;
    }

    @Override
    public boolean isGPSSet()
    {
        return fGPSDefined;
    }

    @Override
    public boolean isGotoSet()
    {
        return fGotoDefined;
    }

    /* (non-Javadoc)
     * @see com.jaldavo.android.client.application.LocManager#initConnectSequenceDone()
     */
    @Override
    public void initConnectSequenceDone()
    {
        fConnectSequenceDone = true;
    }

    private void fireFailed()
    {
        for (LocManagerDelegate d : fDelegates)
        {
            d.locationManagerFailed(this);
        }
    }

    /**
     * Receives platform GPS updates registered in start() and updateRunningState().
     */
    private class GPSCallback implements LocationListener
    {
        @Override
        public void onLocationChanged(Location loc)
        {
            LocManagerImpl.this.locationChanged(loc.getLatitude(), loc.getLongitude(), loc.getAccuracy());
        }

        @Override
        public void onProviderDisabled(String provider)
        {
            LocManagerImpl.this.fireNoGPS();
        }

        @Override
        public void onProviderEnabled(String provider)
        {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
            // Clearing fClientRunning stops requests, but fClientPaused stays false, so the
            // background thread calls init() again on its next pass.
            if (status == LocationProvider.OUT_OF_SERVICE)
            {
                // No gps available, something's probably not right.
                fGPSDefined = false;
                fClientRunning = false;
                updateRunningState();
            }
        }
    }

    private class SkyhookCallback implements WPSPeriodicLocationCallback
    {
        @Override
        public void done()
        {
        }

        @Override
        public WPSContinuation handleError(final WPSReturnCode err)
        {
            return WPSContinuation.WPS_CONTINUE;
        }

        @Override
        public WPSContinuation handleWPSPeriodicLocation(final WPSLocation loc)
        {
            // The fix is posted to the UI thread, so locationChanged() runs on the same thread for
            // both sources.
            UIThread.executeInUIThread(new Runnable()
            {
            	public void run()
            	{
            		LocManagerImpl.this.locationChanged(loc.getLatitude(), loc.getLongitude(), loc.getHPE());
            	}
            });
            return WPSContinuation.WPS_CONTINUE;
        }
    }

	/**
	 * Errors are not recorded by this implementation.
	 */
	@Override
	public void logError(String title) {
		// Do Nothing
		
	}

	/**
	 * This implementation neither changes the goto point nor keeps GPS on.
	 */
	@Override
	public void setLocationKeepGPSon(double latitude, double longitude,
			String name) {
		// Do Nothing
	
		
	}

}
