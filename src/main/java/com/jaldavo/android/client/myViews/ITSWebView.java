package com.jaldavo.android.client.myViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jaldavo.android.client.itourseoul.R;

public class ITSWebView extends WebView {
	
	private String packageName;
	private Animation animIn, animOut;

	@SuppressLint("SetJavaScriptEnabled")
	public ITSWebView(Context context) {
		super(context);
		webViewSetting();
	}

	public ITSWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webViewSetting();
	}

	public ITSWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		webViewSetting();
	}

	/**
	 * Toggles the view. When it is visible, it hides and loads about:blank, ignoring url.
	 * Otherwise it shows and loads url. animIn and animOut must already have been set by
	 * webViewSetting.
	 */
	public void animateVisibleOrGone(String url){
		if(getVisibility() == View.VISIBLE){
			setVisibility(View.GONE);
			startAnimation(animOut);
			loadUrl("about:blank");
		}else{
			setVisibility(View.VISIBLE);
			startAnimation(animIn);
			loadUrl(url);
		}
	}
	
	
	/**
	 * Runs from every constructor. The app cache limit below is 1024*1024*8 = 8,388,608 bytes.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void webViewSetting(){					//WebView 상세설정
		WebSettings setting = getSettings();
		// Must be read before the database and cache paths below, which are built as
		// /data/data/<package>/database and /data/data/<package>/cache.
		packageName = getContext().getPackageName();
		
		setting.setJavaScriptEnabled(true);
		// is javaScript support
		setting.setGeolocationEnabled(true);
		// is geolocation support
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		// javaScript can open windows automatically
		setting.setLoadsImagesAutomatically(true);
		// can load image automatically
		setting.setLightTouchEnabled(true);
		// can active something like changing color of selected item
		setting.setSupportZoom(true);
		// can zoom
		setting.setBuiltInZoomControls(false);
		// no built-in zoom controls
		setting.setDatabaseEnabled(true);
		// can data base of html
		setting.setDatabasePath("/data/data/" + packageName + "/database");
		// set database path
		setting.setDomStorageEnabled(true);
		// can store in document object model
		setting.setAppCacheMaxSize(1024*1024*8);
		// set application cache size
		setting.setAppCachePath("/data/data/" + packageName + "/cache");
		// set application cache path
		setting.setAppCacheEnabled(true);
		// can use application cache
		setting.setAllowFileAccess(true);
		// can access file
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Default
		// Load Mode
		setting.setUseWideViewPort(true);
		// use wide viewport
		setting.setLoadWithOverviewMode(true);
		// load pages zoomed out to fit the screen

		
		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		
		// Loaded here so the animations exist before animateVisibleOrGone can run.
		animIn = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in_not_fade);
		animOut = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out_not_fade);
	}
}
