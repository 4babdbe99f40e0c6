/*
 * Keeps a stack of child screens as views. The last entry in history is the one passed to
 * setContentView. replaceView pushes a view, changeView swaps the top one, and back and noAnimback
 * pop it and show the one below. At the root, back asks before finishing, while noAnimback
 * finishes straight away. group points to this instance so children reach it as parent.group.
 */
package com.jaldavo.android.client.itourseoul.Tab;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.jaldavo.android.client.Utils.STOProgressBar;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.Activity.Poi_Detail_Activity;
import com.jaldavo.android.client.itourseoul.R;

import java.util.ArrayList;

public class OurGroupActivity extends ActivityGroup {

	/**
	 * Self-reference set in onCreate; children call navigation through it.
	 */
	public OurGroupActivity group;
    /**
     * Empty until the first replaceView; its top entry is always the view currently shown.
     */
    public ArrayList<View> history;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = this;
		history = new ArrayList<View>();
	}

	/**
	 * Example: with history [A, B, C], C is removed and B is shown, leaving [A, B]. With one entry
	 * or none, a confirm-to-exit dialog appears instead.
	 */
	public void back() {
		if(history.size() > 1) {
	    	if(STOProgressBar.onProgressBar())
	    		STOProgressBar.close();
			history.remove(history.size()-1);
			View goback = history.get(history.size()-1);
			setContentView(goback);
		}else {
    		// The dialog is built on this group's own parent activity.
    		AlertDialog.Builder ad = new AlertDialog.Builder(OurGroupActivity.this.getParent());
			ad.setMessage(getString(R.string.finishPopup));
    		ad.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
    	    	@Override
    			public void onClick(DialogInterface dialog, int which) {
    	    		if(STOProgressBar.onProgressBar())
    	    			STOProgressBar.close();
    	    		OurGroupActivity.this.finish();
    	    	}
    		});

    		ad.setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
    	    	@Override
    			public void onClick(DialogInterface dialog, int which) {
    	    		
    	    	}
    		});
    		ad.show();
		}
	}
	
	/**
	 * Same pop as back() but without closing the progress bar or asking before finishing at the
	 * root.
	 */
	public void noAnimback() {
		if(history.size() > 1) {
			history.remove(history.size()-1);
			View goback = history.get(history.size()-1);
			setContentView(goback);
		}else {
	    	if(STOProgressBar.onProgressBar())
	    		STOProgressBar.close();
			finish();
		}
	}
	
	/**
	 * Replaces the top view without growing the stack. It needs at least one entry, since
	 * remove(-1) on an empty list throws IndexOutOfBoundsException.
	 */
	public void changeView(View v) {
		history.remove(history.size()-1);
		history.add(v);
		setContentView(v);
	}

	@Override
	public void onBackPressed() {
		// tapFrame is the shared frame Tab_Main looks up; any back press shows it again if it was
		// hidden.
		if(GlovalValue.tapFrame.getVisibility() == View.GONE){
			GlovalValue.tapFrame.setVisibility(View.VISIBLE);
		}
	    // Stops playback through a JavaScript function in the voice web view, then drops the
	    // shared static reference.
	    if(Poi_Detail_Activity.voicePlayer != null && Poi_Detail_Activity.voicePlayer.getVisibility() == View.VISIBLE) {
	    	Poi_Detail_Activity.voicePlayer.loadUrl("javascript:voiceStop();");
	    	Poi_Detail_Activity.voicePlayer = null;
	    }
		back(); 
	}

	/**
	 * Pushes the view onto history, so a later back() returns to the view shown before.
	 */
	public void replaceView(View v) {
		history.add(v);

		setContentView(v);
	}
}
