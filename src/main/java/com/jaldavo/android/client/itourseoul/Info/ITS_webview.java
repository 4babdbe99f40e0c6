/*
 * Generic web page screen. It titles itself with the title extra and loads the url extra into a
 * WebView with JavaScript enabled. Only the on-screen back button is wired, to the inherited
 * goBack; onBackPressed is not overridden here.
 */
package com.jaldavo.android.client.itourseoul.Info;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;

/**
 * Shows the page given by the "url" extra under the "title" extra, inside the tab group.
 */
public class ITS_webview extends OurActivity {

	private Button backBtn;
	private TextView title;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns);

		backBtn = (Button) findViewById(R.id.backBtn);
		title = (TextView) findViewById(R.id.title);
		webView = (WebView) findViewById(R.id.snsWebView);

		title.setText(getIntent().getStringExtra("title"));
		webView.getSettings().setJavaScriptEnabled(true);
		// 링크는 같은 화면 안에서 연다
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}
}
