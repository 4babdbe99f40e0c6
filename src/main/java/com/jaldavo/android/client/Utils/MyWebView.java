/*
 * Adds nothing to WebView and has only the (Context, AttributeSet) constructor that layout
 * inflation calls.
 */
package com.jaldavo.android.client.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView for the subway map, inflated from the subway layout.
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
