/*
 * Checks the map view (MapPoiDisplay, a WebView) that three screens place in their mapLayout:
 * nearby places, an area's places and the no-GPS map opened from a place's detail. ScriptLog
 * records every URL handed to a WebView, so the test can find the map page's address and the
 * javascript: calls that place pins. As no page runs, assertMapHolds calls the view's
 * WebViewClient.onPageFinished itself and lets the main looper run 600 ms, after which a pin must
 * exist for each listed place in list order. start() sets the position to the city hall constants
 * with GPS on, opens the tabs, then switches to Wi-Fi.
 */
package com.jaldavo.android.client;

import static com.jaldavo.android.client.TestSupport.tapRow;
import static com.jaldavo.android.client.TestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldavo.android.client.Map.MapPoiDisplay;
import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.itourseoul.Activity.Area_Activity;
import com.jaldavo.android.client.itourseoul.Activity.Area_List_Activity;
import com.jaldavo.android.client.itourseoul.Activity.Main_Activity;
import com.jaldavo.android.client.itourseoul.Activity.MyPoi_Activity;
import com.jaldavo.android.client.itourseoul.Activity.MyPoi_Activity_NoGpsMap;
import com.jaldavo.android.client.itourseoul.Activity.Poi_Detail_Activity;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurGroupActivity;
import com.jaldavo.android.client.itourseoul.Tab.Tab_Main;
import com.jaldavo.android.client.vo.AppAreaListVo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The map of places (ItsMapot) in the area place list, nearby places and the no-GPS map of one place. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceMapTest.ScriptLog.class)
public class PlaceMapTest {
	/** Keeps every URL and script a WebView is given (the host runs no page); lets it take its layout frame (the host drops it). */
	@Implements(WebView.class)
	public static class ScriptLog extends ShadowWebView {
		/**
		 * Static and shared by all WebViews, so start() clears it before each test.
		 */
		static final List<String> urls = new ArrayList<String>();
		@RealObject
		WebView real;

		@ForType(View.class)
		interface ViewFrame {
			@Direct
			boolean setFrame(int left, int top, int right, int bottom);
		}

		@Implementation
		protected void loadUrl(String url) {
			urls.add(url);
			// super.loadUrl keeps ShadowWebView's own record, which getLastLoadedUrl reads.
			super.loadUrl(url);
		}

		@Implementation
		protected boolean setFrame(int left, int top, int right, int bottom) {
			// real is the WebView this shadow belongs to, injected by @RealObject.
			return reflector(ViewFrame.class, real).setFrame(left, top, right, bottom);
		}
	}

	private Tab_Main tabs;

	@Before
	public void start() throws Exception {
		ScriptLog.urls.clear();
		// Puts the position at the city hall constants so the nearby list has places around it.
		GPSUtil.current_lat = GPSUtil.SEOUL_CITI_HALL_LATITUDE;
		GPSUtil.current_lon = GPSUtil.SEOUL_CITI_HALL_LONGITUDE;
		TestSupport.gps(true);
		tabs = TestSupport.startTabs();
		// Wi-Fi is set after the tabs start; area places ask first on mobile data, and the one
		// test that wants that switches back.
		TestSupport.wifi();
	}

	/**
	 * The map the screen put in mapLayout: its page loads from the GIS server; once the page has
	 * loaded, the map holds the listed places in order, each with a pin at its coordinates.
	 */
	private static MapPoiDisplay assertMapHolds(Activity screen, List<String> titles) {
		RelativeLayout layout = (RelativeLayout) screen.findViewById(R.id.mapLayout);
		assertEquals(View.VISIBLE, layout.getVisibility());
		// The map is taken as the layout's last child, the one added most recently.
		MapPoiDisplay map = (MapPoiDisplay) layout.getChildAt(layout.getChildCount() - 1);
		// The first recorded URL with that page path; get() throws if no map page was loaded.
		String page = ScriptLog.urls.stream().filter(u -> u.contains("/androidMobile.jsp?")).findFirst().get();
		assertTrue(page, page.startsWith("http://127.0.0.1:"));
		shadowOf(map).getWebViewClient().onPageFinished(map, page);
		// 600 ms lets delayed posts after the page load run, such as the pin scripts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(titles.size(), map.getNumPOIs());
		for (int i = 0; i < titles.size(); i++) {
			AppAreaListVo p = map.getPOI(i);
			assertEquals(titles.get(i), p.getAppContTitle());
			// Pin i is a makePoiAlone call with the id "button,i" and then the Y and the X
			// coordinate, each formatted by %f with six decimals, e.g. 37.5 becomes 37.500000.
			String pin = String.format("javascript:makePoiAlone('button,%d',%f,%f,", i, Double.parseDouble(p.getAppContY()), Double.parseDouble(p.getAppContX()));
			assertTrue(pin, ScriptLog.urls.stream().anyMatch(u -> u.startsWith(pin)));
		}
		return map;
	}

	private static List<String> titles(List<AppAreaListVo> places) {
		List<String> r = new ArrayList<String>();
		for (AppAreaListVo p : places) r.add(p.getAppContTitle());
		return r;
	}

