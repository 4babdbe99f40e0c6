/*
 * Base activity for screens that live inside an OurGroupActivity. goNext starts a child activity
 * through the group's local activity manager and pushes its decor view onto the group's history.
 * goBack and noAnimGoBack step back by delegating to the group. Each resume asks the shared
 * GPSUtil instance for a location. A back press on the root screen asks for confirmation before
 * finishing; on deeper screens it is handed to the group.
 */
package com.jaldavo.android.client.itourseoul.Tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.Utils.STOProgressBar;
import com.jaldavo.android.client.itourseoul.R;

/**
 * Subclasses must run as children of an OurGroupActivity, because every navigation method here
 * casts getParent() to that type.
 */
public class OurActivity extends Activity {
	protected GPSUtil gpsUtil = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gpsUtil = GPSUtil.getInstance();
	}

	/**
	 * The id keys the child in the group's LocalActivityManager. The child window's decor view
	 * becomes the group's new top view through replaceView, so a later goBack reveals the screen
	 * that called this.
	 */
	public void goNext(String id, Intent intent){
		OurGroupActivity parent = (OurGroupActivity) getParent();        
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
		View view = parent.group.getLocalActivityManager().startActivity(id, intent).getDecorView();
		parent.group.replaceView(view);   

	}

	/**
	 * The progress bar is closed first so it does not stay over the view that back() reveals. At
	 * the root, back() shows an exit prompt instead of popping.
	 */
	public void goBack(){
    	if(STOProgressBar.onProgressBar())
    		STOProgressBar.close();
        OurGroupActivity parent = (OurGroupActivity) getParent();        
        parent.group.back();
	}
	/**
	 * Closes no progress bar itself. The group's noAnimback pops a view, or at the root finishes
	 * the group without asking.
	 */
	public void noAnimGoBack(){
		OurGroupActivity parent = (OurGroupActivity) getParent();        
		parent.group.noAnimback();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();

		// A location is requested on every resume, with results delivered to the util's own
		// locResult.
		gpsUtil.getLocation(this, gpsUtil.locResult);
	}
	@Override
	public void onBackPressed(){
		final OurGroupActivity parent = (OurGroupActivity) getParent();
		// A history size of 1 means only the group's first screen is showing, so leaving would
		// close the tab's content; the user is asked first.
		if(parent.history.size()==1){
			runOnUiThread(new Runnable() {
				public void run() {
		    		// The dialog uses the parent group as its context rather than this embedded
		    		// child.
		    		AlertDialog.Builder ad = new AlertDialog.Builder(OurActivity.this.getParent());
					ad.setMessage(getString(R.string.finishPopup));
		    		ad.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
		    	    	@Override
		    			public void onClick(DialogInterface dialog, int which) {
				    		if(STOProgressBar.onProgressBar())
				    			STOProgressBar.close();
		    	    		OurActivity.this.finish();
		    	    	}
		    		});

		    		ad.setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
		    	    	@Override
		    			public void onClick(DialogInterface dialog, int which) {
		    	    		
		    	    	}
		    		});
		    		ad.show();
				}
			});
		}else{
	    	// For deeper screens the group's onBackPressed also restores the tab frame and stops
	    	// voice playback before calling back().
	    	if(STOProgressBar.onProgressBar())
	    		STOProgressBar.close();
			parent.onBackPressed();
		}
	}

}
