/*
 * Loads a page, whose address is the Intent extra keyed by GlovalValue.snsAddr, into a WebView
 * with JavaScript on, under a title taken from "contTitle".
 */
package com.jaldavo.android.client.itourseoul.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.R;

/**
 * Opens the share page (Twitter or Facebook) of a place, given as GlovalValue.snsAddr, in a
 * WebView under the place title. backBtn finishes.
 */
public class Sns_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("contTitle"));
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finishes at once, without stepping back through pages visited in the WebView.
				finish();
			}
		});

		WebView snsWebView = (WebView) findViewById(R.id.snsWebView);
		snsWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an outside browser.
		snsWebView.setWebViewClient(new WebViewClient());
		snsWebView.loadUrl(getIntent().getStringExtra(GlovalValue.snsAddr));
	}
}
