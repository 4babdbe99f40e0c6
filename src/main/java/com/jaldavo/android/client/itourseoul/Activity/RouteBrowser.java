/*
 * Runs a route screen that shows a map between a start point and a target POI, and lets the user
 * switch among keyword search, walking and public-transport modes. Startup runs mapInit and then
 * the listener setup through MapInitTask, reads the start, target and choice extras from the
 * intent, and enters a first mode through setCurrentState. setCurrentState toggles the layouts and
 * pushes the mode to MapRouteDisplay. The map reads this activity's fields and asks for bus routes
 * through MapViewDelegate; BusResultsDelegate feeds the answers into busQueryCompleted, whose menu
 * rows lead to busDetailQueryCompleted when tapped. Typing in the three autocomplete fields sends
 * POI searches whose results fill a drop-down, and a repeating handler task can copy the GPS
 * position into the start point.
 */
package com.jaldavo.android.client.itourseoul.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvatra.overlay.geo.Coordinate;
import com.selvatra.projection.Projection;
import com.selvatra.view.OTMap;
import com.jaldavo.android.client.Adapter.RouteListAdapter;
import com.jaldavo.android.client.Adapter.RouteMenuAdapter;
import com.jaldavo.android.client.Map.MapDisplay;
import com.jaldavo.android.client.Map.MapRouteDisplay;
import com.jaldavo.android.client.Map.MapotOverayView;
import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.DisplayUtil;
import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.Utils.GeoCoordConv;
import com.jaldavo.android.client.Utils.ITS2Util;
import com.jaldavo.android.client.Utils.LanguageUtil;
import com.jaldavo.android.client.Utils.UITimer;
import com.jaldavo.android.client.Utils.Utilities;
import com.jaldavo.android.client.application.GeodelicSettings;
import com.jaldavo.android.client.application.LocManager;
import com.jaldavo.android.client.application.LocManagerDelegate;
import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.data.VEBusDeResult;
import com.jaldavo.android.client.data.VEBusDekxy;
import com.jaldavo.android.client.data.VEBusItem;
import com.jaldavo.android.client.data.VEBusRequestItem;
import com.jaldavo.android.client.data.VEBusResult;
import com.jaldavo.android.client.data.VELinkItem;
import com.jaldavo.android.client.data.VEPoiRequestItem;
import com.jaldavo.android.client.data.VERouteQueryInfo;
import com.jaldavo.android.client.data.VETour10Info;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurActivity;
import com.jaldavo.android.client.server.ServerConnection;
import com.jaldavo.android.client.server.ServerRequest;
import com.jaldavo.android.client.server.VEBusRequest;
import com.jaldavo.android.client.server.VEPoiRequest;
import com.jaldavo.android.client.views.HeaderView;
import com.jaldavo.android.client.views.RouteInfoView;
import com.jaldavo.android.client.views.TabBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteBrowser extends OurActivity implements View.OnClickListener, LocManagerDelegate {
	/**
	 * Receives bus route answers for requests made in mapBusRouteRequested; every outcome hides
	 * the progress dialog, and failures go to busQueryFail.
	 */
	private class BusResultsDelegate implements ServerRequest.Delegate {
		@Override
		public void requestCompleted(ServerRequest req) {
			VEBusRequest busInfo = (VEBusRequest)req;
			DebugMgr.log_v("Geodelic", busInfo.toString());
			if ( busInfo.getResult() == false ) {
				fMapDisplay.getDelegate().hideProgressDialog();
				busQueryFail();
			} else {
				// On success the routes and the request's start and end coordinates are processed
				// before the dialog closes; the coordinates become fRouteQueryInfo, which the
				// detail rows measure from.
				busQueryCompleted(busInfo.getResultData(), busInfo.fStartKX, busInfo.fStartKY, busInfo.fEndKX, busInfo.fEndKY);
				fMapDisplay.getDelegate().hideProgressDialog();
			}
		}
		/**
		 * Both failure overloads behave the same way, with or without response bytes.
		 */
		public void requestFailed(ServerRequest req, Throwable ex) {
			fMapDisplay.getDelegate().hideProgressDialog();
			busQueryFail();
		}

		public void requestFailed(ServerRequest req, Throwable ex, byte[] data) {
			fMapDisplay.getDelegate().hideProgressDialog();
			busQueryFail();
		}
	}
	/**
	 * Gives MapRouteDisplay read access to this activity's start, target, mode and route detail
	 * fields, and lets it request bus routes, dialogs and page labels. The getters return the
	 * fields as they are at call time, so the map sees later changes on its next call.
	 */
	private class MapViewDelegate implements MapRouteDisplay.Delegate {
		@Override
		public int getMainMenuItem() { return fCurrentMainMode; }
		@Override
		public MapotOverayView getMapotOveray() { return fMapOverlay; }
		@Override
		public void setBaseName(String name) { fBaseName = name; }
		@Override
		public void setBaseAddress(String address) { fBaseAddress = address; }
		@Override
		public String getBaseName() { return fBaseName; }
		@Override
		public String getBaseAddress() { return fBaseAddress; }
		@Override
		public double getBaseLatitude() { return fBaseLatitude; }
		@Override
		public double getBaseLongitude() { return fBaseLongitude; }

		@Override
		public String getTargetName() { return fTargetName; }

		@Override
		public String getSelectedMapObj() { return fSelectedMapObj; }

		@Override
		public int getSelectedMapObjIndex() { return fSelectedMapObjIndex; }

		@Override
		public ArrayList<VEBusDeResult> getDetailRes() { return fDetailRes; }

		@Override
		public ArrayList<VEBusDekxy> getDetailkxy() { return fDetailkxy; }

		@Override
		public String getTargetAddress() { return fTargetAddress; }
		@Override
		public double getTargetLatitude() { return fTargetLatitude; }
		@Override
		public double getTargetLongitude() { return fTargetLongitude; }

		@Override
		public void mapBusRouteRequested(double sX, double sY, double eX, double eY,
				int mode) {
			// The answer arrives in a new BusResultsDelegate, and mode is passed through unchanged
			// from the map.
			VEBusRequest info = new VEBusRequest(new BusResultsDelegate(), mode, sX, sY, eX, eY);
			ServerConnection.getInstance().enqueueRequest(info);
		}

		@Override
		public void mapLoadFinished(MapDisplay v) {
			// The straight distance is scaled by a constant factor before comparing with 1000; for
			// example 700 becomes about 861.2, so the walking view is forced unless the screen was
			// opened with choice "routeBtn".
			double dist = Utilities.cal2PointDistance(fBaseLatitude, fBaseLongitude, fTargetLatitude, fTargetLongitude) * 1.23026;
			
			DebugMgr.log_v("Mapot", "Distance is " + dist);
			if(dist < 1000 && !choice.equals("routeBtn"))
			{
				fCurrentMainMode = MAIN_ROAD;
				fMapDisplay.forcedShowRoadView(true);
			}
			else
				fMapDisplay.forcedShowRoadView(false);
			
			// Reapplies either MAIN_ROAD, just chosen, or the mode already set, and sends it to
			// the map because action is true.
			setCurrentState(fCurrentMainMode, true);
		}
		
		@Override
		public void mapShouldDisappear(MapDisplay v) {
			RouteBrowser.this.finish();
		}
		
		@Override
		public void showProgressDialog(boolean cancelable) {
			// Any dialog already held in fProgressDialog is closed first, so the field tracks at
			// most one spinner.
			hideProgressDialog();
			ProgressDialog pd = new ProgressDialog(RouteBrowser.this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(RouteBrowser.this.getResources().getText(R.string.Running));
			pd.setCancelable(cancelable);
			// A cancelable spinner also closes the whole screen when the user cancels it.
			if ( cancelable )
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						hideProgressDialog();
						RouteBrowser.this.finish();
					}
				});
			fProgressDialog = pd;
			pd.show();
		}
		@Override
		public void hideProgressDialog() {
			if ( fProgressDialog != null ) {
				fProgressDialog.dismiss();
				fProgressDialog = null;
			}
		}
		@Override
		public void showInformDialog(String title, String message) {
			hideProgressDialog();
			AlertDialog.Builder dialog = new AlertDialog.Builder(RouteBrowser.this);
			dialog.setTitle(title);
			dialog.setMessage(message);
			// A button with a null listener still dismisses the dialog when pressed.
			dialog.setNegativeButton(RouteBrowser.this.getResources().getText(R.string.confirmation), null);
			dialog.show();
		}
		@Override
		public void showFailDialog(String title, String message) {
			hideProgressDialog();
			AlertDialog.Builder dialog = new AlertDialog.Builder(RouteBrowser.this);
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setNegativeButton(RouteBrowser.this.getResources().getText(R.string.confirmation),
				new DialogInterface.OnClickListener(){  
	                  public void onClick(DialogInterface dialog, int whichButton){  
	                      //누르기만 하면 종료  
	                  }  
	              });
			
			dialog.show();
		}
		@Override
		public void showRouteTraceInfoView(VEBusDeResult detailRes) {
				fRouteTraceInfoView.setRoutePointItem(detailRes);
			
		}
		@Override
		public void showBusDetailViewPage(int currentPage, int totalPage) {
			TextView view = (TextView) getWindow().findViewById(R.id.routePage);
			// Shows the page as current over total, for example "2/5".
			view.setText(String.format("%d/%d", currentPage, totalPage));
		}

		@Override
		public void showTour10Browser(VETour10Info info) {
			showTour10(info);
		}
	}
	/**
	 * Receives POI keyword search answers for searchConnect; the same instance is passed to
	 * dequeueRequestWithDelegate before each new search and when a result is picked.
	 */
	private class PoiInfoResultCallback implements ServerRequest.Delegate
	{
		@Override
		public void requestCompleted(ServerRequest req) {
			VEPoiRequest pois = (VEPoiRequest)req;
			if ( pois.getResult() == false ) {
				searchFail();
			} else {
				ArrayList<VEPoiRequestItem> fResults = pois.getResultData();
				// Result handling takes this class's lock, so two callbacks never run
				// searchComplit at the same time.
				synchronized ( PoiInfoResultCallback.class ) {
					searchComplit(fResults);
				}
			}
		}
		public void requestFailed(ServerRequest req, Throwable ex) {
			searchFail();
		}

		public void requestFailed(ServerRequest req, Throwable ex, byte[] data) {
			searchFail();
		}
	}
	/**
	 * Shared by the route menu list and the route detail list; postRouteListItemClicked tells them
	 * apart by fCurrentRouteInfoListDepth, not by which list was clicked.
	 */
	private class ListClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int item, long arg3) {
			postRouteListItemClicked(item);
		}
	}
	/**
	 * Draws each POI search result in the autocomplete drop-down as two text lines, the name above
	 * the address.
	 */
	private class PoiInfoAdapter extends ArrayAdapter<VEPoiRequestItem> {
		private ArrayList<VEPoiRequestItem> fItems;
		public PoiInfoAdapter(Context context, int textViewResourceId, ArrayList<VEPoiRequestItem> items) {
			super(context, textViewResourceId, items);
			this.fItems = items;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A row is inflated only when the list has no view to recycle.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.search_list, null);
			}
			// An index outside the list or a null item returns the view unchanged, so a recycled
			// row keeps the text it already had.
			if ( fItems != null && position < fItems.size() && position >= 0 ) {
				VEPoiRequestItem p = fItems.get(position);
				if (p != null) {
					TextView tt = (TextView) v.findViewById(R.id.searchTopText);
					TextView bt = (TextView) v.findViewById(R.id.searchBottomText);
					if (tt != null) {
						tt.setText(p.name);
					}
					if(bt != null){
						bt.setText(p.address);
					}
				}
			}
			return v;
		}
	}
	/**
	 * Group 1 holds the mode tabs, whose index is passed as the main mode. Group 0 is the location
	 * refresh button, which toggles the timer and its highlight together.
	 */
	private class MainTabBarCallback implements TabBar.Callback {
		@Override
		public void tabBarSelect(int group, int sel) {
			if ( group == 1 ) {
				// Tapping the tab of the mode already shown does nothing.
				if ( sel != fCurrentMainMode ) {
					setCurrentState(sel, true);
				}
			} else if ( group == 0 ) {
				fMainTabBar.setHighlightGroup(0, !fRunlocationRefreshTimer);
				setLocationRefreshTimer(!fRunlocationRefreshTimer);
			}
		}
	}
	/**
	 * Switches the public transport sub mode among subway, bus and both; the group is ignored, and
	 * reselecting the current sub mode does nothing.
	 */
	private class SubTabBarCallback implements TabBar.Callback {
		@Override
		public void tabBarSelect(int group, int sel) {
			if ( sel != fCurrentSubMode ) {
				setCurrentSubTabBar(sel);
			}
		}
	}
	/**
	 * Splits startup across the AsyncTask steps. mapInit runs in onPreExecute on the UI thread
	 * during execute(), the background step does no work, and the listener runs in onPostExecute
	 * back on the UI thread, after onCreate has returned.
	 */
	public class MapInitTask extends AsyncTask<Object, Object, Object>
	{
		private MapInitListener listener = null;

		public MapInitTask(MapInitListener listener) {
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mapInit();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			
			
			listener.initComplete();
		}
	}
	
	/**
	 * Called once map initialization finishes, from MapInitTask.onPostExecute.
	 */
	public interface MapInitListener{
		public void initComplete();
	}
	/**
	 * Main modes; the values also select tabs in group 1 of the main tab bar and are passed to
	 * MapRouteDisplay.setMode.
	 */
	public static final int MAIN_SEARCH = 0;
	public static final int MAIN_PUBLIC = 1;
	public static final int MAIN_ROAD = 2;
	public static final int MAIN_PUBLIC_TRACE = 3;
	public static final int MAIN_PUBLIC_RESET = 4;
	
	/**
	 * Public transport sub modes for the sub tab bar; textDidChange also reuses these values to
	 * tag which text field changed.
	 */
	public static final int BY_SUBWAY = 0;
	public static final int BY_BUS = 1;
	public static final int BY_BOTH = 2;
	
	public static final int MAXMITER = 1000;

	/**
	 * Static, so the map view is shared across instances; mapInit clears the overlays of the
	 * previous map before replacing it.
	 */
	public static OTMap map;

	private LinearLayout rootLayout = null;
	private LinearLayout fRouteViewFrame;
	private LinearLayout fRouteTabLayout;
	private LinearLayout fSearchTabLayout;
	private MapRouteDisplay fMapDisplay;
	private MapotOverayView fMapOverlay;
	private ListView fBusRouteInfoList;
	private ListView fBusRouteDetailList;
	private RelativeLayout fPublicTPLayout;
	private FrameLayout fRouteInfoLayout;
	private TabBar fSubTabBar;
	private TabBar fMainTabBar;
	private RouteInfoView fRouteTraceInfoView;
	private HeaderView fRouteTitle;
	private String fBaseName;
	private String fBaseAddress;
	private double fBaseLatitude;
	private double fBaseLongitude;
	private String fTargetName;
	private String fTargetAddress = "";
	private double fTargetLatitude;
	private double fTargetLongitude;
	/**
	 * Start and end coordinates returned with the last bus answer; busDetailQueryCompleted
	 * measures the first and last walking distances from them.
	 */
	private VERouteQueryInfo fRouteQueryInfo;
	private AutoCompleteTextView fKeywordText;
	private AutoCompleteTextView fBaseLocText;
	private AutoCompleteTextView fTargetLocText;
	/**
	 * Map object of the chosen route and the chosen detail row, read by the map through
	 * MapViewDelegate. busDetailQueryCompleted sets the object and a tap on a detail row sets the
	 * index, with -1 meaning none.
	 */
	private String 		fSelectedMapObj;
	private int 		fSelectedMapObjIndex;
	private VEPoiRequestItem poiItem;
	/**
	 * Bus routes from the last answer, sorted by time, and the menu rows built from them.
	 * setBusRouteInfoListDepth pairs route i with row i+1 because row 0 of fBustitle is the title
	 * row.
	 */
	private ArrayList<VEBusRequestItem> fBusRes;
	private ArrayList<VEBusResult> fBustitle;
	/**
	 * Detail rows and their coordinates are kept index-aligned, so a detail row index also picks
	 * its map point.
	 */
	private ArrayList<VEBusDeResult> fDetailRes;
	private ArrayList<VEBusDekxy> fDetailkxy;
	/**
	 * True while the location refresh task is wanted; onPause leaves it set so that onResume can
	 * restart the task.
	 */
	private boolean fRunlocationRefreshTimer;
	private AlertDialog fProgressDialog;
	/**
	 * Launch choice from the intent extra "choice": "mapBtn" opens the search view, and "routeBtn"
	 * keeps mapLoadFinished from forcing the walking view.
	 */
	String choice = null;
	private UITimer.Task fLocationRefreshTimer;
	private AdapterView.OnItemClickListener	fClickListener;
	private View.OnKeyListener				fKeyListener;
	private View.OnFocusChangeListener 		fFocusListenr;
	private TextWatcher						fTextWatcher;
	/**
	 * The autocomplete field that last gained focus; it keeps pointing at that field after focus
	 * leaves, until another field gains focus.
	 */
	private AutoCompleteTextView 		fCurrentView;
	private PoiInfoResultCallback 		fPoiInfoResultCallback;
	private int							fCurrentSubMode;
	private RouteListAdapter 			fBusRouteListAdapter;
	private RouteMenuAdapter 			fBusRouteMenuAdapter;
	private int							fCurrentMainMode;
	/**
	 * 0 while the route menu list is shown, 1 while the detail list for one route is shown.
	 */
	private int							fCurrentRouteInfoListDepth;

	private GPSUtil gpsUtil = null;
	private TextView emptyView = null;
	/**
	 * Counts refresh ticks so that heartbeat runs on every second tick.
	 */
	int toggleOnOff = 0;
	private Handler handler = null;
	
	private Runnable refreshRunnable = new Runnable() {
		public void run() {
			
			// Post-increment tests the old value: ticks with 0, 2 and 4 skip, and ticks with 1, 3
			// and 5 call heartbeat, so with the 1000 ms repost below heartbeat runs about every
			// two seconds.
			if (toggleOnOff++ % 2 != 0) {
				heartbeat();
			}
			// Reposts itself; the loop stops only when removeCallbacks is called on this handler.
			handler.postDelayed(refreshRunnable, 1000);
		}
	};
	
	
	/**
	 * Converts geographic coordinates to projected ones in mapInit, which sets the source and
	 * target types before use.
	 */
	Projection conv = new Projection();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.routebrowser);

		emptyView = (TextView) findViewById(R.id.emptyView);
		gpsUtil = GPSUtil.getInstance();
		
		rootLayout = (LinearLayout) getWindow().findViewById(R.id.rootLayout);
		
		fRouteViewFrame = (LinearLayout)getWindow().findViewById(R.id.routeViewContainer);
		fRouteTabLayout = (LinearLayout)getWindow().findViewById(R.id.routeTabContainer);
		fSearchTabLayout = (LinearLayout)getWindow().findViewById(R.id.searchTabContainer);
		fMapDisplay = (MapRouteDisplay) getWindow().findViewById(R.id.MapDisplay2);
		fMapOverlay = (MapotOverayView)getWindow().findViewById(R.id.MapotOveray);
		fMainTabBar = (TabBar)getWindow().findViewById(R.id.mainTabView);
		fBusRouteInfoList = (ListView)getWindow().findViewById(R.id.publicTransportMenu);
		// The empty view appears when the menu list has no rows; busQueryFail writes the failure
		// message into it.
		fBusRouteInfoList.setEmptyView(emptyView);
		fBusRouteDetailList = (ListView)getWindow().findViewById(R.id.publicTransportList);
		fBusRouteInfoList.setEmptyView(emptyView);
		fPublicTPLayout = (RelativeLayout)getWindow().findViewById(R.id.publicTransportViewContainer);
		fSubTabBar = (TabBar)getWindow().findViewById(R.id.subTabView);
		fRouteTraceInfoView = (RouteInfoView) getWindow().findViewById(R.id.routeInfoView);
		fCurrentView = null;
		fKeywordText = (AutoCompleteTextView) getWindow().findViewById(R.id.keywordSearchText);
		fBaseLocText = (AutoCompleteTextView) getWindow().findViewById(R.id.baseLocationText);
		fTargetLocText = (AutoCompleteTextView) getWindow().findViewById(R.id.targetLocationText);
		
		fPoiInfoResultCallback = new PoiInfoResultCallback();

		LinearLayout zoomButtonFrame = (LinearLayout) getWindow().findViewById(R.id.zoomButtonFrame2);
		ImageButton zoomInButton = (ImageButton) getWindow().findViewById(R.id.zoomInButton2);
		zoomInButton.setBackgroundDrawable(null);
		zoomInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Zoom acts on the static map, then the display redraws its circle for the new
				// scale.
				map.zoomIn();
				fMapDisplay.drawCircle();
			}
		});
		ImageButton zoomOutButton = (ImageButton) getWindow().findViewById(R.id.zoomOutButton2);
		zoomOutButton.setBackgroundDrawable(null);
		zoomOutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.zoomOut();
				fMapDisplay.drawCircle();
			}
		});

		ArrayList<View> views = new ArrayList<View>();
		views.add(zoomButtonFrame);
		this.fMapDisplay.addTouchables(views);
		fMapDisplay.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		fRouteInfoLayout = (FrameLayout)getWindow().findViewById(R.id.routeInfoViewContainer);
		fRouteTitle = (HeaderView) getWindow().findViewById(R.id.routeTitle);
		
		// Everything in this listener runs after mapInit, so the map view exists before the
		// delegates, listeners and first mode are set.
		new MapInitTask(new MapInitListener(){
			public void initComplete(){
				// Sets the header for the walking view before any mode has been chosen.
				showMostTopBar(MAIN_ROAD, -1, -1);
				
				fMapDisplay.setDelegate(new MapViewDelegate());
				fMainTabBar.setCallback(new MainTabBarCallback());
				if(GlovalValue.isTransInfo){
					fMainTabBar.initViewList(null, new int[] { R.drawable.menu_p_btn }, null, new int[] { R.drawable.manu_search_btn, R.drawable.menu_car_btn, R.drawable.menu_walk_btn }, null, null);
				}else{
					fMainTabBar.initViewList(null, new int[] { R.drawable.menu_p_btn }, null, new int[] { R.drawable.manu_search_btn, R.drawable.menu_walk_btn }, null, null);
				}
				fMainTabBar.setHighlightGroup(0, false);
				fMainTabBar.setHighlightGroup(1, false);
				fMainTabBar.setHighlightGroup(2, false);
				// The refresh timer starts off; only the group 0 tab turns it on.
				setLocationRefreshTimer(false);
				fSubTabBar.setCallback(new SubTabBarCallback());
				fSubTabBar.initViewList(null,
					null, new String[] { (String)getText(R.string.Subway), (String)getText(R.string.Bus), (String)getText(R.string.Subway_Bus)  }, null, null, null);
				
				// The overlay sees every touch first, and the map display then decides whether the
				// event is consumed.
				fMapDisplay.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						fMapOverlay.postTouched(event);
						return fMapDisplay != null ? fMapDisplay.onMapTouch(event) : false;
					}
				});
				final ImageButton changeLocationsButton = (ImageButton) getWindow().findViewById(R.id.buttonExchange);
				changeLocationsButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeLocations();
						changeLocationsButton.requestFocus();
					}
				});
				
				// Maps a picked drop-down row back to its POI item and applies it to whichever
				// field currently holds the listener.
				fClickListener = new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int arg1, long arg2) {
						VEPoiRequestItem item =(VEPoiRequestItem)adapterView.getAdapter().getItem(arg1);
						if ( fCurrentView != null ) {
							didSelectRowAtIndexPath(fCurrentView, item);
						}
					}
				};

				// Listeners are attached only to the field that gains focus and removed when it
				// loses focus, so only one field reacts to typing and picks at a time. The fields
				// are read when focus changes, so fTextWatcher and fKeyListener, assigned below,
				// are set by then.
				fFocusListenr = new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if ( hasFocus ) {
							fCurrentView = (AutoCompleteTextView)v;
							fCurrentView.setOnItemClickListener(fClickListener);
							fCurrentView.addTextChangedListener(fTextWatcher);
							fCurrentView.setOnKeyListener(fKeyListener);
							beginAutoCompleteTextEditing(fCurrentView);
							// Refocusing a field that already holds text searches at once, without
							// waiting for a keystroke.
							if (fCurrentView.getText().length() > 0) {
								textDidChange(fCurrentView);
							}
						} else {
							if ( fCurrentView != null ) {
								fCurrentView.setOnItemClickListener(null);
								fCurrentView.removeTextChangedListener(fTextWatcher);
								fCurrentView.setOnKeyListener(null);
							}
						}
					}
				};


				// Each edit reruns the POI search for the focused field through textDidChange.
				fTextWatcher = new TextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {
						if ( fCurrentView != null ) {
							textDidChange(fCurrentView);
						}
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				};

				// Enter is consumed with no further action. Back puts a fixed value back into the
				// field, closes the drop-down and the keyboard, and leaves editing.
				fKeyListener = new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean handled = false;
						if ( keyCode == KeyEvent.KEYCODE_ENTER ) {
							handled = true;
						} else if ( keyCode == KeyEvent.KEYCODE_BACK ) {
							AutoCompleteTextView view = (AutoCompleteTextView) v;
							switch (v.getId()) {
								case R.id.baseLocationText:
									// Back on the start field resets it to the current location
									// label and clears the address.
									fBaseName = (String) getText(R.string.Current_Location);
									fBaseAddress = "";
									// setText still goes through fTextWatcher, so the restored
									// text may start a search; searchComplit shows results only in
									// a focused field, and focus moves to rootLayout below.
									view.setText(fBaseName);
									break;
								case R.id.targetLocationText:
									view.setText(fTargetName);
									break;
								case R.id.keywordSearchText:
									view.setText("");
									break;

							}

							fCurrentView.dismissDropDown();
							InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							im.hideSoftInputFromWindow(view.getWindowToken(), 0); 
							
							if(view != null) 
								view.dismissDropDown();
							
							// Taking focus off the field lets the focus listener detach that
							// field's listeners.
							rootLayout.requestFocus();
							handled = true; 
						}
						return handled;
					}
				};


				fKeywordText.setOnFocusChangeListener(fFocusListenr);
				fBaseLocText.setOnFocusChangeListener(fFocusListenr);
				fTargetLocText.setOnFocusChangeListener(fFocusListenr);

				fKeywordText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
				fBaseLocText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
				fTargetLocText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

				fKeywordText.setSelectAllOnFocus(true);
				fBaseLocText.setSelectAllOnFocus(true);
				fTargetLocText.setSelectAllOnFocus(true);
				
				fBusRouteMenuAdapter = new RouteMenuAdapter(RouteBrowser.this);
				fBusRouteInfoList.setAdapter(fBusRouteMenuAdapter);
				fBusRouteInfoList.setOnItemClickListener(new ListClickListener());
				fBusRouteListAdapter = new RouteListAdapter(RouteBrowser.this);
				fBusRouteDetailList.setAdapter(fBusRouteListAdapter);
				fBusRouteDetailList.setOnItemClickListener(new ListClickListener());
				
				// Back and next move the map's trace one step through the chosen route.
				ImageButton backButton = (ImageButton) getWindow().findViewById(R.id.traceBackButton);
				ImageButton nextButton = (ImageButton) getWindow().findViewById(R.id.traceNextButton);
				
				backButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						fMapDisplay.gobusMinus();
					}
				});
				nextButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						fMapDisplay.gobusPlus();
					}
				});
	
				fRouteTitle.singleLineHeader(true);
				fRouteTitle.setFontSize(DisplayUtil.PixelFromDP(RouteBrowser.this, 14));
				
				((LinearLayout) getWindow().findViewById(R.id.routeTraceInfoContainer)).setBackgroundColor(0x59262626);
				fRouteTraceInfoView.setBackgroundColor(0x59262626);
	
				// Missing coordinate extras read as 0, and a missing poiaddress becomes an empty
				// string below before poiItem is built.
				Intent intent = getIntent();
				fBaseLatitude = intent.getDoubleExtra("baseLat", 0);
				fBaseLongitude = intent.getDoubleExtra("baseLng", 0);
				fTargetLatitude = intent.getDoubleExtra("targetLat", 0);
				fTargetLongitude = intent.getDoubleExtra("targetLng", 0);
				fTargetName = intent.getStringExtra("poiname");
				fTargetAddress = intent.getStringExtra("poiaddress");
				choice = intent.getStringExtra("choice");
				
				
				
				DebugMgr.log_i("Mapot", "fBaseLatitude : " + fBaseLatitude + 
						 	 "\nfBaseLongitude : " + fBaseLongitude + 
						 	 "\nfTargetLatitude : " + fTargetLatitude +
						 	 "\nfTargetLongitude : " + fTargetLongitude + 
						 	 "\nfTargetName : " + fTargetName + 
						 	 "\nfTargetAddress : " + fTargetAddress);
				
				// The start field shows the current location label with no address until the user
				// picks a place.
				fBaseName = (String) getText(R.string.Current_Location);
				fBaseAddress = "";
				fBaseLocText.setText(fBaseName);
				fTargetLocText.setText(fTargetName);
				fKeywordText.setText(fTargetName);
				if ( fTargetAddress == null ) fTargetAddress = "";
				// The target POI is drawn on the map as a button before any mode is entered.
				poiItem = new VEPoiRequestItem(fTargetName, fTargetAddress, fTargetLatitude, fTargetLongitude);
				fMapDisplay.poiBtnCreate(poiItem);
	
	
				
				
				// choice must be set by the caller, because equals is called on it directly. The
				// map view is entered after a short delay, and the public view is entered at once
				// without sending the mode to the map.
				if(choice.equals("mapBtn"))
				{
					//지도보기
					new Handler().postDelayed(new Runnable() {
						// Run after 0.2 seconds
						@Override
						public void run() {
							setCurrentState(MAIN_SEARCH, true);
						}
					}, 200);
					
				}
				else
					setCurrentState(MAIN_PUBLIC, false);
				// 지도 페이지를 띄운다 (투어 POI, 위치와 오디오 가이드 말풍선).
				fMapDisplay.initRoute();
				}
			}).execute();

	}
	
	/**
	 * Releases GPSUtil and stops refresh ticks without clearing fRunlocationRefreshTimer, so
	 * onResume can restart them.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		GPSUtil.dispos();
		if ( handler != null ) handler.removeCallbacks(refreshRunnable);
		fMapDisplay.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		fMapDisplay.onResume();
		// Restarts only if the timer is on; removing first keeps a single copy of the task queued.
		if ( fRunlocationRefreshTimer && handler != null ) {
			handler.removeCallbacks(refreshRunnable);
			handler.post(refreshRunnable);
		}
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		fMapDisplay.destroy();
		GPSUtil.dispos();
	}
	
	/**
	 * 시작,종료좌표 변경
	 * */
	private void changeLocations() {
		// An empty start name is replaced by the current location label first, so after the swap
		// the target carries that label, not an empty name. For example, start "" and target
		// "Museum" become start "Museum" and target the label.
		if ( fBaseName.length() == 0 ) {
			fBaseName = (String)this.getText(R.string.Current_Location);
			fBaseAddress = "";
		}
		String strTmpName = fTargetName;
		String strTmpAddr = fTargetAddress;
		fTargetName = fBaseName;
		fTargetAddress = fBaseAddress;
		fBaseName = strTmpName;
		fBaseAddress = strTmpAddr;
		// Coordinates swap along with names and addresses, so each name stays with its point; X is
		// longitude and Y is latitude here.
		double dblTmpX = fTargetLongitude;
		double dblTmpY = fTargetLatitude;
		fTargetLongitude = fBaseLongitude;
		fTargetLatitude = fBaseLatitude;
		fBaseLongitude = dblTmpX;
		fBaseLatitude = dblTmpY;
		fBaseLocText.setText(fBaseName);
		fTargetLocText.setText(fTargetName);
		
		fMapDisplay.walkConnect();
	}
	/**
	 * Applies a picked search result to the field it came from; pending requests for the POI
	 * callback are dequeued first, and the keyboard is hidden.
	 */
	private void didSelectRowAtIndexPath(AutoCompleteTextView textView, VEPoiRequestItem item) {
		ServerConnection.getInstance().dequeueRequestWithDelegate(fPoiInfoResultCallback);
		
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(fCurrentView.getWindowToken(),0); 
		
		switch ( textView.getId() ) {
			// Start and target picks update the coordinates and let the map search the route
			// again. A keyword pick only moves the target and redraws its POI button.
			case R.id.baseLocationText:
				fBaseLatitude = item.latitude;
				fBaseLongitude = item.longitude;
				fBaseName = item.name;
				fBaseAddress = item.address;
				fMapDisplay.RouteResearch(R.id.baseLocationText, item);
				break;
			case R.id.targetLocationText:
				fTargetLatitude = item.latitude;
				fTargetLongitude = item.longitude;
				fTargetName = item.name;
				fTargetAddress = item.address;
				fMapDisplay.RouteResearch(R.id.targetLocationText, item);
				break;
			case R.id.keywordSearchText:
				fTargetLatitude = item.latitude;
				fTargetLongitude = item.longitude;
				fTargetName = item.name;
				fTargetAddress = item.address;
				fTargetLocText.setText(fTargetName);
				poiItem = new VEPoiRequestItem(fTargetName, fTargetAddress, fTargetLatitude, fTargetLongitude);
				fMapDisplay.poiBtnCreate(poiItem);
				break;
		}

	}

	/**
	 * Starts a POI search for the field's text, or zeroes a point's coordinates when the text is
	 * blank.
	 */
	public void textDidChange(AutoCompleteTextView textView) {
		ServerConnection.getInstance().dequeueRequestWithDelegate(fPoiInfoResultCallback);
		String searchTerm = textView.getText().toString();
		// Counts characters other than whitespace and '$'; for example " a " gives 1 and "a b"
		// gives 2.
		int trimLen = searchTerm.replaceAll("[\\s$]+", "").length();
		
		int nSearchIndex = 0;
		
		// The BY_* values only tag the field here: start is BY_BUS, target BY_BOTH and keyword
		// BY_SUBWAY.
		switch (textView.getId()) {
			case R.id.baseLocationText:
				nSearchIndex = BY_BUS;
				break;
			case R.id.targetLocationText:
				nSearchIndex = BY_BOTH;
				break;
			case R.id.keywordSearchText:
				nSearchIndex = BY_SUBWAY;
				break;
		}

		// Blank start or target text zeroes that point's coordinates, and blank keyword text
		// changes nothing. One visible character starts no search, and two or more send the
		// untrimmed text.
		if (trimLen == 0) {
			if (nSearchIndex == BY_BUS) {
				fBaseLatitude = 0;
				fBaseLongitude = 0;
			} else if (nSearchIndex == BY_BOTH) {
				fTargetLatitude = 0;
				fTargetLongitude = 0;
			}
		} else if (trimLen > 1) {
			searchConnect(searchTerm);
		}
	}

	private void beginAutoCompleteTextEditing(AutoCompleteTextView textView) {
		fMapDisplay.hidetooltip();
	}
	/**
	 * Turns the keyword into a comma-separated, URL-encoded query and enqueues a POI search with
	 * 30 as its third argument.
	 */
	private void searchConnect(String keyword) {
		if ( keyword.length() > 1 ) {
			// Splits on single spaces: "city hall" becomes "city,hall" and then "city%2Chall"
			// after encoding. A double space leaves an empty token, as in "a,,b", and split drops
			// trailing spaces.
			String tokens[] = keyword.split(" ");

			StringBuffer sbuf = null;
			for ( int i = 0; i < tokens.length; ++i ) {
				if ( sbuf == null ) {
					sbuf = new StringBuffer(tokens[i]);
				} else {
					sbuf.append(",").append(tokens[i]);
				}
			}
			String encodedKeyword = null;
			try {
				// The JVM must support UTF-8, so this encoding is always available.
				encodedKeyword = URLEncoder.encode(sbuf.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {

			}
			VEPoiRequest req = new VEPoiRequest(fPoiInfoResultCallback, encodedKeyword, 30);
			ServerConnection.getInstance().enqueueRequest(req);
		}
	}
	/**
	 * Fills the focused field's drop-down with fresh results. The old drop-down is closed first
	 * and reopens only if there are results and the field still has focus, so answers arriving
	 * after the user left the field show nothing.
	 */
	private void searchComplit(ArrayList<VEPoiRequestItem> fResults) {
		if ( fCurrentView != null ) {
			int len = fResults.size();
			DebugMgr.log_v("Keyboard", String.format("searchComplit %s", len));
			fCurrentView.dismissDropDown();		
			if ( len > 0 && fCurrentView.isFocused() ) {
				
	
				// A new adapter for each answer replaces the old list instead of adding to it.
				PoiInfoAdapter autoTextAdapter = new PoiInfoAdapter(this, R.layout.search_list, fResults);
				fCurrentView.setAdapter(autoTextAdapter);
				autoTextAdapter.notifyDataSetChanged();
	
				fCurrentView.showDropDown();
			}
		}
	}

	
	/**
	 * Closes the drop-down of the field that last had focus.
	 */
	private void searchFail() {
		DebugMgr.log_v("Keyboard", String.format("searchFail"));
		fCurrentView.dismissDropDown();
	}

	
	/**
	 * At depth 0, row 0 is the title row and is ignored; row n opens the detail list for route
	 * n-1, so row 2 shows fBusRes.get(1) with menu row fBustitle.get(2). At depth 1 the row index
	 * becomes the chosen map object index, and the screen switches to the trace view.
	 */
	private void postRouteListItemClicked(int index) {

		if ( fCurrentRouteInfoListDepth == 0 ) {
			if ( index != 0 ) {
				fSelectedMapObj = null;
				fSelectedMapObjIndex = -1;
				setBusRouteInfoListDepth(1, index -1);
			}
		} else {
			fSelectedMapObjIndex = index;
			setCurrentState(MAIN_PUBLIC_TRACE, true);
		}
	}

	/**
	 * Handles the back action (btn 0) and a forward action (any other value); returns true when
	 * the action is handled here without closing the screen.
	 */
	private boolean postRouteButtonClicked(int btn) {
		boolean handled = false;
		
		fMapDisplay.getDelegate().hideProgressDialog();
		
		// Back in the public list goes from the detail list to the menu and from the menu to the
		// search view; in every other mode it closes the screen.
		if ( btn == 0 ) {
			switch ( fCurrentMainMode ) {
			case MAIN_PUBLIC:
				if ( fCurrentRouteInfoListDepth == 0 ) {
					setCurrentState(MAIN_SEARCH, true);
					handled = true;
				} else {
					setBusRouteInfoListDepth(0, -1);
					handled = true;
				}
				break;
			case MAIN_ROAD:
				finish();
				break;
			case MAIN_PUBLIC_TRACE:
				finish();
				break;
			case MAIN_PUBLIC_RESET:
				finish();
				break;
			case MAIN_SEARCH:
				finish();
				break;
			}
		} else {
			// Forward steps cycle through the public list, trace and reset: a detail list selects
			// row 0 and enters the trace view, trace goes to reset, and reset returns to the
			// public list.
			switch ( fCurrentMainMode ) {
			case MAIN_PUBLIC:
				if ( fCurrentRouteInfoListDepth != 0 ) postRouteListItemClicked(0);
				break;
			case MAIN_PUBLIC_TRACE:
				setCurrentState(MAIN_PUBLIC_RESET, true);
				break;
			case MAIN_PUBLIC_RESET:
				setCurrentState(MAIN_PUBLIC, true);
				break;
			}
			handled = true;
		}
		return handled;
	}
	/**
	 * Sets the header text for a mode; subMode and depth do not change the text.
	 */
	private void showMostTopBar(int mode, int subMode, int depth) {
		switch ( mode ) {
		case MAIN_SEARCH:
			fRouteTitle.setHeader((String)this.getText(R.string.Search));
			break;
		case MAIN_PUBLIC:
			if ( depth == 0 ) {
				fRouteTitle.setHeader((String)this.getText(R.string.Public_transportation));
			} else {
				fRouteTitle.setHeader((String)this.getText(R.string.Public_transportation));
			}
			break;
		case MAIN_ROAD:
			fRouteTitle.setHeader((String)this.getText(R.string.Walk));
			break;
		case MAIN_PUBLIC_TRACE:
			fRouteTitle.setHeader((String)this.getText(R.string.Public_transportation));
			break;
		case MAIN_PUBLIC_RESET:
			fRouteTitle.setHeader((String)this.getText(R.string.Public_transportation));
			break;
		}
	}
	/**
	 * Switches to a main mode by toggling the layouts, then hides the keyboard, updates the tab
	 * bar and tells the map. For MAIN_PUBLIC the map is told through setCurrentSubTabBar with the
	 * bus sub mode and action is ignored; for the other modes, action decides whether the map and
	 * header are updated.
	 */
	public void setCurrentState(int item, boolean action) {
		
		fCurrentMainMode = item;
		switch ( item ) {
		case MAIN_SEARCH:
			fRouteViewFrame.setVisibility(View.VISIBLE);
			fRouteTabLayout.setVisibility(View.GONE);
			fSearchTabLayout.setVisibility(View.VISIBLE);
			fRouteInfoLayout.setVisibility(View.GONE);
			fPublicTPLayout.setVisibility(View.GONE);
			fKeywordText.setText(fTargetName);
			fMapDisplay.poiBtnCreate(poiItem);
			break;
		case MAIN_PUBLIC:
			// Without transit info, MAIN_PUBLIC leaves the layouts as they were but still runs the
			// steps after the switch.
			if(GlovalValue.isTransInfo){
				fRouteViewFrame.setVisibility(View.GONE);
				fRouteTabLayout.setVisibility(View.GONE);
				fSearchTabLayout.setVisibility(View.GONE);
				fRouteInfoLayout.setVisibility(View.GONE);
				fPublicTPLayout.setVisibility(View.VISIBLE);
				fBusRouteInfoList.setVisibility(View.VISIBLE);
				fBusRouteDetailList.setVisibility(View.GONE);
			}
			break;
		case MAIN_ROAD: 
			fRouteViewFrame.setVisibility(View.VISIBLE);
			fRouteTabLayout.setVisibility(View.VISIBLE);
			fSearchTabLayout.setVisibility(View.GONE);
			fRouteInfoLayout.setVisibility(View.GONE);
			fPublicTPLayout.setVisibility(View.GONE);
			// Walking mode starts from the last GPS position held by GPSUtil.
			fBaseLatitude = GPSUtil.current_lat;
			fBaseLongitude = GPSUtil.current_lon;
			break;
		case MAIN_PUBLIC_TRACE:
			fRouteViewFrame.setVisibility(View.VISIBLE);
			fRouteTabLayout.setVisibility(View.GONE);
			fSearchTabLayout.setVisibility(View.GONE);
			fPublicTPLayout.setVisibility(View.GONE);
			fRouteInfoLayout.setVisibility(View.VISIBLE);
			break;
		case MAIN_PUBLIC_RESET:
			fRouteViewFrame.setVisibility(View.VISIBLE);
			fRouteTabLayout.setVisibility(View.GONE);
			fSearchTabLayout.setVisibility(View.VISIBLE);
			fRouteInfoLayout.setVisibility(View.GONE);
			fPublicTPLayout.setVisibility(View.GONE);
			fKeywordText.setText(fTargetName);
			fMapDisplay.poiBtnCreate(poiItem);
			break;
		default:
			// Unknown values stop here, after fCurrentMainMode has already taken them.
			return;
		}

		if ( fCurrentView != null ) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(fCurrentView.getWindowToken(),0); 
		}
		// Focus moves to the root only when the map frame is visible, taking it off the text
		// fields.
		if ( fRouteViewFrame.getVisibility() == View.VISIBLE ) {
			rootLayout.requestFocus();
		}
		fMainTabBar.setSelect(1, fCurrentMainMode);

		if ( fCurrentMainMode == MAIN_PUBLIC ) {
			setCurrentSubTabBar(BY_BUS);
		} else {
			if ( action ) {
				fMapDisplay.setMode(fCurrentMainMode, fCurrentSubMode);
				DebugMgr.log_v("Mapot", "fMapDisplay.setMode(fCurrentMainMode, fCurrentSubMode)");
				showMostTopBar(fCurrentMainMode, fCurrentSubMode, fCurrentRouteInfoListDepth);
			}
		}
	}
	/**
	 * Returns to the menu list first, so a new sub mode never shows the detail list from before.
	 */
	public void setCurrentSubTabBar(int item) {

		setBusRouteInfoListDepth(0, -1);

		fCurrentSubMode = item;
		fSubTabBar.setSelect(1, fCurrentSubMode);

		fMapDisplay.setMode(fCurrentMainMode, fCurrentSubMode);
		showMostTopBar(fCurrentMainMode, fCurrentSubMode, fCurrentRouteInfoListDepth);
	}

	/**
	 * Depth 1 needs a completed bus answer because it reads fBusRes and fBustitle; selectedItem
	 * indexes fBusRes, and the menu row is one further on because of the title row.
	 */
	private void setBusRouteInfoListDepth(int depth, int selectedItem) {
		fCurrentRouteInfoListDepth = depth;
			if ( depth == 0 ) {
				fBusRouteInfoList.setVisibility(View.VISIBLE);
				fBusRouteDetailList.setVisibility(View.GONE);
			} else {
				busDetailQueryCompleted(fBusRes.get(selectedItem),  fBustitle.get(selectedItem+1));
				fBusRouteInfoList.setVisibility(View.GONE);
				fBusRouteDetailList.setVisibility(View.VISIBLE);
			}
		showMostTopBar(fCurrentMainMode, fCurrentSubMode, fCurrentRouteInfoListDepth);
	}

	/**
	 * Builds the route menu from a bus answer: a title row "start ▶ target", then one row per
	 * route with line names, stop counts and a distance and time summary.
	 */
	private void busQueryCompleted(ArrayList<VEBusRequestItem> paths, double startkx, double startky, double endkx, double endky) {
		fRouteQueryInfo = new VERouteQueryInfo(startkx, startky, endkx, endky);

		// Collections.sort reorders this same list object, so the request's result list is sorted
		// by time as well.
		fBusRes = paths;
		// Routes are put in the same time order as the menu rows built from them below.
		Collections.sort(fBusRes, (a, b) -> Integer.compare(a.time, b.time));
		int len = fBusRes.size();	

		
		ArrayList<VEBusResult> menures = new ArrayList<VEBusResult>();
		
		VEBusResult item1 = new VEBusResult();
		// The title row is flagged titleonly; postRouteListItemClicked ignores it, and later
		// lookups add one to skip it.
		item1.title = String.format("%s ▶ %s", fBaseName, fTargetName);
		item1.titleonly = true;
		menures.add(item1);
		
		
		for(int i = 0; i < len; i++)
		{
			VEBusRequestItem item = fBusRes.get(i);
			VEBusResult resitem = new VEBusResult();
			
			ArrayList<VEBusItem> res  = item.path;
			
			String result2 = null;
			String info2 = null;
	
	
			
			for(int j = 0; j < res.size(); j++)
			{
				VEBusItem item2 = res.get(j);
				List<VELinkItem> link = item2.Link;
				
				// Each leg adds the name of its first link, joined with " ▶ ", and legs without
				// links add nothing. A null name on a later leg is skipped, but a null first name
				// leaves result2 null, so the next name starts it.
				if ( link != null && link.size() > 0 ) {
					VELinkItem buslink = link.get(0);
					if (result2 == null) {
						result2 = buslink.name;
					} else if ( buslink.name != null ) {
						result2 = result2 + " ▶ " + buslink.name;
					}
				}
				
				// Leg counts are joined with " + ". Subway legs (isway 1) use the station format
				// and bus legs (isway 2) use the stop format, each with pathcount, and legs of
				// other types add nothing; two such legs give two formatted parts around one " +
				// ".
				if ( info2 == null ) {
					 if(item2.isway == 1)
					{
						info2 = String.format((String)getText(R.string.subway_station), item2.pathcount);
					}
					else if(item2.isway == 2)
					{
						info2 = String.format((String)getText(R.string.bus_stop), item2.pathcount);
					}
				} else {
					if(item2.isway == 1)
					{
						info2 = info2 + " + " +  String.format((String)getText(R.string.subway_station), item2.pathcount);
					}
					else if(item2.isway == 2)
					{
						info2 = info2 + " + " + String.format((String)getText(R.string.bus_stop), item2.pathcount);
					}
				}
			}
			
			// A route with no named links gets an empty title; info2 stays null if no leg is a
			// subway or bus leg.
			if ( result2 == null ) result2 = "";
			
	
			resitem.title = result2;
	
			// The fare is shown only when positive, through the format that takes a third value.
			if ( item.pay > 0 ) {
				resitem.kmtime = String.format((String)getText(R.string.Total_distance_is____1_2), item.dist, item.time, item.pay);
			} else {
				resitem.kmtime = String.format((String)getText(R.string.Total_distance_is____1), item.dist, item.time);
			}
			
			resitem.time = item.time;
			resitem.info = info2;
	
			menures.add(resitem);
		}
		
		fBustitle = menures;

		// The menu rows then go through ITS2Util.orderVEBusResultDistance, and its return value
		// replaces the list.
		fBustitle = ITS2Util.orderVEBusResultDistance(fBustitle);
		fBusRouteMenuAdapter.setData(fBustitle);
		fBusRouteInfoList.setAdapter(fBusRouteMenuAdapter);
	}
	/**
	 * Builds the detail list for one route as two index-aligned lists: display rows, and
	 * coordinates with a path type. For a path of n legs it adds a summary row, the start row, n-1
	 * leg rows, a walk-to-destination row and the target row, so n = 3 gives 6 rows.
	 */
	private void busDetailQueryCompleted(VEBusRequestItem item1, VEBusResult item2) {
		
		
		String title = null;

		String subway = null;
		String down = null;
		String othinfo = null;
		
	
		
		ArrayList<VEBusItem> res  = item1.path;
		
		fSelectedMapObj = item1.mapObj;

		ArrayList<VEBusDeResult> menures = new ArrayList<VEBusDeResult>();
		ArrayList<VEBusDekxy> menukxy = new ArrayList<VEBusDekxy>();
		
		// Path types in these lists are 0 for the summary, 3 for the start, the leg's isway for
		// each leg, 5 for the last leg's point and 4 for the target.
		VEBusDekxy resktixy = new VEBusDekxy();	
		resktixy.kx = fRouteQueryInfo.skx;
		resktixy.ky = fRouteQueryInfo.sky;
		resktixy.pathtype = 0;		
		
		VEBusDeResult restitle = new VEBusDeResult();
		
		restitle.title = item2.title;
		restitle.subway = item2.kmtime;
		restitle.down = item2.info;
		
		menukxy.add(resktixy);
		menures.add(restitle);
		
		VEBusDeResult ressttitle = new VEBusDeResult();
		VEBusDekxy reskstxy = new VEBusDekxy();
		
		reskstxy.kx = fRouteQueryInfo.skx;
		reskstxy.ky = fRouteQueryInfo.sky;
		reskstxy.pathtype = 3;
		
		
		ressttitle.title = fBaseName;
		
		// The path needs at least one leg; the start row gives the first leg's name and the
		// walking distance from the query start to it.
		VEBusItem firstitem = res.get(0);

		int stmeter = Utilities.distanceTM(fRouteQueryInfo.skx, fRouteQueryInfo.sky, firstitem.kx, firstitem.ky);
		
		GeodelicSettings.sharedInstance().getInternalLanguage(); 
			
		ressttitle.subway = String.format((String)getText(R.string.ressttitle_subway), firstitem.name, stmeter);
		
		ressttitle.pathtype = 3;
		menures.add(ressttitle);
		menukxy.add(reskstxy);
		
		// The last leg gets no row of its own. Each leg row names the next leg as the place to get
		// off, and the last leg's point is used for the final walk below.
		for(int i = 0; i < res.size()-1; i++)
		{
			VEBusDeResult resitem = new VEBusDeResult();
			
			VEBusItem item = res.get(i);
		
			List<VELinkItem> link =  item.Link;
			
			title = null;
			subway = null;
			down = null;
			othinfo = null;
			String othbus = "";
			
				// The first link names the line, with the leg's name in parentheses when present.
				// The remaining links are gathered as other lines, for example "A, B", and only
				// bus legs show them.
				if ( link != null && link.size() > 0 ) {
					VELinkItem linkinfo = link.get(0);
					if ( item.name != null && item.name.length() > 0 ) {
						title = String.format("%s (%s)", linkinfo.name, item.name);
					} else {
						title = String.format("%s", linkinfo.name);
					}
					for ( int j = 1; j < link.size(); j++ ) {
						final VELinkItem buslink = link.get(j);
						if ( othbus == "" ) {
							if ( buslink.name != null && buslink.name.length() > 0 ) {
								othbus = buslink.name;
							}
						} else if ( buslink.name != null && buslink.name.length() > 0) {
							othbus = othbus + ", " + buslink.name;
						}
					}
				} else {
					title = item.name;
				}
			
			VEBusItem item1s = res.get(i+1);
			
			
			// The language branches differ only for "ck", where the transfer text takes the next
			// leg's door and line name in that order; the others pass both line names and then the
			// door.
			if(LanguageUtil.LocationSetting().equals("kr")){
				if(item.isway == 1)
				{
					subway = String.format((String)getText(R.string.subway1), item.name, item.goal);
					down = String.format((String)getText(R.string.down1), item.pathcount, item1s.name);
					
					// Transfer text is built only when a subway leg is followed by another subway
					// leg, and it reads the first link of both legs.
					if(item.isway == item1s.isway)
					{
						List<VELinkItem> link2 = item1s.Link;
						VELinkItem linkinfo1 = link.get(0);
						VELinkItem linkinfo2 = link2.get(0);
						
						othinfo = String.format((String)getText(R.string.othinfo1), linkinfo1.name, linkinfo2.name, item1s.door);
					}
				}
				else if(item.isway == 2)
				{
					subway = String.format((String)getText(R.string.subway2), item.name);
					down = String.format((String)getText(R.string.down2), item.pathcount, item1s.name);
					
					if ( othbus.length() > 0 ) {
						othinfo = String.format((String)getText(R.string.othinfo2), othbus);
					}
				}
			}else if(LanguageUtil.LocationSetting().equals("jp")){
				if(item.isway == 1)
				{
					subway = String.format((String)getText(R.string.subway1), item.name, item.goal);
					down = String.format((String)getText(R.string.down1), item.pathcount, item1s.name);
					
					if(item.isway == item1s.isway)
					{
						List<VELinkItem> link2 = item1s.Link;
						VELinkItem linkinfo1 = link.get(0);
						VELinkItem linkinfo2 = link2.get(0);
						
						othinfo = String.format((String)getText(R.string.othinfo1), linkinfo1.name, linkinfo2.name, item1s.door);
					}
				}
				else if(item.isway == 2)
				{
					subway = String.format((String)getText(R.string.subway2), item.name);
					down = String.format((String)getText(R.string.down2), item.pathcount, item1s.name);
					
					if ( othbus.length() > 0 ) {
						othinfo = String.format((String)getText(R.string.othinfo2), othbus);
					}
				}
			}else if(LanguageUtil.LocationSetting().equals("ck")){
				if(item.isway == 1)
				{
					subway = String.format((String)getText(R.string.subway1), item.name, item.goal);
					down = String.format((String)getText(R.string.down1), item.pathcount, item1s.name);
					
					if(item.isway == item1s.isway)
					{
						List<VELinkItem> link2 = item1s.Link;
						VELinkItem linkinfo2 = link2.get(0);
						
						othinfo = String.format((String)getText(R.string.othinfo1), item1s.door, linkinfo2.name);
					}
				}
				else if(item.isway == 2)
				{
					subway = String.format((String)getText(R.string.subway2), item.name);
					down = String.format((String)getText(R.string.down2), item.pathcount, item1s.name);
					
					if ( othbus.length() > 0 ) {
						othinfo = String.format((String)getText(R.string.othinfo2), othbus);
					}
				}
			}else if(LanguageUtil.LocationSetting().equals("cb")){
				if(item.isway == 1)
				{
					subway = String.format((String)getText(R.string.subway1), item.name, item.goal);
					down = String.format((String)getText(R.string.down1), item.pathcount, item1s.name);
					
					if(item.isway == item1s.isway)
					{
						List<VELinkItem> link2 = item1s.Link;
						VELinkItem linkinfo1 = link.get(0);
						VELinkItem linkinfo2 = link2.get(0);
						othinfo = String.format((String)getText(R.string.othinfo1), linkinfo1.name, linkinfo2.name, item1s.door);
					}
				}
				else if(item.isway == 2)
				{
					subway = String.format((String)getText(R.string.subway2), item.name);
					down = String.format((String)getText(R.string.down2), item.pathcount, item1s.name);
					
					if ( othbus.length() > 0 ) {
						othinfo = String.format((String)getText(R.string.othinfo2), othbus);
					}
				}
			}else{
				if(item.isway == 1)
				{
					subway = String.format((String)getText(R.string.subway1), item.name, item.goal);
					down = String.format((String)getText(R.string.down1), item.pathcount, item1s.name);
					
					if(item.isway == item1s.isway)
					{
						List<VELinkItem> link2 = item1s.Link;
						VELinkItem linkinfo1 = link.get(0);
						VELinkItem linkinfo2 = link2.get(0);
						othinfo = String.format((String)getText(R.string.othinfo1), linkinfo1.name, linkinfo2.name, item1s.door);
					}
					
				}
				else if(item.isway == 2)
				{
					subway = String.format((String)getText(R.string.subway2), item.name);
					down = String.format((String)getText(R.string.down2), item.pathcount, item1s.name);
					
					if ( othbus.length() > 0 ) {
						othinfo = String.format((String)getText(R.string.othinfo2), othbus);
					}
				}
			}
			
			
			resitem.title = title;
			resitem.subway = subway;
			resitem.down = down;
			resitem.othinfo = othinfo;
			resitem.pathtype = item.isway;
			
			VEBusDekxy reskxy = new VEBusDekxy();
			
			reskxy.kx = item.kx;
			reskxy.ky = item.ky;
			reskxy.pathtype = item.isway;
		
			menures.add(resitem);
			menukxy.add(reskxy);
		}
		
		// The last leg's point and the query end give the final walking distance shown in this
		// row.
		VEBusItem itemlied = res.get(res.size()-1);
		
		VEBusDeResult reslititle = new VEBusDeResult();
		VEBusDekxy reslidxy = new VEBusDekxy();
		
		reslidxy.kx = itemlied.kx;
		reslidxy.ky = itemlied.ky;
		reslidxy.pathtype = 5;
		
		int meter = Utilities.distanceTM(itemlied.kx, itemlied.ky, fRouteQueryInfo.ekx, fRouteQueryInfo.eky);
		
		reslititle.title = String.format((String)getText(R.string.reslititle_title), meter);
		reslititle.pathtype = 5;
	
		VEBusDeResult resedtitle = new VEBusDeResult();
		VEBusDekxy reskedxy = new VEBusDekxy();
		reskedxy.kx = fRouteQueryInfo.ekx;
		reskedxy.ky = fRouteQueryInfo.eky;
		reskedxy.pathtype = 4;
		
		
		resedtitle.title =fTargetName;
		resedtitle.pathtype = 4;
		
		menures.add(reslititle);
		menukxy.add(reslidxy);
		
		
		menures.add(resedtitle);
		menukxy.add(reskedxy);
		
		// The map reads both lists through getDetailRes and getDetailkxy, so they are replaced
		// together.
		fDetailRes = menures;
		fDetailkxy = menukxy;
		
		fBusRouteListAdapter.setData(fDetailRes);
		fBusRouteDetailList.setAdapter(fBusRouteListAdapter);
	}
	/**
	 * Clears the route menu and, on the UI thread, puts a failure message for the current sub mode
	 * into the empty view; an unknown sub mode leaves the text empty.
	 */
	private void busQueryFail() {
		if (fBustitle != null) fBustitle.clear();
		else fBustitle = new ArrayList<VEBusResult>();
		fBusRouteMenuAdapter.setData(fBustitle);
		fBusRouteInfoList.setAdapter(fBusRouteMenuAdapter);
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String message = null;
				if ( fCurrentSubMode == BY_SUBWAY ){
					message = (String)getResources().getText(R.string.Unable_to_find_public_transportation_routing_path_subway);
				}
				else if(fCurrentSubMode == BY_BUS){
					message = (String)getResources().getText(R.string.Unable_to_find_public_transportation_routing_path_bus);
				}
				else if(fCurrentSubMode == BY_BOTH){
					message = (String)getResources().getText(R.string.Unable_to_find_public_transportation_routing_path_both);
				}
				
				emptyView.setText(message);
			}
		});
		
	}
	/**
	 * Copies the latest GPSUtil position into the start point and has the map redraw it.
	 */
	private void heartbeat() {
		fMapDisplay.hidetooltip();
		
		fBaseLatitude = GPSUtil.current_lat;
		fBaseLongitude = GPSUtil.current_lon;
		
		fMapDisplay.refreshCurrentLocation();
	}
	/**
	 * Starting creates the handler if needed and posts the task at once. Stopping removes the task
	 * and drops the handler, so a later start uses a new one.
	 */
	private void setLocationRefreshTimer(boolean run) {
		
		fRunlocationRefreshTimer = run;
		
		if ( run ) {
			if ( handler == null ) handler = new Handler();
			handler.post(refreshRunnable);
		} else {
			if ( handler != null ) {
				handler.removeCallbacks(refreshRunnable);
				handler = null;
			}
		}
	}
	
	/**
	 * Any view that uses the activity as its click listener closes the screen.
	 */
	public void onClick(View v) {

		finish();
	}
	
	/**
	 * Back first goes through postRouteButtonClicked. The key is consumed only when the screen
	 * stays open; otherwise the superclass still handles it after finish has been called.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			if ( postRouteButtonClicked(0) ) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Opens Tour10Browser with the tour fields as extras; wavename is added only when iswave is
	 * set, and request code 20 matches the check in onActivityResult.
	 */
	protected void showTour10(VETour10Info info) {
		Intent intent = new Intent(RouteBrowser.this, Tour10Browser.class);
		intent.putExtra("tourid",  info.tourid);
		intent.putExtra("tourx", info.tourx);
		intent.putExtra("toury", info.toury);
		intent.putExtra("sname", info.sname);
		intent.putExtra("saddr", info.saddr);
		intent.putExtra("pageaddr", info.pageaddr);
		intent.putExtra("sindex", info.sindex);
		intent.putExtra("iswave", info.iswave);
		if (info.iswave) intent.putExtra("wavename", info.wavename);

		startActivityForResult(intent, 20);
	}

	@Override

	protected void onActivityResult(int requestCode, int resultCode, Intent data){

		super.onActivityResult(requestCode, resultCode, data);

		// Returning from Tour10Browser only logs; nothing on screen is refreshed.
		if(requestCode == 20){
			DebugMgr.log_v("Geodelic", "return to RouteBrowser");
		}
	}
	@Override
	public void locationManagerDisabled(LocManager lm) {
	}
	/**
	 * Location updates are only logged; the start point follows GPSUtil through heartbeat instead.
	 */
	@Override
	public void locationManagerUpdated(LocManager lm) {
		DebugMgr.log_v("Mapot", String.format("Location Updated: %f,%f", lm.getLatitude(), lm.getLongitude()));
	}
	@Override
	public void locationManagerFailed(LocManager lm) {
	}

	/**
	 * Closes the screen directly; the list steps run through onKeyDown instead.
	 */
	@Override
	public void onBackPressed() {
		finish();
		
	}
	
	/**
	 * Prepares the shared map: thread policy, map style for the language, projection, starting
	 * center, and a scale ratio from the screen size.
	 */
	public void mapInit()
	{
		// Above Gingerbread the thread policy is set to permit all operations on the calling
		// thread, which here is the UI thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		// A map left by an earlier instance loses its overlays before the static field points at
		// this layout's map.
		if (map != null)
			map.removeOverlayAll();

		map = (OTMap) this.getWindow().findViewById(R.id.mntmap);

		// The map style follows the language setting; "en" and any unknown code use the same
		// English style.
		if(LanguageUtil.LocationSetting().equals("kr"))
			map.initMNTMAp("YOUR_MAP_API_KEY", "kor_normal");
		else if(LanguageUtil.LocationSetting().equals("en"))
			map.initMNTMAp("YOUR_MAP_API_KEY", "eng_normal");
		else if(LanguageUtil.LocationSetting().equals("ck"))
			map.initMNTMAp("YOUR_MAP_API_KEY", "chinag_normal");
		else if(LanguageUtil.LocationSetting().equals("cb"))
			map.initMNTMAp("YOUR_MAP_API_KEY", "chinab_normal");
		else if(LanguageUtil.LocationSetting().equals("jp"))
			map.initMNTMAp("YOUR_MAP_API_KEY", "jan_normal");
		else
			map.initMNTMAp("YOUR_MAP_API_KEY", "eng_normal");

		

		// Converts from WGS84 geographic coordinates to the kTmMid type, then centers the map on a
		// fixed point at level 8; Coordinate takes longitude first as X.
		conv.SetSrcType(GeoCoordConv.kWgs84, GeoCoordConv.kGeographic);
		conv.SetDstType(GeoCoordConv.kWgs84, GeoCoordConv.kTmMid);

		Coordinate utmPoint = conv.Conv(new Coordinate(126.977864, 37.566447));
		map.setMapCenter(utmPoint.getX(), utmPoint.getY(), 8);
		map.requestFocus();
		iTourSeoulApplication app = (iTourSeoulApplication)getApplication();
		
		int width = app.getScreenSize()[0];
		int height = app.getScreenSize()[1];
		// The ratio comes from the pixel count: above 640*1600 = 1,024,000 gives 2.0, above
		// 480*800 = 384,000 gives 1.5, and anything else 1.0. For example, 720x1280 = 921,600
		// gives 1.5.
		if((width*height) > (640*1600))
			map.setForceRatio(2.0);
		else if((width*height) <=(640*1600) && (width*height) > (480*800))
			map.setForceRatio(1.5);
		else
			map.setForceRatio(1.0);
	}
}
