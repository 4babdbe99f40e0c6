/*
 * onCreate builds the web view in code rather than from a layout, makes it the whole content, then
 * applies the title and starts loading.
 */
package com.jaldavo.android.client.itourseoul.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebViewClient;

import com.jaldavo.android.client.myViews.ITSWebView;

/**
 * 넘겨받은 url("url")을 웹뷰로 보여준다. 제목은 "title". 뒤로가기는 화면을 닫는다.
 */
public class ITS_Detail_WebView extends Activity {
	private ITSWebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webview = new ITSWebView(this);
		// 페이지 안의 링크도 이 웹뷰 안에서 연다.
		webview.setWebViewClient(new WebViewClient());
		setContentView(webview);

		setTitle(getIntent().getStringExtra("title"));
		// A missing "url" extra passes null to loadUrl.
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
