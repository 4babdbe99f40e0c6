package com.jaldavo.android.client.application;

/**
 * Allow certain types of debug output to be enabled, or other settings that
 * don't fit into a static build configuration.
 */
public class DebugSettings {
	/// Turn on debugging for GPS actions
	public static boolean DEBUGGPS=false;
	
	/// Use Skyhook
	public static final boolean USESKYHOOK = true;
	
	/**
	 * This is a compile-time constant like the other flags, so branches on it are fixed at build
	 * time. Only DEBUGGPS can change at run time.
	 */
	public static final boolean APPENDLOCATION = true;
	
	/// Test the universal setting
	public static final boolean TESTUNIVERSAL = false;
	
	/// Turn debugging on (and off) for the image queue
	public static final boolean DEBUGIMAGEQUEUE = false;

	/// Turn debugging on (and off) for photo uploads
	public static final boolean DEBUGPHOTOUPLOAD = false;
	
	/// Test without FYI items
	public static final boolean TESTNOFYI = false;
}
