/*
 * Applies one fixed WebView configuration for HTML5 pages, with JavaScript, geolocation, DOM
 * storage, database and app cache all turned on.
 */
package com.jaldavo.android.client.Utils;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewSetting {
	
	/**
	 * Captured once at construction and used to place the WebView database and cache directories
	 * under /data/data/<package>.
	 */
	private String packageName;
	
	public WebViewSetting(Context context) {
		packageName = context.getPackageName();
	}
	
	public void setHTML5useWebViewSetting(WebView mWebview) {
		WebSettings settings = mWebview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setLightTouchEnabled(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(true);
		settings.setDatabaseEnabled(true);
		settings.setDatabasePath("/data/data/" + packageName + "/database");
		settings.setDomStorageEnabled(true);
		// The app cache is capped at 8 MiB (8*1024*1024 bytes).
		settings.setAppCacheMaxSize(8*1024*1024);
		settings.setAppCachePath("/data/data/" + packageName + "/cache");
		settings.setAppCacheEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
	}

}
