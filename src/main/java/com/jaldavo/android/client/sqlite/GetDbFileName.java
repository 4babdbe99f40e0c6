/*
 * Scans the asset folder "db" once, in the constructor, and records the file names in static
 * fields read by the static getters. A name containing "mp3" becomes the main database name and
 * any other becomes the user database name; with several matches, the last one listed wins. The
 * getters return null until an instance has been built.
 */
package com.jaldavo.android.client.sqlite;

import android.content.Context;
import android.content.res.AssetManager;

public class GetDbFileName {
	
	private Context mContext;
	private static String mDbFilePath = "db";
	private static String [] mDbFileName = null;
	private static String mDbMainName = null;
	private static String mUserDbMainName = null;
	
	public GetDbFileName(Context contect){
		this.mContext = contect;
		mDbFileName = getNameFromPath();
	}
	
	private String[] getNameFromPath(){

		String[] mDbfileName = null;
    	AssetManager aManager = mContext.getAssets();
    	
    	try {
    		mDbfileName = aManager.list(mDbFilePath);
		} catch (Exception e) {
			e.printStackTrace();
		}

    	for(int i=0; i< mDbfileName.length; i++){
			if(mDbfileName[i].indexOf("mp3") != -1){
				mDbMainName = mDbfileName[i];
			}else{
				mUserDbMainName = mDbfileName[i];
			}
    	}
    	return mDbfileName;
    }
    
    public static String[] getDbFileName(){ return mDbFileName;}
    public static String getMainDbName(){ return mDbMainName;}
    public static String getUserMainDbName(){ return mUserDbMainName;}
    
}
