/*
 * Declares the location source the app uses: current and previous fixes with accuracy, an optional
 * set target position, a place name, operating areas, running state and an opaque saved state.
 * Listeners register as LocManagerDelegate objects to hear of updates, failures and disabling.
 */
package com.jaldavo.android.client.application;

import com.jaldavo.android.client.data.OperatingArea;

import java.util.ArrayList;

public interface LocManager
{
    public void addDelegateListener( LocManagerDelegate delegate );
    public void removeDelegateListener( LocManagerDelegate delegate );

    public double getLongitude();
    public double getLatitude();
    public double getAccuracy();
    public boolean isGPSSet();

    public double getPreviousLong();
    public double getPreviousLat();
    public double getPreviousAcc();

    public boolean isGotoSet();
    public double getGotoLongitude();
    public double getGotoLatitude();
    public void logError( String err );
    public String jsonLocation();
    public void setOperatingAreas( ArrayList<OperatingArea> areas );

    public void setLocation( double latitude, double longitude, String name );
    public void setLocationKeepGPSon( double latitude, double longitude, String name );
    public void setPreviousLocation( double latitude, double longitude, double accuracy );
    public void clearSetLocation();
    public String getName();
    
    public void setRunningState( boolean running );
	public void initConnectSequenceDone();

	/**
	 * Empty marker type: getCurrentState hands one out and restoreSaveState takes it back, so its
	 * content belongs to the implementation.
	 */
	public interface SaveState {
	}

	public SaveState getCurrentState();
	public void restoreSaveState(SaveState state);
}
