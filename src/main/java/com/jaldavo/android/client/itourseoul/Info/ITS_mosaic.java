/*
 * Shows a screen that promotes a separate app and sends the user to its store listing. init picks
 * one of two layout blocks by country code and binds mosaicBtn to the button inside whichever
 * block it shows, so the listener always sits on the visible button. The back button simply calls
 * goBack.
 */
package com.jaldavo.android.client.itourseoul.Info;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;

public class ITS_mosaic extends OurActivity{

	private Button mosaicBtn;
	private Button backBtn;
	
	private RelativeLayout eng;
	private RelativeLayout notEng;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.its_mosaic);
		
		init();
	}



	private void init() {
		eng = (RelativeLayout) findViewById(R.id.Eng);
		notEng = (RelativeLayout) findViewById(R.id.notEng);
		
		// Only an exact "en" selects the English block; every other code, "kr" included, shows
		// notEng and uses its button.
		if(GlovalValue.COUNTRY_CODE.equals("en")) {
			mosaicBtn = (Button) findViewById(R.id.mosaicBtn_eng);
			
			eng.setVisibility(View.VISIBLE);
			notEng.setVisibility(View.GONE);
		}else {
			
			eng.setVisibility(View.GONE);
			notEng.setVisibility(View.VISIBLE);
			
			mosaicBtn = (Button) findViewById(R.id.mosaicBtn);
		}
		
		backBtn = (Button) findViewById(R.id.backBtn);
		
		backBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		mosaicBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The market: scheme needs an installed store app.
				Uri uri = Uri.parse("market://details?id=com.Selvatra.Brandapp.iMosaic");	
				// ACTION_VIEW on the market: URI lets the system pick the store app that handles
				// it.
				Intent it = new Intent(Intent.ACTION_VIEW,uri);	
				try {
					startActivity(it);
				} catch (ActivityNotFoundException e) {
					// No store app is installed; stay on this screen.
				}
			}
		});
	}
}
