/*
 * Root tab screen. onCreate stores the country code, locale and scaled display size in shared
 * settings, creates the progress bar helper, builds five tabs that each host a group activity, and
 * gets the GPSUtil instance. A location is requested on resume and released on pause and destroy.
 * Custom click listeners on the tab indicators replace the default switching. Tabs 0, 3 and 4
 * re-select themselves after a detour through another tab. Tab 1 offers a phone call, and tab 2
 * checks GPS first. Every listener also stops any playing voice.
 */
package com.jaldavo.android.client.itourseoul.Tab;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.Utils.LanguageUtil;
import com.jaldavo.android.client.Utils.STOProgressBar;
import com.jaldavo.android.client.application.GeodelicSettings;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.glovalValue.ImageSize;
import com.jaldavo.android.client.itourseoul.Activity.Poi_Detail_Activity;
import com.jaldavo.android.client.itourseoul.R;

public class Tab_Main extends TabActivity{
	// tab having 5 item
	private GPSUtil gpsUtil = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_main);


		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // CountryCode setting
        GlovalValue.COUNTRY_CODE = LanguageUtil.LocationSetting();
        
        // locale and display settings
        GeodelicSettings.setLocale(getResources().getConfiguration().locale);
        // Pixel sizes are scaled by scaledDensity and rounded; for example, 720 px × 2.0 gives
        // 1440.
        GeodelicSettings.setDisplayMetrics(Math.round(dm.widthPixels*dm.scaledDensity), 
        		Math.round(dm.heightPixels*dm.scaledDensity), 
        		dm.scaledDensity);

        // Only constructed, never kept; STOProgressBar's static methods are used later from here
        // and from the child screens.
        new STOProgressBar(this);

		TabHostInit();
		
		gpsUtil = GPSUtil.getInstance();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// onCreate always runs first, so gpsUtil is set here; onPause releases what this request
		// starts.
		gpsUtil.getLocation(this, gpsUtil.locResult);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		
		gpsUtil.dispos();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		// The shared popup flag is reset together with releasing GPS when the tab screen is
		// destroyed.
		GlovalValue.alertGpsPopupFlag = false;
		gpsUtil.dispos();
	}

	private void TabHostInit() {
		// Tabs are added in index order 0 to 4, and the listeners below rely on those indices.
		TabHost tabHost = getTabHost();
		 
		Intent intent = new Intent().setClass(this, Group_Main.class);
		
		TabHost.TabSpec tabSpec = tabHost
		.newTabSpec("Main")
		.setIndicator(new MyView(this, R.drawable.toolbar_01_selector, 0))
		.setContent(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY));
		
		tabHost.addTab(tabSpec);
				
		intent = new Intent().setClass(this, Group_Area.class);
		
		tabSpec = tabHost.newTabSpec("Area")
			.setIndicator(new MyView(this, R.drawable.toolbar_02_selector, 1))
			.setContent(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY));
		
		tabHost.addTab(tabSpec);
		
		intent = new Intent().setClass(this, Group_MyPoi.class);

		tabSpec = tabHost.newTabSpec("MyPoi")
						.setIndicator(new MyView(this, R.drawable.toolbar_03_selector, 2))
						.setContent(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY));

		tabHost.addTab(tabSpec);
		
		intent = new Intent().setClass(this, Group_Favorite.class);
		
		tabSpec = tabHost.newTabSpec("Favorite")
		.setIndicator(new MyView(this, R.drawable.toolbar_04_selector, 3))
		.setContent(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY));
		
		tabHost.addTab(tabSpec);
		
		intent = new Intent().setClass(this, Group_Search.class);

		tabSpec = tabHost.newTabSpec("Search")
		.setIndicator(new MyView(this, R.drawable.toolbar_05_selector, 4))
		.setContent(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY));
		
		tabHost.addTab(tabSpec);

		GlovalValue.tapFrame = (FrameLayout)findViewById(R.id.tapFrame);
		// Setting a click listener on an indicator replaces the TabWidget's own selection
		// handling, so each listener must switch tabs itself.
		getTabHost().getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setCurrentTab returns early when the index is already current, so switching to
				// another tab first forces tab 0's content to be set up again.
				getTabHost().setCurrentTab(4);
				getTabHost().setCurrentTab(0);
				GlovalValue.goArActivity = false;
				clearVoice();
			}
		});
		
		getTabHost().getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This tab never switches content; it only offers a phone call.
				AlertDialog.Builder alert = new AlertDialog.Builder(Tab_Main.this);
				alert.setMessage(getString(R.string.call_dasan));
				alert.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The "kr" country code gets the domestic number form and every
								// other code gets the +82 international form. ACTION_CALL dials
								// without a dialer screen.
								if(LanguageUtil.LocationSetting().equals("kr")){
				                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: 02-120")); 
									startActivity(intent); 
								}else{
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+82-2-120")); 
									startActivity(intent); 
								}
						}
				});
				alert.setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
						}
				});
				
				alert.create();
				alert.show();
			}
		});
		
		getTabHost().getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With GPS off, a notice is shown and the tab switches only after it is confirmed.
				if(!GPSUtil.isGpsEnable()){
		    		runOnUiThread(new Runnable() {
						public void run() {
				    		AlertDialog.Builder ad = new AlertDialog.Builder(Tab_Main.this);
							ad.setMessage(getString(R.string.gpsPopupMyPoi));
				    		ad.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				    	    	@Override
				    			public void onClick(DialogInterface dialog, int which) {
				    	    		if(STOProgressBar.onProgressBar())
				    	    			STOProgressBar.close();
				    	    		getTabHost().setCurrentTab(4);
				    	    		getTabHost().setCurrentTab(2);
				    	    	}
				    		});
				    		ad.show();
						}
					});
		    	}else {
		    		getTabHost().setCurrentTab(4);
		    		getTabHost().setCurrentTab(2);
		    	}
				// These run at once, even while the GPS notice is still open.
				GlovalValue.goArActivity = false;
				clearVoice();
			}
		});
		
		getTabHost().getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getTabHost().setCurrentTab(4);
				getTabHost().setCurrentTab(3);
				GlovalValue.goArActivity = false;
				clearVoice();
			}
		});
		
		getTabHost().getTabWidget().getChildAt(4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search tab uses tab 3 as its detour, since detouring to itself would do
				// nothing.
				getTabHost().setCurrentTab(3);
				getTabHost().setCurrentTab(4);
				GlovalValue.goArActivity = false;
				clearVoice();
			}
		});
	}
	
	/**
	 * Only a visible voice player is stopped: JavaScript halts playback, the web view is
	 * destroyed, and the static reference is cleared so other screens see no player.
	 */
	private void clearVoice() {
		if(Poi_Detail_Activity.voicePlayer != null && Poi_Detail_Activity.voicePlayer.getVisibility() == View.VISIBLE) {
			Poi_Detail_Activity.voicePlayer.loadUrl("javascript:voiceStop();");
			
			Poi_Detail_Activity.voicePlayer.destroy();
			Poi_Detail_Activity.voicePlayer.destroyDrawingCache();
			Poi_Detail_Activity.voicePlayer = null;
		}
	}

	/**
	 * Tab indicator holding one image that fills it; its view id is the tab index.
	 */
	private class MyView extends LinearLayout {
		ImageView button;

		public MyView(Context context, int res, int id) {
			super(context);
			
			button = new ImageView(context);
			this.setId(id);
			button.setBackgroundResource(res);
			button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
			ImageSize.setMenuHeightSize(button, 96, 89);
			button.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// show the pressed state only while an unselected tab is being touched
					if(!button.isSelected()){
						if (event.getAction() == MotionEvent.ACTION_DOWN){
							button.setPressed(true);
						}else{
							button.setPressed(false);
						}

					}else{
						button.setPressed(false);
					}
					// Returning false leaves the event unconsumed, so the indicator's click
					// listener still fires.
					return false;
				}
			});
			addView(button);
		}
	}
}
