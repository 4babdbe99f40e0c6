/*
 * A taxi guide screen that lays three panels over a base menu: a guide scroll view, an
 * app-download scroll view and a web view, each shown or hidden with a slide. The button listeners
 * wired in onCreate show a panel only while it is gone, start other activities through goNext, or
 * load a page picked by language into the web view. The on-screen back button and onBackPressed
 * close panels in the same order: the web view, then the guide view, then the download view. Only
 * when none is showing does goBack leave the screen. The title text changes with each panel, and
 * every close restores it from the launching intent's "areaTitle" extra.
 */
package com.jaldavo.android.client.itourseoul.Info;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaldavo.android.client.Utils.LanguageUtil;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.Activity.Poi_Detail_Activity;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;
import com.jaldavo.android.client.myViews.ITSWebView;

public class ITS_SeoulTaxiGuide extends OurActivity {
	private Button taxi_guide_Btn;
	private Button international_taxi_call_Btn;
	private Button taxi_app_download_Btn;
	private Button taxi_pay_Btn;
	private Button taxi_app_download;
	private ImageView moreBtn;
	private Button backBtn;
	private TextView title;
	private ScrollView taxi_guide_scroll_view;
	private ScrollView taxi_download_scroll_view;
	private ITSWebView webview = null;
	private Animation anim_in;
	private Animation anim_out;
		
	
	/**
	 * Maps the current language setting to a bundled HTML asset path. getInfoUrl checks five codes
	 * in turn and returns null for any other code.
	 */
	class TaxiPayInfo {
		private final String INFO_KR = "file:///android_asset/html/taxi/taxi_kr.html";
		private final String INFO_EN = "file:///android_asset/html/taxi/taxi_en.html";
		private final String INFO_JA = "file:///android_asset/html/taxi/taxi_jp.html";
		private final String INFO_CK = "file:///android_asset/html/taxi/taxi_ck.html";
		private final String INFO_CB = "file:///android_asset/html/taxi/taxi_cb.html";

		public String getInfoUrl() {
			String result = null;
			if (LanguageUtil.LocationSetting().equals("kr")) {
				result = INFO_KR;
				
			} else if (LanguageUtil.LocationSetting().equals("en")) {
				result = INFO_EN;
				
			} else if (LanguageUtil.LocationSetting().equals("jp")) {
				result = INFO_JA;
				
			} else if (LanguageUtil.LocationSetting().equals("ck")) {
				result = INFO_CK;
				
			} else if (LanguageUtil.LocationSetting().equals("cb")) {
				result = INFO_CB;
				
			}

			return result;
		}
	};

	/**
	 * Works the same way as TaxiPayInfo but returns a remote page for each of the five codes,
	 * again null when none matches.
	 */
	class TaxiInfo {
		private final String INFO_KR = "http://m.visitseoul.net/kr/m/article/article.do?_method=view&m=1004023002001&art_id=69965&listPage=&targetM=0003001011017";
		private final String INFO_EN = "http://m.visitseoul.net/en/m/article/article.do?_method=view&m=1004023003002&art_id=39543";
		private final String INFO_JA = "http://m.visitseoul.net/jp/m/article/article.do?_method=view&m=1004023003002&art_id=31642&listPage=&targetM=0004007002012";
		private final String INFO_CK = "http://m.visitseoul.net/ck/m/article/article.do?_method=view&m=1004023003001&art_id=39543&listPage=&targetM=0004025002005";
 		private final String INFO_CB = "http://m.visitseoul.net/cb/m/article/article.do?_method=view&m=1004023003002&art_id=39543&listPage=&targetM=0004025002005";


		public String getInfoUrl() {
			String result = null;
			if (LanguageUtil.LocationSetting().equals("kr")) {
				result = INFO_KR;
				
			} else if (LanguageUtil.LocationSetting().equals("en")) {
				result = INFO_EN;
				
			} else if (LanguageUtil.LocationSetting().equals("jp")) {
				result = INFO_JA;
				
			} else if (LanguageUtil.LocationSetting().equals("ck")) {
				result = INFO_CK;
				
			} else if (LanguageUtil.LocationSetting().equals("cb")) {
				result = INFO_CB;
				
			}

			return result;
		}

	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_guide);

        title = (TextView)findViewById(R.id.title);
		taxi_guide_Btn = (Button) findViewById(R.id.taxi_guide_Btn);
		international_taxi_call_Btn = (Button) findViewById(R.id.international_taxi_call_Btn);
		taxi_app_download_Btn = (Button) findViewById(R.id.taxi_app_download_Btn);
		taxi_app_download = (Button) findViewById(R.id.taxi_app_download);
		backBtn = (Button) findViewById(R.id.backBtn);
		taxi_pay_Btn = (Button) findViewById(R.id.taxi_pay_Btn);
		moreBtn = (ImageView)findViewById(R.id.moreBtn);
		taxi_guide_scroll_view = (ScrollView)findViewById(R.id.taxi_guide_scroll_view);
		taxi_download_scroll_view = (ScrollView)findViewById(R.id.taxi_download_scroll_view);
		webview = (ITSWebView) findViewById(R.id.webview);
		// anim_in slides a panel in when it is shown, and anim_out plays when a panel is closed.
		anim_in = AnimationUtils.loadAnimation(this, R.anim.push_right_in_not_fade);
		anim_out = AnimationUtils.loadAnimation(this, R.anim.push_left_out_not_fade);
		// The title starts as the caller's "areaTitle" extra, and every back step that closes a
		// scroll view reads the same extra again to restore it.
		title.setText(getIntent().getStringExtra("areaTitle"));
		
