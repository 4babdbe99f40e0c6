/*
 * Shows a subway map picked by the country code inside a zoomable MyWebView, under a header title,
 * with a back button that returns through goBack. The map is a one-tag HTML page that points at a
 * drawable resource. The layout, views and listeners are all set up before the superclass onCreate
 * runs.
 */
package com.jaldavo.android.client.itourseoul.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldavo.android.client.Utils.MyWebView;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;

public class SubWay_Activity extends OurActivity {
	private MyWebView subway;
	private Button backBtn;
	private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.subway);
		
		subway = (MyWebView)findViewById(R.id.subwayMap);
		subway.getSettings().setBuiltInZoomControls(true); //부둥켜안고 있는 돋보기버튼생성

		subway.scrollTo(200, 100);
		

		backBtn = (Button) findViewById(R.id.backBtn);
		title = (TextView) findViewById(R.id.title);
		
		// The file name comes from the country code: for COUNTRY_CODE "en" the page loads
		// drawable/subwaymap_en.jpg. A code with no matching drawable leaves the image unresolved.
		String tag = "<img src=\"file:///android_res/drawable/subwaymap_"+GlovalValue.COUNTRY_CODE+".jpg\" />";
		
		subway.loadDataWithBaseURL(null, tag, "text/html", "UTF-8", null);
		
		
		title.setText(R.string.subwayMap);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		super.onCreate(savedInstanceState);
	}
	
	
	
}
