/*
 * Shows the detail screen for one point of interest, picked by the "contId" intent extra, and
 * offers call, map, route, more-info, report, bookmark and share actions. onCreate starts
 * pageopenLoading: its onPreExecute binds the views and web views, and its onPostExecute loads the
 * rows through PoiDetailDb, records the visit, sets up the voice player and adjusts the buttons.
 * Element 0 of poiDetailVo supplies nearly every field, while the dao and sql fields carry
 * bookmark state into dialog callbacks. Dialogs are built on getParent(), so the activity expects
 * to run inside a parent activity.
 */
package com.jaldavo.android.client.itourseoul.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldavo.android.client.Adapter.FlingGalleryAdapter;
import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.DisplayUtil;
import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.Utils.ITS2Util;
import com.jaldavo.android.client.Utils.MyScrollView;
import com.jaldavo.android.client.Utils.STOProgressBar;
import com.jaldavo.android.client.Utils.WebViewSetting;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;
import com.jaldavo.android.client.myViews.FlingGallery;
import com.jaldavo.android.client.sqlite.ITSDataBaseDAO;
import com.jaldavo.android.client.sqlite.PoiDetailDb;
import com.jaldavo.android.client.vo.AppAreaListVo;
import com.jaldavo.android.client.vo.PoiDetailVo;

import java.io.File;
import java.util.ArrayList;

/**
 * Extends OurActivity, whose goBack and goNext calls do the screen navigation used by the back, AR
 * and report actions.
 */
public class Poi_Detail_Activity extends OurActivity{
	