		taxi_guide_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The GONE check turns repeat taps into no-ops while the guide is already showing,
				// so the slide-in doesn't restart.
				if(taxi_guide_scroll_view.getVisibility()==View.GONE){
					taxi_guide_scroll_view.setVisibility(View.VISIBLE);
					taxi_guide_scroll_view.startAnimation(anim_in);
					title.setText(R.string.text_guide);
			    }		
			}
		});

		taxi_pay_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent().setClass(ITS_SeoulTaxiGuide.this, ITS_Taxi_pay_info.class);
				// Opens the pay-info screen through OurActivity's goNext under the tag "TAXI"
				// rather than calling startActivity directly.
				goNext("TAXI", intent);
			}
		});

		international_taxi_call_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent().setClass(ITS_SeoulTaxiGuide.this, Poi_Detail_Activity.class);
				// NO_HISTORY keeps the detail screen off the back stack once it is left. CLEAR_TOP
				// finishes any activities above an existing instance of it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_CLEAR_TOP);		
				
				// Fixed content and parent IDs pick the detail entry. The title and category both
				// reuse this screen's "areaTitle", while the detail screen's own area title is the
				// guide-info string.
				intent.putExtra("contId", "3437");
				intent.putExtra("contTitle", getIntent().getStringExtra("areaTitle"));
				intent.putExtra("contDistance", "");
				intent.putExtra("contCategory", getIntent().getStringExtra("areaTitle"));
				intent.putExtra("areaTitle", getString(R.string.text_guide_info));
				intent.putExtra("ParentID", "2400");
				
				goNext("PoiDetail", intent);
			}
              
		});
		
		taxi_app_download_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(taxi_download_scroll_view.getVisibility()==View.GONE){
					taxi_download_scroll_view.setVisibility(View.VISIBLE);
					taxi_download_scroll_view.startAnimation(anim_in);
					title.setText(R.string.text_guide_info);
			    }
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press closes only one panel, tested in a fixed order with the web view
				// first. The same animateVisibleOrGone call that moreBtn uses to open the web view
				// is given a blank page here to close it.
				if (webview.getVisibility() == View.VISIBLE) {
					webview.animateVisibleOrGone("about:blank");
				} else if (taxi_guide_scroll_view.getVisibility() == View.VISIBLE) {
					taxi_guide_scroll_view.setVisibility(View.GONE);
					taxi_guide_scroll_view.startAnimation(anim_out);
					title.setText(getIntent().getStringExtra("areaTitle"));
				}else if(taxi_download_scroll_view.getVisibility() == View.VISIBLE){
					taxi_download_scroll_view.setVisibility(View.GONE);
					taxi_download_scroll_view.startAnimation(anim_out);
					title.setText(getIntent().getStringExtra("areaTitle"));
				} else {
					// Only with all three panels hidden does the screen hand off to goBack.
					goBack();
				}

			}
		});

		moreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new TaxiInfo on each tap reads the language setting again, so a change takes
				// effect on the next tap. An unmatched code passes null to the web view.
				TaxiInfo info = new TaxiInfo();
				webview.animateVisibleOrGone(info.getInfoUrl());
				
			}
		});
		
		// GlovalValue.isTstoreApk is read once here and fixes both the download button's
		// background and which store link it opens.
		if(GlovalValue.isTstoreApk){
			taxi_app_download.setBackgroundResource(R.drawable.btn_download_tstore);
			taxi_app_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse("http://tsto.re/0000171441");
					Intent it  = new Intent(Intent.ACTION_VIEW,uri);
					// Opens the link with whatever app handles a view intent for a web address.
					startActivity(it);	
				}
			});
		}else{
			taxi_app_download.setBackgroundResource(R.drawable.btn_download_selector);
			taxi_app_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The market scheme asks an installed store app to open the detail page for
					// the given package id.
					Uri uri = Uri.parse("market://details?id=com.ahope.taximeter");
					Intent it  = new Intent(Intent.ACTION_VIEW,uri);
					try {
						startActivity(it);
					} catch (ActivityNotFoundException e) {
						// No store app is installed; stay on this screen.
					}
				}
			});	
		}
		
	}
	
	@Override
	public void onBackPressed() {
		if (webview.getVisibility() == View.VISIBLE) {
			webview.animateVisibleOrGone("about:blank");
		} else if (taxi_guide_scroll_view.getVisibility() == View.VISIBLE) {
			taxi_guide_scroll_view.setVisibility(View.GONE);
			taxi_guide_scroll_view.startAnimation(anim_out);
			title.setText(getIntent().getStringExtra("areaTitle"));
		}else if(taxi_download_scroll_view.getVisibility() == View.VISIBLE){
			taxi_download_scroll_view.setVisibility(View.GONE);
			taxi_download_scroll_view.startAnimation(anim_out);
			title.setText(getIntent().getStringExtra("areaTitle"));
		} else {
			goBack();
		}
	}
}
