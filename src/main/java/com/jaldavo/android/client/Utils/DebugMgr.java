/*
 * Gates logcat output, debug toasts and console prints on one static flag that says whether the
 * installed package is marked debuggable. The flag starts false and is only computed inside
 * getInstance, so every output method stays silent until getInstance has been called at least
 * once. A package lookup failure leaves the flag false.
 */
package com.jaldavo.android.client.Utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.jaldavo.android.client.application.iTourSeoulApplication;

public class DebugMgr {
	public static DebugMgr debugMgr = null;
	private static boolean isDebugMode = false;
	public  static String TAG = "iTourSeoulLog";

	/**
	 * The flag is recomputed on every call, not just when the instance is first created.
	 */
	public static DebugMgr getInstance(){

		if(debugMgr == null){
			debugMgr = new DebugMgr();
		}

		try {
			isDebugMode = isDebugMode();
		} catch (PackageManager.NameNotFoundException e) {
			isDebugMode = false;
		}


		
		return debugMgr;
	}
	
	/**
	 * Reads FLAG_DEBUGGABLE from this app's own package info through the application-wide context.
	 */
	public static boolean isDebugMode()throws PackageManager.NameNotFoundException{

		iTourSeoulApplication context = iTourSeoulApplication.sharedApplication();
		PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		int flags = packageInfo.applicationInfo.flags;

		return (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
	
	/**
	 * These overloads take an explicit tag; the single-argument overloads below log under TAG.
	 */
	public static void log_i(String tag, String log){
		if(isDebugMode)
			Log.i(tag, log);
	}
	
	public static void log_v(String tag, String log){		
		if(isDebugMode)
			Log.v(tag, log);
	}

	public static void log_d(String tag, String log){		
		if(isDebugMode)
			Log.d(tag, log);
	}

	public static void log_e(String tag, String log){
		if(isDebugMode)
			Log.e(tag, log);
	}

	public static void log_w(String tag, String log){
		if(isDebugMode)
			Log.w(tag, log);
	}
	
	public static void log_i(String log){
		if(isDebugMode)
			Log.i(TAG, log);
	}
	
	public static void log_v(String log){		
		if(isDebugMode)
			Log.v(TAG, log);
	}

	public static void log_d(String log){		
		if(isDebugMode)
			Log.d(TAG, log);
	}

	public static void log_e(String log){
		if(isDebugMode)
			Log.e(TAG, log);
	}

	public static void log_w(String log){
		if(isDebugMode)
			Log.w(TAG, log);
	}
	
	/**
	 * time is passed to Toast.makeText as the toast duration.
	 */
	public static void toast(String msg, int time){
		if(isDebugMode){
			iTourSeoulApplication context = iTourSeoulApplication.sharedApplication();
			Toast.makeText(context.getApplicationContext(), msg, time).show();
		}
	}
	
	public static void println(String msg){
		if(isDebugMode)
			System.out.println(msg);
	}
	
}