	private Button telBtn;
	private Button mapBtn;
	private Button routeBtn;
	private Button moreBtn;
	/**
	 * Filled by listInit from PoiDetailDb; index 0 is read for title, phone, coordinates, URL and
	 * address, and every row is read only for its subway line.
	 */
	private ArrayList<PoiDetailVo> poiDetailVo;
	private Button backBtn;
	private Button favoriteBtn;
	private TextView title;
	/**
	 * Nav-bar title from the "areaTitle" extra, truncated in listInit; the back handler restores
	 * it after the more web view is closed, and the more action passes it on.
	 */
	private String areaTitle;
	private Button report;
	private Button twitterBtn;
	private Button facebookBtn;
	private TextView poiCategory;
	private TextView poiTitle;
	private TextView poiDistance;
	private TextView poiComment;
	private ImageView poiRate;
	/**
	 * Raw "ParentID" extra; it picks the rating icon set in listInit and decides whether the
	 * category text shows in onPostExecute.
	 */
	private String parentId;
	private Button reportBtn;
	/**
	 * Starts hidden on about:blank; the back handler hides and blanks it again instead of leaving
	 * the screen while it is visible.
	 */
	private WebView moreWebView;
	/**
	 * Image paths of the first detail row; they feed the gallery adapter, the circular flag and
	 * the auto-advance runnable.
	 */
	private ArrayList<String> imageList;
	private FlingGallery PoiImage;
	private RelativeLayout navBar;
	private MyScrollView scrollView;
	private ProgressDialog progressBar;
	/**
	 * Delay in milliseconds between automatic gallery advances, so 5000 means one image every five
	 * seconds.
	 */
	private static final int CHANGE_TIME = 5000;
	private LinearLayout row;
	/**
	 * Static, so it is shared across instances and reassigned by every initWebView call; the back
	 * handler checks its visibility to decide whether to stop playback.
	 */
	public static WebView voicePlayer;
	private LinearLayout infoButton;
	private FlingGalleryAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sto_poi_detail);
		
		// Set on entry; only the plain back branch in onclick sets it false again.
		GlovalValue.inPoiDetail = true;
		// The string argument is ignored, because doInBackground does nothing with its parameters.
		new pageopenLoading().execute("");
		
	}
	
	/**
	 * doInBackground returns null at once, so all real work runs on the main thread in
	 * onPreExecute and onPostExecute; the task only gets the progress bar shown before the
	 * database reads start.
	 */
	class pageopenLoading extends AsyncTask<String, Integer, String>{
		
		/**
		 * Closes the shared progress bar so a cancelled load does not leave it on screen.
		 */
		protected void onCancelled() {
			super.onCancelled();
			
			cancel(true);
			STOProgressBar.close();
		};
		
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Opened here and closed at the end of onPostExecute; web page start and finish events
			// in webclient also open and close it.
			STOProgressBar.open();
			// Views must be bound before onPostExecute, because listInit and playingVoicePlayer
			// write straight into these fields.
			buttonInit();
			initWebView();
		};
		
		protected String doInBackground(String... params) {
			return null;
		};

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			
			// listInit has to run first: it fills poiDetailVo, which every check below reads, and
			// it starts the gallery timer.
			listInit();
			setVisit();
			// Needs voicePlayer, which initWebView bound in onPreExecute.
			playingVoicePlayer();
			
			
			try{
				// A URL shorter than ten characters counts as missing; for example an empty string
				// has length 0 and hides the more button, and a null URL lands in the catch and
				// hides it too.
				if(poiDetailVo.get(0).getAppContURL().length()< 10){
					moreBtn.setVisibility(View.GONE);
				} 
				else{
					moreBtn.setVisibility(View.VISIBLE);
				}
				
			}catch(NullPointerException e){
				moreBtn.setVisibility(View.GONE);
			}
			
			try{
				// An empty phone number gets the pressed drawable as a greyed look, but the
				// listener stays attached and shows the notTel message; a null number throws here
				// and falls back to the normal selector.
				if(poiDetailVo.get(0).getAppContTel().equals("")){
					telBtn.setBackgroundResource(R.drawable.btn_call2_pre);
				}
				else{
					telBtn.setBackgroundResource(R.drawable.btn_call2_selector);
				}
				
			}catch(NullPointerException e){
				telBtn.setBackgroundResource(R.drawable.btn_call2_selector);
			}
			
			
			// With GPS off outside the my-POI mode, the route button's shared listener is replaced
			// by one that only explains that no location is available; the map button keeps the
			// listener set in buttonInit.
			if(!GPSUtil.isGpsEnable() && !GlovalValue.IS_MYPOI){
				routeBtn.setBackgroundResource(R.drawable.btn_route_pre);
				// One builder serves every click of the route button, and each show() makes a new
				// dialog from the same message and button.
				final AlertDialog.Builder ad = new AlertDialog.Builder(getParent());
				routeBtn.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						runOnUiThread(new Runnable() {
							public void run() {
								
								ad.setMessage(getString(R.string.notRoc));
								ad.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								});
								ad.show();
							}
						});
					}
				});
			}else{
				// Reattaches the same shared listener set in buttonInit, together with the normal
				// selector backgrounds.
				mapBtn.setBackgroundResource(R.drawable.btn_map3_selector);
				routeBtn.setBackgroundResource(R.drawable.btn_route_selector);
				mapBtn.setOnClickListener(onclick);
				routeBtn.setOnClickListener(onclick);
			}
			

			// parentId must be a decimal integer string here; ids from 2200 to 2299 inclusive hide
			// the category line, and any other value shows it.
			if(parentId != null){
				int pId = Integer.parseInt(parentId);
				if( pId  >= 2200 && pId < 2300){
					poiCategory.setVisibility(View.GONE);
				}else{
					poiCategory.setVisibility(View.VISIBLE);
				}
			}
			
			// Logs a "contents" view event for this content id in the current language.
			ITS2Util.saveLog("contents", getIntent().getStringExtra("contId"), GlovalValue.COUNTRY_CODE);
			
			STOProgressBar.close();
			
		}
		
	};
	
	/**
	 * Shared between inputBookMark and its confirm dialog: the INSERT built there is kept here so
	 * the OK callback, which runs later, can execute it.
	 */
	String sql = "";

	/**
	 * One listener serves every button and dispatches on the view id; it reads the active network
	 * type first, with -1 meaning no active network, and builds one dialog builder on the parent
	 * activity for the chosen branch.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		
		// Reused by several branches and their dialog callbacks; each branch assigns it before
		// calling startActivity.
		Intent intent;
		
		public void onClick(View v) {
			
			ConnectivityManager connectivity = (ConnectivityManager) Poi_Detail_Activity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
			
			int networkType = -1;
			
			if(networkInfo != null){
				networkType = networkInfo.getType();
			}
			AlertDialog.Builder ad = new AlertDialog.Builder(getParent());
			
			switch (v.getId()) {
			case R.id.favoriteBtn:
				inputBookMark();
				break;
			
			case R.id.backBtn:
				// While the more web view is open, back only closes it: the view is blanked, the
				// area title is restored and the favorite button reappears.
				if(moreWebView.getVisibility()== View.VISIBLE){
					moreWebView.setVisibility(View.GONE);
					moreWebView.loadUrl("about:blank");
					title.setText(areaTitle);
					favoriteBtn.setVisibility(View.VISIBLE);
				}else{
					// Coming from the AR screen, the flag is reset first so the next back takes
					// the normal path, and then AR_Activity is reopened through goNext instead of
					// a plain return.
					if(GlovalValue.goArActivity){
						GlovalValue.goArActivity =false;
						goBack();
						Intent intent1 = new Intent(Poi_Detail_Activity.this, AR_Activity.class);
						intent1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						goNext("armode", intent1);
					}else{
						// While the voice player is visible, the loaded page's voiceStop()
						// JavaScript is called before leaving so audio does not keep playing.
						if(voicePlayer!=null&&voicePlayer.getVisibility()==View.VISIBLE){
							voicePlayer.loadUrl("javascript:voiceStop();");
							goBack();
						}else{
							goBack();
							GlovalValue.inPoiDetail = false;
						}
					}
				}
				break;	
				
				
			case R.id.telBtn:
				// Continues only with a non-null, non-empty number; the confirm text depends on
				// COUNTRY_CODE, so "en" with number N reads "Call N", and any code outside the
				// five listed leaves message null.
				if(poiDetailVo.get(0).getAppContTel() != null && !poiDetailVo.get(0).getAppContTel().equals("")){
					String message = null;
					final String tel = poiDetailVo.get(0).getAppContTel();
					
					if(GlovalValue.COUNTRY_CODE.equals("kr")){
						message = tel+" 전화 연결하시겠습니까?";
					}else if(GlovalValue.COUNTRY_CODE.equals("en")){
						message = "Call "+tel;
					}else if(GlovalValue.COUNTRY_CODE.equals("jp")){
						message = tel;
					}else if(GlovalValue.COUNTRY_CODE.equals("ck")){						
						message = tel+" 确定拨打电话吗？";
					}else if(GlovalValue.COUNTRY_CODE.equals("cb")){	
						message ="確定致電 "+tel;											
					}
					
					
					
					ad.setMessage(message);
					ad.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							// ACTION_CALL dials at once without opening the dialer, which Android
							// allows only with the CALL_PHONE permission.
							intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+poiDetailVo.get(0).getAppContTel()));
							startActivity(intent);
						}
					});
					ad.setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
                        
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
					ad.show();
				}else{
					ad.setMessage(getString(R.string.notTel));
					ad.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							
						}
					});
					ad.show();
				}
				break;
				
			case R.id.mapBtn:
				// A location counts as missing only when both X and Y are empty strings.
				if(poiDetailVo.get(0).getAppContX().equals("") && poiDetailVo.get(0).getAppContY().equals("")){
					ad.setMessage(getString(R.string.notLoc));
					ad.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					ad.show();
				}else{
					// On mobile data the user confirms first with the not-on-wifi message; on wifi
					// the screen opens directly; any other network type does nothing.
					if(networkType != -1){
						switch (networkType) {
						case ConnectivityManager.TYPE_MOBILE:
							ad.setMessage(getString(R.string.update_not_wifi));
							ad.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
									// With GPS off, MyPoi_Activity_NoGpsMap gets only the target;
									// otherwise RouteBrowser gets the current GPS position as base
									// and "mapBtn" as choice.
									if(!GPSUtil.isGpsEnable()){
										intent = new Intent(Poi_Detail_Activity.this, MyPoi_Activity_NoGpsMap.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
										// AppContY is passed as the longitude and AppContX as the
										// latitude; both are parsed as doubles, so they must hold
										// numeric text.
										intent.putExtra("targetLng", Double.parseDouble(poiDetailVo.get(0).getAppContY())); 
										intent.putExtra("targetLat", Double.parseDouble(poiDetailVo.get(0).getAppContX())); 
										intent.putExtra("poiname", poiDetailVo.get(0).getAppContTitle());
										intent.putExtra("poiaddress", poiDetailVo.get(0).getAppContAddr1());
										intent.putExtra("appContId", poiDetailVo.get(0).getAppContId());
										startActivity(intent);
									}else{
										intent = new Intent(Poi_Detail_Activity.this, RouteBrowser.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("baseLng", GPSUtil.current_lon);
										intent.putExtra("baseLat", GPSUtil.current_lat);
										intent.putExtra("targetLng", Double.parseDouble(poiDetailVo.get(0).getAppContY())); 
										intent.putExtra("targetLat", Double.parseDouble(poiDetailVo.get(0).getAppContX())); 
										intent.putExtra("poiname", poiDetailVo.get(0).getAppContTitle());
										intent.putExtra("poiaddress", poiDetailVo.get(0).getAppContAddr1());
										intent.putExtra("choice", "mapBtn");
										startActivity(intent);
									}
								}
							});
							ad.setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
		                        
		                        public void onClick(DialogInterface dialog, int which) {
		                        }
		                    });
							ad.show();
							
							break;
						case ConnectivityManager.TYPE_WIFI:
							if(!GPSUtil.isGpsEnable()){
								intent = new Intent(Poi_Detail_Activity.this, MyPoi_Activity_NoGpsMap.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("targetLng", Double.parseDouble(poiDetailVo.get(0).getAppContY())); 
								intent.putExtra("targetLat", Double.parseDouble(poiDetailVo.get(0).getAppContX())); 
								intent.putExtra("poiname", poiDetailVo.get(0).getAppContTitle());
								intent.putExtra("poiaddress", poiDetailVo.get(0).getAppContAddr1());
								intent.putExtra("appContId", poiDetailVo.get(0).getAppContId());
								startActivity(intent);
							}else{
								intent = new Intent(Poi_Detail_Activity.this, RouteBrowser.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("baseLng", GPSUtil.current_lon);
								intent.putExtra("baseLat", GPSUtil.current_lat);
								intent.putExtra("targetLng", Double.parseDouble(poiDetailVo.get(0).getAppContY())); 
								intent.putExtra("targetLat", Double.parseDouble(poiDetailVo.get(0).getAppContX())); 
								intent.putExtra("poiname", poiDetailVo.get(0).getAppContTitle());
								intent.putExtra("poiaddress", poiDetailVo.get(0).getAppContAddr1());
								intent.putExtra("choice", "mapBtn");
								startActivity(intent);
							}
							break;

						default:
							break;
						}
					}else{
						ad.setMessage(getString(R.string.notConnectNetwork));
						ad.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								
							}
						});
						ad.show();
					}
				}
				
				break;
				
			// Unlike the map action, the route action always opens RouteBrowser with "routeBtn",
			// whatever the GPS state, using GPSUtil's current position as base.
			case R.id.routeBtn:
				if(poiDetailVo.get(0).getAppContX().equals("") && poiDetailVo.get(0).getAppContY().equals("")){
					ad.setMessage(getString(R.string.notLoc));
					ad.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					ad.show();
				}else{
					if(networkType != -1){
						switch (networkType) {
						case ConnectivityManager.TYPE_MOBILE:
							ad.setMessage(getString(R.string.update_not_wifi));
							ad.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
									// A local intent shadows the listener's intent field inside
									// this callback.
									Intent intent = new Intent(Poi_Detail_Activity.this, RouteBrowser.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("baseLng", GPSUtil.current_lon);
									intent.putExtra("baseLat", GPSUtil.current_lat);
									intent.putExtra("targetLng", Double.parseDouble(poiDetailVo.get(0).getAppContY())); 
									intent.putExtra("targetLat", Double.parseDouble(poiDetailVo.get(0).getAppContX())); 
									intent.putExtra("poiname", poiDetailVo.get(0).getAppContTitle());
									intent.putExtra("poiaddress", poiDetailVo.get(0).getAppContAddr1());
									intent.putExtra("choice", "routeBtn");
									startActivity(intent);
								}
							});
							ad.setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
		                        
		                        public void onClick(DialogInterface dialog, int which) {
		                        }
		                    });
							ad.show();
							
							break;
						case ConnectivityManager.TYPE_WIFI:
							intent = new Intent(Poi_Detail_Activity.this, RouteBrowser.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("baseLng", GPSUtil.current_lon);
							intent.putExtra("baseLat", GPSUtil.current_lat);
							intent.putExtra("targetLng", Double.parseDouble(poiDetailVo.get(0).getAppContY())); 
							intent.putExtra("targetLat", Double.parseDouble(poiDetailVo.get(0).getAppContX())); 
							intent.putExtra("poiname", poiDetailVo.get(0).getAppContTitle());
							intent.putExtra("poiaddress", poiDetailVo.get(0).getAppContAddr1());
							intent.putExtra("choice", "routeBtn");
							startActivity(intent);
							break;

						default:
							break;
						}
					}else{
						ad.setMessage(getString(R.string.notConnectNetwork));
						ad.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								
							}
						});
						ad.show();
					}
				}
				break;
			case R.id.reportBtn:
				// Opens the report screen through goNext with the "Report" tag, passing the same
				// contId this screen was opened with.
				Intent i = new Intent().setClass(Poi_Detail_Activity.this, Report_Activity.class);
				i.putExtra("contId", getIntent().getStringExtra("contId"));
				i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP );
				goNext("Report", i );
				break;
				
			// The content URL opens in the separate ITS_Detail_WebView activity with the truncated
			// area title; moreWebView is not used on this path.
			case R.id.moreBtn:
				if(networkType != -1){
					switch (networkType) {
					case ConnectivityManager.TYPE_MOBILE:
						ad.setMessage(getString(R.string.update_not_wifi));
						ad.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								Intent intent = new Intent();
								intent.setClass(Poi_Detail_Activity.this, ITS_Detail_WebView.class);
								intent.putExtra("url", poiDetailVo.get(0).getAppContURL());
								intent.putExtra("title", areaTitle);
								startActivity(intent);
							}
						});
						ad.setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
	                        
	                        public void onClick(DialogInterface dialog, int which) {
	                        }
	                    });
						ad.show();
						
						break;
					case ConnectivityManager.TYPE_WIFI:
						
						Intent intent = new Intent();
						intent.setClass(Poi_Detail_Activity.this, ITS_Detail_WebView.class);
						intent.putExtra("url", poiDetailVo.get(0).getAppContURL());
						intent.putExtra("title", areaTitle);
						startActivity(intent);
						break;
						
					default:
						break;
					}
				}else{
					ad.setMessage(getString(R.string.notConnectNetwork));
					ad.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							
						}
					});
					ad.show();
				}
				break;
			case R.id.facebookBtn:
				if(networkType != -1){
					switch (networkType) {
					case ConnectivityManager.TYPE_MOBILE:
						// A fresh builder replaces the shared one, which leads to the same result
						// because nothing was set on it yet.
						ad = new AlertDialog.Builder(getParent());
						ad.setMessage(getString(R.string.update_not_wifi));
						ad.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								sendFacebook(poiDetailVo.get(0).getAppContId(), GlovalValue.COUNTRY_CODE, poiDetailVo.get(0).getAppContTitle());
							}
						});
						ad.setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
	                    
	                        public void onClick(DialogInterface dialog, int which) {
	                        }
	                    });
						ad.show();
						
						break;
					case ConnectivityManager.TYPE_WIFI:
						// Shares the content id, language code and title of row 0; sendFacebook
						// builds the request address from them.
						sendFacebook(poiDetailVo.get(0).getAppContId(), GlovalValue.COUNTRY_CODE, poiDetailVo.get(0).getAppContTitle());
						break;

					default:
						break;
					}
				}else{
					ad.setMessage(getString(R.string.notConnectNetwork));
					ad.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							
						}
					});
					ad.show();
				}
				break;
			case R.id.twitterBtn:
				if(networkType != -1){
					switch (networkType) {
					case ConnectivityManager.TYPE_MOBILE:
						ad.setMessage(getString(R.string.update_not_wifi));
						ad.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								// Runs only after the user accepts the mobile-data warning.
								sendTwitter(poiDetailVo.get(0).getAppContId(), GlovalValue.COUNTRY_CODE, poiDetailVo.get(0).getAppContTitle());
							}
						});
						ad.setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
	                        
	                        public void onClick(DialogInterface dialog, int which) {
	                        }
	                    });
						ad.show();
						
						break;
					case ConnectivityManager.TYPE_WIFI:
						sendTwitter(poiDetailVo.get(0).getAppContId(), GlovalValue.COUNTRY_CODE, poiDetailVo.get(0).getAppContTitle());
						break;

					default:
						break;
					}
				}else{
					ad.setMessage(getString(R.string.notConnectNetwork));
					ad.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							
						}
					});
					ad.show();
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * A left join yields one row for this content and language, with the literal text 'null' when
	 * no voice row exists; the content row has to exist, because the cursor is read right after
	 * moveToFirst.
	 */
	private void playingVoicePlayer() {
	    StringBuffer query = new StringBuffer();
	    String app_cont_id = getIntent().getStringExtra("contId");
	    query.append("select	\n");
	    query.append("        cont.app_cont_id,	\n");
	    query.append("        cont.lang,	\n");
	    query.append("        ifnull(voice.app_cont_voice_path,'null') as APP_CONT_VOICE_PATH	\n");
	    query.append("from	\n");
	    query.append("        tbl_app_cont cont left join tbl_app_cont_voice voice 	\n");
	    query.append("           on cont.app_cont_id = voice.app_cont_id and cont.lang = voice.lang	\n");
	    query.append("where	\n");
	    // The id goes through sqlEscapeString and becomes a quoted SQL literal; the language code
	    // is inlined between quotes.
	    query.append("        cont.app_cont_id="+DatabaseUtils.sqlEscapeString(app_cont_id)+"\n");
	    query.append("        and cont.lang='"+GlovalValue.COUNTRY_CODE+"'	\n");
	    // Assigns the shared dao field, which inputBookMark also reassigns.
	    dao = new ITSDataBaseDAO(this);
	    dao.open();
	    Cursor cursor = dao.select(query.toString());
	    cursor.moveToFirst();
	    int index = cursor.getColumnIndex("APP_CONT_VOICE_PATH");
	    String voicePath = cursor.getString(index);
	    dao.close();
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    // The player hides when there is no voice file or no active network; with a network it
	    // shows, and the page it loads is told "3g" for mobile or "wifi" for wifi.
	    if("null".equals(voicePath) || cm.getActiveNetworkInfo() == null ){
	        voicePlayer.setVisibility(View.GONE);
	    }else{
	        voicePlayer.setVisibility(View.VISIBLE);
	        int networkType = -1;
	        if(activeNetwork != null){
	            networkType = activeNetwork.getType();
	        }
	        
	        if(networkType != -1){
	            switch (networkType) {
	            case ConnectivityManager.TYPE_MOBILE:
	                voicePlayer.loadUrl("http://www.tour-guide.example/ITS20/communicate/vodPlayer.jsp?cont_id="+app_cont_id+"&lang="+GlovalValue.COUNTRY_CODE+"&network=3g");
	                break;
	            case ConnectivityManager.TYPE_WIFI:
	                voicePlayer.loadUrl("http://www.tour-guide.example/ITS20/communicate/vodPlayer.jsp?cont_id="+app_cont_id+"&lang="+GlovalValue.COUNTRY_CODE+"&network=wifi");
	                break;
	            // Other network types leave the player visible with nothing newly loaded.
	            default:
	                break;
	            }
	        }
	    }
    }

    /**
     * Gives both web views the HTML5 settings and the same clients, so link handling, JavaScript
     * dialogs and the progress bar behave the same in both.
     */
    private void initWebView(){
        moreWebView = (WebView)findViewById(R.id.moreWebView);
        voicePlayer = (WebView)findViewById(R.id.voicePlayer);
        // The ARGB value 0x00000000 is fully transparent, so the player page draws over the layout
        // behind it.
        voicePlayer.setBackgroundColor(0x00000000);
        WebViewSetting setting = new WebViewSetting(this);
        setting.setHTML5useWebViewSetting(moreWebView);
        setting.setHTML5useWebViewSetting(voicePlayer);
        moreWebView.setVerticalScrollBarEnabled(true);
        moreWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        moreWebView.requestFocus();
        moreWebView.setWebViewClient(new webclient());
        moreWebView.setWebChromeClient( new STOWebChromeClient());
        // Starts blank and hidden; the back handler relies on its visibility to tell whether it is
        // open.
        moreWebView.loadUrl("about:blank");
        moreWebView.setVisibility(View.GONE);
        
        voicePlayer.setWebViewClient(new webclient());
        voicePlayer.setWebChromeClient( new STOWebChromeClient());
    }
	
	/**
	 * Binds every view field and attaches the shared onclick listener; contId must be non-null
	 * because equals is called on it.
	 */
	private void buttonInit() {
	    
	    
	    infoButton = (LinearLayout)findViewById(R.id.infoButton);
	    navBar = (RelativeLayout)findViewById(R.id.navBar);
		title = (TextView)findViewById(R.id.title);
		favoriteBtn = (Button)findViewById(R.id.favoriteBtn);
		backBtn = (Button) findViewById(R.id.backBtn);
		telBtn = (Button)findViewById(R.id.telBtn);
		mapBtn = (Button)findViewById(R.id.mapBtn);
		routeBtn = (Button)findViewById(R.id.routeBtn);
		moreBtn = (Button)findViewById(R.id.moreBtn);
		reportBtn = (Button)findViewById(R.id.reportBtn);
		twitterBtn = (Button)findViewById(R.id.twitterBtn);
		facebookBtn = (Button)findViewById(R.id.facebookBtn);
		poiComment = (TextView)findViewById(R.id.poiComment);
		poiTitle = (TextView)findViewById(R.id.poiTitle);
		poiDistance = (TextView)findViewById(R.id.poiDistance);
		poiCategory = (TextView)findViewById(R.id.poiCategory);
		poiRate = (ImageView)findViewById(R.id.poiRate);
		PoiImage = (FlingGallery)findViewById(R.id.PoiImage);
		scrollView = (MyScrollView)findViewById(R.id.poiDetailScrollView);
		row = (LinearLayout)findViewById(R.id.row);
		// The same view as reportBtn, bound to a second field.
		report = (Button)findViewById(R.id.reportBtn);
		String contId = getIntent().getStringExtra("contId");

		// The route button is visible only when GlovalValue.isTransInfo is set; it stays
		// INVISIBLE, not GONE, so the layout keeps its space.
		if(GlovalValue.isTransInfo){
			routeBtn.setVisibility(View.VISIBLE);
		}else{
			routeBtn.setVisibility(View.INVISIBLE);
		}
		// For content id "3437" the map and route buttons are hidden whatever the transport
		// setting.
		if(contId.equals("3437")){
			mapBtn.setVisibility(View.INVISIBLE);
			routeBtn.setVisibility(View.INVISIBLE);
		}
		
		favoriteBtn.setOnClickListener(onclick);
		backBtn.setOnClickListener(onclick);
		telBtn.setOnClickListener(onclick);
		mapBtn.setOnClickListener(onclick);
		routeBtn.setOnClickListener(onclick);
		moreBtn.setOnClickListener(onclick);
		reportBtn.setOnClickListener(onclick);
		twitterBtn.setOnClickListener(onclick);
		facebookBtn.setOnClickListener(onclick);
		scrollView.setPoiImage(PoiImage);
		// A touch on the gallery clears the scroll view's flag and forwards the event to the
		// gallery; returning false lets normal touch handling go on.
		PoiImage.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				scrollView.setFlag(false);
				PoiImage.onGalleryTouchEvent(event);
				return false;
			}
		});
		// A touch on the row sets the flag back to true, so the two listeners switch it according
		// to where the finger lands.
		row.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				scrollView.setFlag(true);
				return false;
			}
		});
	}
	
	/**
	 * Puts the title, content id and locale into a social-command address with cmd=twitter and
	 * hands it to Sns_Activity under the key GlovalValue.snsAddr, together with the title of row
	 * 0.
	 */
	private void sendTwitter(String cont_id, String app_lang, String cont_title){
		String addr = "http://www.tour-guide.example/social/socialcommand.jsp?type=iph&socialtext="+cont_title+"&cont_id=" + cont_id + "&locale=" + app_lang + "&cmd=twitter";
		Intent intent = new Intent().setClass(this, Sns_Activity.class);
		intent.putExtra(GlovalValue.snsAddr, addr);
		intent.putExtra("contTitle", poiDetailVo.get(0).getAppContTitle());
		startActivity(intent);
	}
	
	/**
	 * Same as sendTwitter except that the command parameter is facebook.
	 */
	private void sendFacebook(String cont_id, String app_lang, String cont_title){
		String addr = "http://www.tour-guide.example/social/socialcommand.jsp?type=iph&socialtext="+ cont_title +"&cont_id=" + cont_id + "&locale=" + app_lang + "&cmd=facebook";
		Intent intent = new Intent().setClass(this, Sns_Activity.class);
		intent.putExtra(GlovalValue.snsAddr, addr);
        intent.putExtra("contTitle", poiDetailVo.get(0).getAppContTitle());
		startActivity(intent);
	}
	
	/**
	 * Two checks before inserting: the total bookmark count over all languages must be below 20,
	 * and this content must not already be bookmarked in the current language.
	 */
	private void inputBookMark() {
		
		dao = new ITSDataBaseDAO(this, 0);
		
		int count;
		
		String contId = getIntent().getStringExtra("contId");
		
		dao.open();
		
		sql = "SELECT COUNT(*) AS CNT FROM TBL_APP_BOOKMARK ";
		
		Cursor c = dao.select(sql);
		c.moveToFirst();
		
		count = c.getInt(0); 
		
		DebugMgr.log_d("상세", "##################################### count : " + count);
		
		c.close();
		
		dao.close();
		
		
		// With 20 or more bookmarks, for example exactly 20, only the limit message appears and
		// nothing is inserted.
		if (count >= 20) {
			AlertDialog.Builder alert = new AlertDialog.Builder(getParent());
			alert.setMessage(R.string.favorite_max);
			alert.setPositiveButton(R.string.alert_ok, null);
			alert.show();
		} else {
			
			sql = "SELECT COUNT(*) AS CNT FROM TBL_APP_BOOKMARK WHERE LANG = '" 
				+ GlovalValue.COUNTRY_CODE +"' AND APP_CONT_ID = " + DatabaseUtils.sqlEscapeString(contId);
			
			DebugMgr.log_d("상세", "##################################### sql : " + sql);
			
			// Reopened here and left open on the no-bookmark path, so the confirm dialog's OK
			// callback can run the INSERT and then close it.
			dao.open();
			
			c = dao.select(sql);
			c.moveToFirst();
			
			count = c.getInt(0);
			
			c.close();
			
			if (count == 0) {
				// 해당 콘텐츠가 북마크 안되어 있을 경우(0)
				sql = "INSERT INTO TBL_APP_BOOKMARK(APP_CONT_ID, LANG) VALUES("+ DatabaseUtils.sqlEscapeString(contId)  + ", '" + GlovalValue.COUNTRY_CODE + "')";
				
				AlertDialog.Builder alert = new AlertDialog.Builder(getParent());
				alert.setMessage(R.string.favorite_confirm);
				alert.setCancelable(false);
				alert.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface arg0, int arg1) {
						dao.exec(sql);
						dao.close();
						AlertDialog.Builder alert = new AlertDialog.Builder(getParent());
						alert.setMessage(R.string.favorite_insert);
						alert.setPositiveButton(R.string.alert_ok, null);
						alert.show();
						
					}
				});
				
				alert.setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
				}).show();
				
			} else {
				// 해당 콘텐츠가 북마크 되어 있을 경우(1)
				AlertDialog.Builder alert = new AlertDialog.Builder(getParent());
				// A count above zero means this content is already bookmarked in this language, so
				// only an informational message appears.
				alert.setMessage(R.string.favorite_not_insert);
				alert.setPositiveButton(R.string.alert_ok, null);
				alert.show();
			}
		}
	}

	/**
	 * bookList must already be a parenthesized SQL list, since it is spliced into both IN clauses;
	 * the query joins the first image (img id 1), the highest theme id per content and language,
	 * and that theme's title, filtered by language and app_cont_state 6.
	 */
	private String getBookMarkQuery(String bookList){
		String sql = "select                                         \n"+
		"  a.app_cont_id,                               \n"+
		"  app_cont_type,                               \n"+
		"  app_cont_title,                              \n"+
		"  app_cont_addr1,                              \n"+
		"  app_cont_addr2 ,                             \n"+
		"  app_cont_tel,                                \n"+
		"  app_cont_comment,                            \n"+
		"  app_cont_x,                                  \n"+
		"  app_cont_y ,                                 \n"+
		"  app_cont_url,                                \n"+
		"  app_cont_grade ,                             \n"+
		"  app_cont_img_path,                           \n"+
		"  y.app_theme_title,                           \n"+
		"  y.app_theme_id,                              \n"+
		"  1                                            \n"+
		"  from TBL_APP_CONT a                          \n"+
		"    inner join                                 \n"+
		"      tbl_app_cont_img b on                    \n"+
		"        a.app_cont_id = b.app_cont_id          \n"+
		"        and b.app_cont_img_id = 1              \n"+
		"        inner join (                           \n"+
		"          select                               \n"+
		"            app_cont_id,                       \n"+
		"            lang,                              \n"+
		"            max(app_theme_id) as app_theme_id  \n"+
		"          from                                 \n"+ 
		"            tbl_app_cont_theme_map             \n"+
		"          where app_cont_id in "+bookList+"          \n"+
		"          and lang = '"+GlovalValue.COUNTRY_CODE+ "'     \n"+
		"          group by app_cont_id,  lang          \n"+
		"        ) ct                                   \n"+
		"          on a.app_cont_id = ct.app_cont_id    \n"+ 
		"          and a.lang = ct.lang                 \n"+
		"          inner join tbl_app_theme y           \n"+
		"            on ct.app_theme_id=y.app_theme_id  \n"+
		"            and ct.lang = y.lang               \n"+
		"  where a.app_cont_id in "+bookList+"             \n"+
		"  and a.lang = '" + GlovalValue.COUNTRY_CODE + "' and a.app_cont_state = 6       ";
		return sql;
		
	}
	
	/**
	 * Keeps a recent-visits list: it trims the oldest row at the cap, removes any earlier entry
	 * for this content and language, and inserts it again with the current time so it sorts
	 * newest.
	 */
	private void setVisit(){
		
		try {
			
			ITSDataBaseDAO dao = new ITSDataBaseDAO(getApplicationContext(), 0);
			
			int count;
			
			String contId = getIntent().getStringExtra("contId");
			
			String sql = "SELECT COUNT(*) AS CNT FROM TBL_APP_VISITE ";
			
			DebugMgr.log_d("상세", "##################################### sql : " + sql);
			
			dao.open();
			
			Cursor c = dao.select(sql);
			c.moveToFirst();
			
			count = c.getInt(0);
			
			c.close();
			
			// At 50 or more rows the lowest ROWID, the earliest inserted, is deleted; for example
			// 50 rows with this content present become 49, then 48, then 49 after the insert.
			if (count >= 50) {
				sql = "DELETE FROM  TBL_APP_VISITE                                            \n"
					+ "        WHERE ROWID = (SELECT ROWID FROM  (SELECT MIN(ROWID) AS ROWID   \n" 
					+ "                                                    FROM TBL_APP_VISITE \n"
					+ "                                            ) D)                        \n ";
				
				dao.exec(sql);
			}
			
			// Removing the old entry first keeps one row per content and language, with its date
			// moved to now.
			sql = "DELETE FROM TBL_APP_VISITE WHERE APP_CONT_ID = " + DatabaseUtils.sqlEscapeString(contId)  + " AND LANG = '" + GlovalValue.COUNTRY_CODE + "'";
			dao.exec(sql);
			
			// 현재 콘텐츠를 읽은 목록에서 삭제한 후 현재 날짜로 다시 입력
			sql = "INSERT INTO TBL_APP_VISITE(APP_CONT_ID, LANG, VISITE_DATE) VALUES("+ DatabaseUtils.sqlEscapeString(contId)  + ", '" + GlovalValue.COUNTRY_CODE + "', DATETIME('now'));";
			
			dao.exec(sql);

			DebugMgr.log_d("상세", "############################ 최근 본것 INSERT : " + sql);					
			dao.close();
			
			
		} catch (Exception e) {
			DebugMgr.log_e("상세", "최근 본 목록 작업시 에러 발생 : " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
	
	ArrayList<AppAreaListVo> list = new ArrayList<AppAreaListVo>();
	/**
	 * Shared DAO, reassigned by playingVoicePlayer and inputBookMark and used by the bookmark
	 * dialog callback after inputBookMark returns.
	 */
	ITSDataBaseDAO dao;
	
	
	/**
	 * Loads the detail rows and fills every view; PoiDetailDb.select must return at least one row,
	 * because element 0 is read at once.
	 */
	private void listInit() {
		
		Intent intent = getIntent();
		poiDetailVo = new PoiDetailDb().select(this, GlovalValue.COUNTRY_CODE, intent.getStringExtra("contId"));
		 
		// Type "G" hides the info buttons here, and below it also widens the title, hides distance
		// and hides the address block.
		if("G".equals(poiDetailVo.get(0).getAppContType())){
			infoButton.setVisibility(View.GONE);
		}else{
			infoButton.setVisibility(View.VISIBLE);
		}
		
		imageList = poiDetailVo.get(0).getAppContImgPath();
		
		setAdapter(imageList);
		
		// The gallery wraps around only with two or more images; with zero or one, moveNext has no
		// second image to cycle to.
		if(imageList.size() <= 1){
			PoiImage.setIsGalleryCircular(false);
		}else{
			PoiImage.setIsGalleryCircular(true);
		}
		// The runnable must exist before postDelayed below, otherwise a null Runnable would be
		// posted.
		mainImageStart();
		
		if (imageList != null && imageList.size() != 0) {
			mHandler.postDelayed(poiImageChange, CHANGE_TIME);
		}
		
		poiComment.setText(poiDetailVo.get(0).getAppContComment());
		
		// With no GPS fix, title and category each take 290dp, the category sits under the title
		// and distance is hidden; with GPS the title narrows to 204dp to leave room for the
		// distance.
		if (!GPSUtil.isGpsEnable() && !GlovalValue.IS_MYPOI) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.PixelFromDP(this, 290), RelativeLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(DisplayUtil.PixelFromDP(this, 290), RelativeLayout.LayoutParams.WRAP_CONTENT);
			params2.addRule(RelativeLayout.BELOW, R.id.poiTitle);
			poiCategory.setLayoutParams(params2);
			poiTitle.setLayoutParams(params);
			poiDistance.setVisibility(View.GONE);
		} else {
			poiDistance.setText(poiDetailVo.get(0).getAppContDistance());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.PixelFromDP(this, 204), RelativeLayout.LayoutParams.WRAP_CONTENT);
			poiTitle.setLayoutParams(params);
		}
		
		if(poiDetailVo.get(0).getAppContType().equals("G")){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			poiTitle.setLayoutParams(params);
			poiDistance.setVisibility(View.GONE);
		}
		
		// Category text comes from the "contCategory" extra and is limited to two lines.
		poiCategory.setText(intent.getStringExtra("contCategory"));
		poiCategory.setLines(2);
		
		areaTitle = intent.getStringExtra("areaTitle");
        // The limit is 11 characters for "cb" and 14 for other languages; since the test is >=, a
        // 14-character title still becomes its first 14 characters plus "...", 17 in all.
        if(GlovalValue.COUNTRY_CODE.equals("cb")){
            if(areaTitle.length() >= 11){
                areaTitle = areaTitle.substring(0, 11)+"...";
            }
        }else{
            if(areaTitle.length() >= 14){
                areaTitle = areaTitle.substring(0, 14)+"...";
            }
        }
		
		poiTitle.setText(poiDetailVo.get(0).getAppContTitle());
		title.setText(areaTitle);
		
		poiRate.setVisibility(View.GONE);
		
		parentId = intent.getStringExtra("ParentID");
		
		// Only parents 2600 and 2800 carry a grade; an empty grade gives the category 290dp, and a
		// present grade narrows it to 207dp so the rating icon fits beside it.
		if(("2600".equals(parentId)) || ("2800".equals(parentId))){
			String grade = poiDetailVo.get(0).getAppContGrade();
			
			if(poiDetailVo.get(0).getAppContGrade() == null || poiDetailVo.get(0).getAppContGrade().equals("")){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.PixelFromDP(this, 290), RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.BELOW, R.id.poiTitle);
				poiCategory.setLayoutParams(params);
				poiCategory.setLines(2);
				poiRate.setVisibility(View.GONE);
				
			}else{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.PixelFromDP(this, 207), RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.BELOW, R.id.poiTitle);
				poiCategory.setLayoutParams(params);
				poiCategory.setLines(2);
				poiRate.setVisibility(View.GONE);
				
				// Parent 2600 maps grades "1" to "5" to thumb icons, and 2800 maps "0" to "5" to
				// star icons; any other grade hides the icon.
				if("2600".equals(parentId))
				{
					
					if(grade.equals("1"))
					{
						poiRate.setImageResource(R.drawable.icon_thumbpoint_01);
					}
					else if(grade.equals("2"))
					{
						poiRate.setImageResource(R.drawable.icon_thumbpoint_02);
					}
					else if(grade.equals("3"))
					{
						poiRate.setImageResource(R.drawable.icon_thumbpoint_03);
					}
					else if(grade.equals("4"))
					{
						poiRate.setImageResource(R.drawable.icon_thumbpoint_04);
					}
					else if(grade.equals("5"))
					{
						poiRate.setImageResource(R.drawable.icon_thumbpoint_05);
					}
					else {
						poiRate.setVisibility(View.GONE);
					}
					
				}
				else if("2800".equals(parentId))
				{
					
					if(grade.equals("0"))
					{
						poiRate.setImageResource(R.drawable.icon_starpoint_00);
					}
					else if(grade.equals("1"))
					{
						poiRate.setImageResource(R.drawable.icon_starpoint_01);
					}
					else if(grade.equals("2"))
					{
						poiRate.setImageResource(R.drawable.icon_starpoint_02);
					}
					else if(grade.equals("3"))
					{
						poiRate.setImageResource(R.drawable.icon_starpoint_03);
					}
					else if(grade.equals("4"))
					{
						poiRate.setImageResource(R.drawable.icon_starpoint_04);
					}
					else if(grade.equals("5"))
					{
						poiRate.setImageResource(R.drawable.icon_starpoint_05);
					}
					else {
						poiRate.setVisibility(View.GONE);
					}
				}
			}
		}
				
		// Themes 2802 and 2803 hide the rating whatever the grade.
		if (GlovalValue.THEMEID.equals("2802") || GlovalValue.THEMEID.equals("2803")){
			poiRate.setVisibility(View.GONE);
		}
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.addressLayout);
		
		if (poiDetailVo != null) {
            String adr1 = poiDetailVo.get(0).getAppContAddr1();
            String adr2 = poiDetailVo.get(0).getAppContAddr2();
			// The address block hides when both parts are null or the type is "G"; otherwise null
			// parts become empty and the two parts are joined with no separator.
			if (poiDetailVo.get(0).getAppContAddr1() == null && poiDetailVo.get(0).getAppContAddr2() == null || 
					poiDetailVo.get(0).getAppContType().equals("G")) {
				layout.setVisibility(View.GONE);
			}else {
				if(poiDetailVo.get(0).getAppContAddr1() == null){
					adr1 = "";
				}
				if(poiDetailVo.get(0).getAppContAddr2() == null){
					adr2 = "";
				}
				if(("").equals(adr1) && ("").equals(adr2)){
					layout.setVisibility(View.GONE);
				}else{
					TextView address = (TextView) findViewById(R.id.address);
					address.setText(adr1 + adr2);
				}
			}
		} else {
			layout.setVisibility(View.GONE);
		}
		
		layout = (RelativeLayout) findViewById(R.id.subwayLayout);
		
		// Each row with a subway value adds a line starting with "· "; a row without one sets the
		// subway layout to GONE, and the collected text is still written to the view.
		int dataSize = poiDetailVo.size();
		StringBuffer subWayMsg = new StringBuffer();
		if(dataSize != 0){
			for (int i = 0; i < dataSize; i++) {
				if ((poiDetailVo.get(i).getAppSubway() == null || "".equals(poiDetailVo.get(i).getAppSubway()))) {
					layout.setVisibility(View.GONE);
				} else {
					subWayMsg.append("· ");
					subWayMsg.append(poiDetailVo.get(i).getAppSubway() + "\n");
				}
			}
			TextView subWay = (TextView) findViewById(R.id.subway);
			subWay.setText(subWayMsg);
		} else {
			layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Replaces web page alert and confirm popups with native dialogs on the parent activity;
	 * returning true tells WebView that the page's dialog is handled, and confirm() or cancel()
	 * releases the waiting script.
	 */
	private class STOWebChromeClient extends  WebChromeClient{
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// Not cancelable, so the only way out is OK, and the alert's result is always
			// confirmed.
			new AlertDialog.Builder(getParent())
			.setMessage(message)
			.setPositiveButton(android.R.string.ok,
	                new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int which) {
	                       result.confirm();
	                   }
	                })
	         .setCancelable(false)
	         .create()
	         .show();
			
			runOnUiThread(new Runnable() {
				public void run() {
				}
			});
			return true;
			
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			new AlertDialog.Builder(getParent())
			.setMessage(message)
			.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			})
			.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			})
			.create()
			.show();
			return true;
		}
	}
	
	/**
	 * Takes over every navigation in both web views and always returns true, because each case
	 * either starts an external activity or loads the URL itself.
	 */
	private class webclient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String origin_url = url;
			// The URL must be at least three characters long for this substring; any URL ending in
			// "mp4" opens in an external video viewer instead of the page.
			if(origin_url.substring(origin_url.length() - 3, origin_url.length()).equals("mp4")){
		
				Intent i = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);
				i.setDataAndType(uri, "video/mp4");
				startActivity(i);
				
			}else if(origin_url.startsWith("tel:")){
				Intent call_phone = new Intent(Intent.ACTION_CALL, Uri.parse(origin_url));
				startActivity(call_phone);
			}else if(origin_url.startsWith("mailto:")){
				
				// Stripping the scheme leaves the rest of the address text as the recipient; the
				// subject and body are the fixed words "Title" and "Text".
				String email = origin_url.replace("mailto:", "");
				
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("plain/text");
				intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Title");
				intent.putExtra(android.content.Intent.EXTRA_TEXT, "Text");
				startActivity(Intent.createChooser(intent, "E-Mail"));
				
			}else{
				view.loadUrl(url);
			}
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Page loads in either web view, the voice player included, open and close the same
			// global progress bar used by the page loading task.
			STOProgressBar.close();
			
			
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			STOProgressBar.open();
			
		}
		
	}
	
	/**
	 * Counts paths that point to an existing regular file, for example three paths with one
	 * missing give 2.
	 */
	private int existingFileCount(ArrayList<String> list)
	{
		int count = 0;
		for(int idx = 0; idx < list.size(); idx++)
		{
			File imageFile = new File(list.get(idx));
			if(imageFile.isFile())
				count++;
		}
		
		return count;
		
	}
	
	/**
	 * With no existing file the empty thumbnail shows and the gallery gets no adapter; otherwise
	 * the adapter receives the full list, missing paths included.
	 */
	private void setAdapter(ArrayList<String> imageList) {
		if(existingFileCount(imageList) == 0)
		{
			ImageView thumnail = (ImageView)findViewById(R.id.empty_Thumnail);
			thumnail.setVisibility(View.VISIBLE);
		}
		else
		{
			adapter = new FlingGalleryAdapter(this, imageList);
			PoiImage.setAdapter(adapter);
		}
	}
	
	/**
	 * Only builds the runnable; listInit posts it, and each run posts moveNext to the UI thread
	 * and, when there are two or more images, schedules itself again after CHANGE_TIME.
	 */
	private void mainImageStart() {
		poiImageChange = new Runnable() {
			public void run() {
				if (imageList != null && imageList.size() != 0) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							PoiImage.moveNext();
						}
					});
					// With exactly one image the runnable does not reschedule, so it stops after
					// its first advance.
					if(imageList.size() != 1){
						mHandler.postDelayed(poiImageChange, CHANGE_TIME);
					}
				}
			}
		};
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if (imageList != null && imageList.size() != 0) {
			// Removes the pending advance so the gallery does not keep moving while the screen is
			// paused.
			mHandler.removeCallbacks(poiImageChange);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	
	/**
	 * Created during activity construction, so it is bound to the main thread's looper and the
	 * delayed gallery runnables run there.
	 */
	Handler mHandler = new Handler();
	Runnable poiImageChange;

}