	@Test
	public void nearbyPlacesMapHoldsTheListedPlacesAndItsBackButtonClosesIt() {
		// With GPS on, tab 2 opens the nearby list without asking.
		tabs.getTabWidget().getChildAt(2).performClick();
		OurGroupActivity group = (OurGroupActivity) tabs.getLocalActivityManager().getActivity("MyPoi");
		MyPoi_Activity m = top(group, MyPoi_Activity.class);
		TestSupport.waitUntil(() -> m.findViewById(R.id.AreaDetailListView) != null
				&& ((AdapterView<?>) m.findViewById(R.id.AreaDetailListView)).getAdapter() != null, 5000);
		m.findViewById(R.id.mapBtn).performClick();
		// More than one place is needed so the order of the map's places is really checked.
		assertTrue(MyPoi_Activity.areaList.size() > 1);
		assertMapHolds(m, titles(MyPoi_Activity.areaList));
		m.findViewById(R.id.backBtn).performClick();
		assertEquals(View.GONE, m.findViewById(R.id.mapLayout).getVisibility());
	}

	@Test
	public void areaPlaceMapAsksOnMobileDataHoldsTheListedPlacesAndAPinsBalloonOpensItsPlace() throws Exception {
		// On mobile data the map button asks first; the positive button of update_not_wifi lets it
		// open.
		TestSupport.mobile();
		OurGroupActivity main = (OurGroupActivity) tabs.getLocalActivityManager().getActivity("Main");
		TestSupport.tapTheme(top(main, Main_Activity.class), "3500");
		tapRow(top(main, Area_Activity.class), R.id.AreaListView, 0);
		Area_List_Activity list = top(main, Area_List_Activity.class);
		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.AreaDetailListView);
		assertTrue(TestSupport.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0, 5000));
		List<String> shown = new ArrayList<String>();
		// Collects the titles in shown order, which the map must keep.
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			shown.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.AreaTitle)).getText().toString());
		list.findViewById(R.id.mapBtn).performClick();
		TestSupport.clickDialog(R.string.update_not_wifi, DialogInterface.BUTTON_POSITIVE);
		MapPoiDisplay map = assertMapHolds(list, shown);

		// a tap on pin 1 in the page: it asks for the pin's offset; the balloon drawn there opens the place
		assertTrue(shadowOf(map).getWebViewClient().shouldOverrideUrlLoading(map, "http://127.0.0.1/button,1"));
		assertEquals("javascript:android_getPoiOffset('button,1', 0);", shadowOf(map).getLastLoadedUrl());
		// Replies to that request through postPoiOffsetInvoked with pin 1's id and offset values.
		TestSupport.pageCalls(map, "postPoiOffsetInvoked", "button,1", 120, 300, 0);
		// Drawing onto a bitmap of the map's size lays out the balloon, which the touch below
		// needs.
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
		// The touch goes to the map's parent at a point inside the balloon drawn for pin 1.
		TestSupport.touch((View) map.getParent(), MotionEvent.ACTION_DOWN, 110, map.getTop() + 220);
		assertEquals(map.getPOI(1).getAppContId(), top(main, Poi_Detail_Activity.class).getIntent().getStringExtra("contId"));
	}

	@Test
	public void noGpsMapFromThePlaceDetailHoldsThatPlace() {
		// GPS off: tab 2 asks first, and confirming opens the list anyway.
		TestSupport.gps(false);
		tabs.getTabWidget().getChildAt(2).performClick();
		TestSupport.clickDialog(R.string.gpsPopupMyPoi, DialogInterface.BUTTON_POSITIVE);
		OurGroupActivity group = (OurGroupActivity) tabs.getLocalActivityManager().getActivity("MyPoi");
		MyPoi_Activity m = top(group, MyPoi_Activity.class);
		tapRow(m, R.id.AreaDetailListView, 0);
		// areaList is the static list behind the rows, so its entry 0 is the place row 0 opened.
		AppAreaListVo place = MyPoi_Activity.areaList.get(0);
		Poi_Detail_Activity d = top(group, Poi_Detail_Activity.class);
		d.findViewById(R.id.mapBtn).performClick();
		// The no-GPS map is started outside the group; nextStarted waits up to 3000 ms for that
		// start.
		Intent started = TestSupport.nextStarted(d, 3000);
		MyPoi_Activity_NoGpsMap map = Robolectric.buildActivity(MyPoi_Activity_NoGpsMap.class, started).setup().get();
		MapPoiDisplay shown = assertMapHolds(map, Collections.singletonList(place.getAppContTitle()));
		// The coordinates are compared as numbers, so the same value written as different text
		// still matches.
		assertEquals(Double.parseDouble(place.getAppContX()), Double.parseDouble(shown.getPOI(0).getAppContX()), 1e-9);
		assertEquals(Double.parseDouble(place.getAppContY()), Double.parseDouble(shown.getPOI(0).getAppContY()), 1e-9);
		map.findViewById(R.id.backBtn).performClick();
		assertTrue(map.isFinishing());
	}
}
