/*
 * Shows two download buttons. The screen title comes from the "areaTitle" intent extra, and the
 * back button calls goBack. When GlovalValue.isTstoreApk is set, link1 is hidden and only link2
 * opens a web page. Otherwise each button opens a market: URI for a different app.
 */
package com.jaldavo.android.client.itourseoul.Info;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;

public class ITS_TransDownloads extends OurActivity {

	private TextView title;
	private Button backBtn;

	private Button link1, link2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.trand_download_info);

		init();

	}

	private void init() {

		title = (TextView) findViewById(R.id.title);
		// getStringExtra gives null when the extra is absent, and TextView shows null as empty
		// text.
		title.setText(getIntent().getStringExtra("areaTitle"));

		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goBack();
			}
		});
		link1 = (Button) findViewById(R.id.link1);
		link2 = (Button) findViewById(R.id.link2);

		// INVISIBLE, unlike GONE, keeps link1's space in the layout, so link2 stays in place.
		if (GlovalValue.isTstoreApk) {
			link1.setBackgroundResource(R.drawable.btn_download_tstore);
			link1.setVisibility(View.INVISIBLE);

			link2.setBackgroundResource(R.drawable.btn_download_tstore);
			link2.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					Uri uri = Uri.parse("http://tsto.re/0000309981");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);

				}
			});
		} else {
			link1.setBackgroundResource(R.drawable.btn_andmarket);
			link2.setBackgroundResource(R.drawable.btn_andmarket);
			link1.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					Uri uri = Uri
							.parse("market://details?id=com.google.android.apps.translate");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					// Catching ActivityNotFoundException covers devices with no handler for
					// market: URIs.
					try {
						startActivity(it);
					} catch (ActivityNotFoundException e) {
						// No store app is installed; stay on this screen.
					}
				}
			});

			link2.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					Uri uri = Uri
							.parse("market://details?id=kr.re.etri.saytran.phone");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					try {
						// Same handling as link1, for the second app's page.
						startActivity(it);
					} catch (ActivityNotFoundException e) {
						// No store app is installed; stay on this screen.
					}
				}
			});
		}
	};
}
