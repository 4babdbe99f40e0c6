/*
 * Shows an information screen whose buttons open the website and social pages in ITS_webview or
 * compose an email, with the link targets picked from GlovalValue.COUNTRY_CODE. onCreate inflates
 * the layout and runs init, which looks up the buttons and wires their listeners. Only after that
 * does setInitLinkButton fill url, emailAddr, facebookAddr and twitterAddr, which works because
 * the listeners read those fields only when tapped. The three web buttons share one flow: check
 * the active network, open at once on Wi-Fi, ask first on a mobile connection, and show a
 * no-network message when nothing is connected.
 */
package com.jaldavo.android.client.itourseoul.Info;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;

public class ITS_info extends OurActivity {

	private Button backBtn;
	private Button website;
	private Button email;
	private Button facebook;
	private Button twitter;

	/**
	 * Link targets read by the click listeners; setInitLinkButton fills them after init, so they
	 * stay null until onCreate has finished.
	 */
	private String url;
	private String emailAddr;
	private String facebookAddr;
	private String twitterAddr;
	
	/**
	 * Page title loaded from a string resource in init and passed as the "title" extra for every
	 * web link, whichever button was tapped.
	 */
	private String title;
	
	/**
	 * Re-read on each web-button tap rather than cached in onCreate, so the check reflects the
	 * connection at the moment of the tap.
	 */
	ConnectivityManager connectivity;
	NetworkInfo activeNetwork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.its_info);

		// init must run first because setInitLinkButton calls setVisibility on the buttons that
		// init looks up; in the other order those fields would still be null.
		init();
		setInitLinkButton();
	}

	private void init() {

		backBtn = (Button) findViewById(R.id.backBtn);
		website = (Button) findViewById(R.id.website);
		email = (Button) findViewById(R.id.email);
		facebook = (Button) findViewById(R.id.facebook);
		twitter = (Button) findViewById(R.id.twitter);
		
		title = getString(R.string.info1);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlovalValue.tapFrame.setVisibility(View.VISIBLE);
				goBack();
			}
		});

		website.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Built on getParent() rather than this, so the dialog attaches to the hosting
				// parent activity; it is only shown in the mobile and no-network branches.
				AlertDialog.Builder ad = new AlertDialog.Builder(getParent());
				
				connectivity = (ConnectivityManager) ITS_info.this.getSystemService(Context.CONNECTIVITY_SERVICE);
				activeNetwork = connectivity.getActiveNetworkInfo();
				
				// -1 stands for "no active network": getActiveNetworkInfo returns null when
				// nothing is connected, and the else branch below turns that into the
				// notConnectNetwork message.
				int networkType = -1;
				if(activeNetwork != null) {
					networkType = activeNetwork.getType();
				}
				
				if(networkType != -1) {
					switch (networkType) {
					// On a mobile connection the page opens only after the user confirms the
					// update_not_wifi warning; Cancel simply dismisses the dialog.
					case ConnectivityManager.TYPE_MOBILE: // 모바일 망
						ad.setMessage( getString(R.string.update_not_wifi) );
						ad.setPositiveButton( getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent().setClass(ITS_info.this, ITS_webview.class);
								intent.putExtra("url", url);
								intent.putExtra("title", title);
								goNext("website", intent);
							}
						});
						ad.setNegativeButton( getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
						ad.show();
						break;
					// On Wi-Fi the page opens with no prompt, using the same extras and tag as the
					// confirmed mobile path.
					case ConnectivityManager.TYPE_WIFI: // WIFI 망
						Intent intent = new Intent().setClass(ITS_info.this, ITS_webview.class);
						intent.putExtra("url", url);
						intent.putExtra("title", title);
						goNext("website", intent);
						break;
					// Any other connection type neither opens the page nor shows a dialog.
					default:
						break;
					}
				}else {
					ad.setMessage( getString(R.string.notConnectNetwork) );
					ad.setPositiveButton( getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					ad.show();
				}
			}
		});

		email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the mailto: URI to a mail app through ACTION_SENDTO; unlike the web
				// buttons, no network check is made here.
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri
						.parse(emailAddr)));
			}
		});

		// Same network flow as the website button, but it sends facebookAddr and the tag
		// "facebook" to goNext.
		facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder ad = new AlertDialog.Builder(getParent());
				
				connectivity = (ConnectivityManager) ITS_info.this.getSystemService(Context.CONNECTIVITY_SERVICE);
				activeNetwork = connectivity.getActiveNetworkInfo();
				
				int networkType = -1;
				if(activeNetwork != null) {
					networkType = activeNetwork.getType();
				}
				
				if(networkType != -1) {
					switch (networkType) {
					case ConnectivityManager.TYPE_MOBILE: // 모바일 망
						ad.setMessage( getString(R.string.update_not_wifi) );
						ad.setPositiveButton( getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent().setClass(ITS_info.this, ITS_webview.class);
								intent.putExtra("url", facebookAddr);
								intent.putExtra("title", title);
								goNext("facebook", intent);
							}
						});
						ad.setNegativeButton( getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
						ad.show();
						break;
					case ConnectivityManager.TYPE_WIFI: // WIFI 망
						Intent intent = new Intent().setClass(ITS_info.this, ITS_webview.class);
						intent.putExtra("url", facebookAddr);
						intent.putExtra("title", title);
						goNext("facebook", intent);
						break;
					default:
						
						break;
					}
				}else {
					ad.setMessage( getString(R.string.notConnectNetwork) );
					ad.setPositiveButton( getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					ad.show();
				}
			}
		});

		// Same flow once more, with twitterAddr and the tag "twitter".
		twitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder ad = new AlertDialog.Builder(getParent());
				
				connectivity = (ConnectivityManager) ITS_info.this.getSystemService(Context.CONNECTIVITY_SERVICE);
				activeNetwork = connectivity.getActiveNetworkInfo();
				
				int networkType = -1;
				if(activeNetwork != null) {
					networkType = activeNetwork.getType();
				}
				
				if(networkType != -1) {
					switch (networkType) {
					case ConnectivityManager.TYPE_MOBILE: // 모바일 망
						ad.setMessage( getString(R.string.update_not_wifi) );
						ad.setPositiveButton( getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent().setClass(ITS_info.this, ITS_webview.class);
								intent.putExtra("url", twitterAddr);
								intent.putExtra("title", title);
								goNext("twitter", intent);
							}
						});
						ad.setNegativeButton( getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
						ad.show();
						break;
					case ConnectivityManager.TYPE_WIFI: // WIFI 망
						Intent intent = new Intent().setClass(ITS_info.this, ITS_webview.class);
						intent.putExtra("url", twitterAddr);
						intent.putExtra("title", title);
						goNext("twitter", intent);
						break;
					default:
						break;
					}
				}else {
					ad.setMessage( getString(R.string.notConnectNetwork) );
					ad.setPositiveButton( getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					ad.show();
				}
			}
		});
	}

	/**
	 * 링크 버튼 표시 및 링크 주소 설정
	 */
	private void setInitLinkButton() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.its_info_menu);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// For "kr" the two social buttons become INVISIBLE, which keeps their space in the layout;
		// every other code sets all four buttons visible.
		if (GlovalValue.COUNTRY_CODE.equals("kr")) {
			facebook.setVisibility(View.INVISIBLE);
			twitter.setVisibility(View.INVISIBLE);
		} else {
			website.setVisibility(View.VISIBLE);
			email.setVisibility(View.VISIBLE);
			facebook.setVisibility(View.VISIBLE);
			twitter.setVisibility(View.VISIBLE);
		}
		emailAddr = "mailto:staff@welcome-desk.example";
		// The country code is inserted as the first path segment, so each language opens its own
		// mobile site.
		url = "http://m.tourinfo.example/" + GlovalValue.COUNTRY_CODE + "/m/index.do?_method=main";
		
		// Social links are chosen per country code; "kr" sets none because its social buttons are
		// hidden.
		if (!GlovalValue.COUNTRY_CODE.equals("kr")) {
			if (GlovalValue.COUNTRY_CODE.equals("en")) {
				facebookAddr = "http://m.facebook.com/TourAccount";
				twitterAddr = "http://mobile.twitter.com/TourAccount";
			} else if (GlovalValue.COUNTRY_CODE.equals("jp")) {
				facebookAddr = "http://m.facebook.com/TourAccount.JP";
				twitterAddr = "http://mobile.twitter.com/TourAccount_JP";
			} else if (GlovalValue.COUNTRY_CODE.equals("ck")) {
				facebookAddr = "http://iphone.kaixin001.com/home/?uid=00000000&verify=VERIFY_TOKEN&m=1";
				twitterAddr = "http://weibo.com/touraccount";
			} else if (GlovalValue.COUNTRY_CODE.equals("cb")) {
				facebookAddr = "http://m.facebook.com/TourAccount.TC";
				twitterAddr = "http://mobile.twitter.com/TourAccount_TC";
			}
		}
	}
}
