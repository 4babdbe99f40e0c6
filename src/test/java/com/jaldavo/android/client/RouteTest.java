/*
 * Robolectric tests that reach the route screen the way a user does, through the search tab and a
 * place's detail, then check the map, the walking route, the public transport lists and the audio
 * guide against a local stub server. setUp starts the server, selects wifi, fixes the GPS position
 * and clears the stub's tile log and the script log, and tearDown stops the server. The helpers
 * read the map's overlays by reflection from RouteBrowser.map's overlay layer, tap TabBar groups
 * at computed points, type into drop-down fields and pick their first row. Each test calls open
 * first, because route and display are only set there.
 */
package com.jaldavo.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldavo.android.client.Map.MapRouteDisplay;
import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.application.GeodelicSettings;
import com.jaldavo.android.client.data.VEBusDeResult;
import com.jaldavo.android.client.data.VEBusResult;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.Activity.Poi_Detail_Activity;
import com.jaldavo.android.client.itourseoul.Activity.RouteBrowser;
import com.jaldavo.android.client.itourseoul.Activity.Search_Activity;
import com.jaldavo.android.client.itourseoul.Activity.Tour10Browser;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurGroupActivity;
import com.jaldavo.android.client.itourseoul.Tab.Tab_Main;
import com.jaldavo.android.client.views.TabBar;
import com.selvatra.layer.OverlayLayer;
import com.selvatra.overlay.Overlay;
import com.selvatra.overlay.geo.Coordinate;
import com.selvatra.overlay.geo.FixedCircle;
import com.selvatra.overlay.geo.Polyline;
import com.selvatra.overlay.view.Marker;
import com.selvatra.overlay.view.OtTooltip;
import com.selvatra.overlay.view.OverlayView;
import com.selvatra.view.OTMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.TileStub;

/** The route screen (RouteBrowser) opened from a place's detail: map, place search, walk, public transport, position, audio guide. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PlaceMapTest.ScriptLog.class)
public class RouteTest {
	/**
	 * Title the stub returns for "Deoksugung"; tooltips, field texts and list titles are compared
	 * to it.
	 */
	private static final String PLACE = "Deoksugung Palace";
	/**
	 * Set by open and null until then, so every helper that uses it needs open to have run.
	 */
	private RouteBrowser route;
	/**
	 * The route screen's map web view, taken from R.id.MapDisplay2 in open.
	 */
	private MapRouteDisplay display;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		TestSupport.wifi();
		// A fixed start position for the screen; followingThePositionAsksTheStubWhereItIs moves it
		// after the screen has opened.
		gps(37.565664, 126.977998);
		// Cleared so each test sees only the tiles its own screen requested.
		TileStub.served.clear();
		// Cleared so the map page test sees only URLs loaded during that test.
		PlaceMapTest.ScriptLog.urls.clear();
		TestSupport.gps(true);
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.stopServer();
	}

	/**
	 * Writes static fields, so the position outlives the test until setUp writes it again.
	 */
	private static void gps(double lat, double lon) {
		GPSUtil.current_lat = lat;
		GPSUtil.current_lon = lon;
	}

	/** Search tab -> "Deoksugung" -> its detail -> the map or route button -> the route screen. */
	private void open(int button) throws Exception {
		Tab_Main tabs = TestSupport.startTabs();
		// Child 4 of the tab widget is the search tab, whose group activity is registered under
		// "Search".
		tabs.getTabWidget().getChildAt(4).performClick();
		OurGroupActivity group = (OurGroupActivity) tabs.getLocalActivityManager().getActivity("Search");
		// Child activities appear asynchronously, so each lookup waits up to 3 s first.
		TestSupport.waitUntil(() -> group.getLocalActivityManager().getActivity(GlovalValue.TAB_SEARCH) != null, 3000);
		Search_Activity s = (Search_Activity) group.getLocalActivityManager().getActivity(GlovalValue.TAB_SEARCH);
		s.findViewById(R.id.search2).performClick();
		EditText edit = (EditText) s.findViewById(R.id.searchEditText);
		edit.setText("Deoksugung");
		// Enter runs the keyword search, and the wait below needs at least one row because row 0
		// is clicked next.
		edit.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListView list = (ListView) s.findViewById(R.id.search_list);
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 3000);
		list.performItemClick(null, 0, 0);
		TestSupport.waitUntil(() -> group.getLocalActivityManager().getActivity("PoiDetail") != null, 3000);
		Poi_Detail_Activity d = (Poi_Detail_Activity) group.getLocalActivityManager().getActivity("PoiDetail");
		// The tests pass R.id.mapBtn or R.id.routeBtn, and the assertion below requires both to
		// start RouteBrowser.
		d.findViewById(button).performClick();
		// The detail starts the screen through the application, so the intent is taken from the
		// application's shadow and the activity is then built by hand with it.
		Intent i = shadowOf(TestSupport.app()).getNextStartedActivity();
		assertEquals(RouteBrowser.class.getName(), i.getComponent().getClassName());
		route = Robolectric.buildActivity(RouteBrowser.class, i).setup().get();
		display = (MapRouteDisplay) route.findViewById(R.id.MapDisplay2);
		// The map's delegate exists only after setup; waiting for it and then 500 ms more lets the
		// first map calls finish before the test acts.
		assertTrue(TestSupport.waitUntil(() -> display.getDelegate() != null, 3000));
		idle(500);
	}

	private static void idle(long ms) {
		// A condition that is never true makes waitUntil use up the whole time, so this is a fixed
		// pause of ms milliseconds.
		TestSupport.waitUntil(() -> false, ms);
	}

	/**
	 * getDeclaredField does not search superclasses, so c must be the class that declares the
	 * field, which may be a superclass of o's class.
	 */
	private static Object field(Object o, Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static List<Overlay> overlays() throws Exception {
		// The overlays are keys of OverlayLayer's private HashMap, so the list's order is not
		// fixed; callers only count it or search it.
		Object layer = field(RouteBrowser.map, OTMap.class, "overlayLayer");
		return new ArrayList<Overlay>(((HashMap<Overlay, Integer>) field(layer, OverlayLayer.class, "overlays")).keySet());
	}

	/** Texts of the tooltips hung on the map's markers. */
	private static List<String> tips() throws Exception {
		List<String> ret = new ArrayList<String>();
		for (Overlay o : overlays()) {
			// Only Marker overlays carry a child view, and a marker whose child is not an
			// OtTooltip adds nothing.
			OverlayView c = o instanceof Marker ? ((Marker) o).getChildViewItem() : null;
			if (c instanceof OtTooltip) ret.add(((OtTooltip) c).getContent());
		}
		return ret;
	}

	private static List<Polyline> lines() throws Exception {
		List<Polyline> ret = new ArrayList<Polyline>();
		// Every polyline on the map is counted, whether it is a walking link or a transit lane.
		for (Overlay o : overlays()) if (o instanceof Polyline) ret.add((Polyline) o);
		return ret;
	}

	/** Taps item index of a tab bar group (0 left, 1 centre) of count items. */
	private void tab(int barId, int group, int index, int count) throws Exception {
		TabBar bar = (TabBar) route.findViewById(barId);
		bar.initVariables();
		RectF r = (RectF) field(bar, TabBar.class, group == 0 ? "fLeftRect" : "fCenterRect");
		// The group's rectangle is split into count equal slots and the tap lands mid-slot; with
		// left 0, width 300, count 3 and index 2 it touches x = 100 * 2.5 = 250, and only
		// ACTION_UP is sent.
		TestSupport.touch(bar, MotionEvent.ACTION_UP, r.left + r.width() / count * (index + 0.5f), r.centerY());
		idle(300);
	}

	/** Types into a field as the user would and returns its drop-down adapter once the search answered. */
	private ListAdapter type(int fieldId, String text) {
		AutoCompleteTextView f = (AutoCompleteTextView) route.findViewById(fieldId);
		f.requestFocus(); // a field that has text searches for it at once
		idle(1000);
		// The old adapter is kept so the wait only ends on a new adapter with its popup open; if
		// the search finds nothing, the wait runs its full 3 s and the current adapter, possibly
		// null, is returned.
		ListAdapter before = f.getAdapter();
		f.setText(text);
		TestSupport.waitUntil(() -> f.getAdapter() != before && f.isPopupShowing(), 3000);
		return f.getAdapter();
	}

	/** Taps the first drop-down row (AutoCompleteTextView's row click runs performCompletion(row, 0, 0)). */
	private void pick(int fieldId) throws Exception {
		AutoCompleteTextView f = (AutoCompleteTextView) route.findViewById(fieldId);
		assertTrue(f.isPopupShowing());
		Method m = AutoCompleteTextView.class.getDeclaredMethod("performCompletion", View.class, int.class, long.class);
		m.setAccessible(true);
		// The field itself is passed as the row view, with position 0 and id 0, so the first
		// drop-down row is chosen.
		m.invoke(f, f, 0, 0L);
		idle(500);
	}

	private static boolean white(int pixel) {
		// A pixel counts as white when each channel is above 0xE8 (232); the transit test counts
		// such pixels as the panel's text, and the map page test uses them to find the balloon.
		return Color.red(pixel) > 0xE8 && Color.green(pixel) > 0xE8 && Color.blue(pixel) > 0xE8;
	}

	private ListView list(int id) {
		return (ListView) route.findViewById(id);
	}

	private void click(ListView l, int row) {
		// No view and id 0 are passed; the 300 ms pause gives the screen's click handling time to
		// run.
		l.performItemClick(null, row, 0);
		idle(300);
	}

	private String page() {
		// Text such as "3/6": the shown step and the step count of the traced route.
		return ((TextView) route.findViewById(R.id.routePage)).getText().toString();
	}

	/** The last progress dialog is closed: the screen's request has been answered. */
	private static boolean settled() {
		// Only the most recent dialog is checked, and a screen that never showed one also counts
		// as settled.
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing();
	}

	@Test
	public void mapFromADetailShowsTilesFromTheStubAndThePinThenTheSearchPanel() throws Exception {
		open(R.id.mapBtn);
		// Tiles load asynchronously, so the stub's served list is polled for up to 5 s rather than
		// read once.
		assertTrue(TestSupport.waitUntil(() -> TileStub.served.stream().anyMatch(t -> t.startsWith("eng_normal/")), 5000));
		// The pin's tooltip joins title and address with a newline; the whole tooltip list is put
		// into the failure message.
		assertTrue(tips().toString(), tips().contains(PLACE + "\n99 Sejong-daero, Jung-gu"));
		// The map button opens the search panel with the place already filled in as the keyword.
		assertEquals(View.VISIBLE, route.findViewById(R.id.searchTabContainer).getVisibility());
		assertEquals(PLACE, ((TextView) route.findViewById(R.id.keywordSearchText)).getText().toString());
	}

	@Test
	public void placeSearchListsStubPlacesAndAPickedBaseDrawsTheWalkingPath() throws Exception {
		open(R.id.mapBtn);
		// type returns the new adapter, and the stub has a single place for "Museum".
		ListAdapter found = type(R.id.keywordSearchText, "Museum");
		assertEquals(1, found.getCount());
		View row = found.getView(0, null, null);
		assertEquals("Seoul Museum of Art", ((TextView) row.findViewById(R.id.searchTopText)).getText().toString());
		assertEquals("Jung-gu 61 Deoksugung-gil", ((TextView) row.findViewById(R.id.searchBottomText)).getText().toString());
		// Choosing a place makes it the target and adds a tooltip marker for it.
		pick(R.id.keywordSearchText);
		assertEquals("Seoul Museum of Art", ((TextView) route.findViewById(R.id.targetLocationText)).getText().toString());
		assertTrue(tips().toString(), tips().contains("Seoul Museum of Art\nJung-gu 61 Deoksugung-gil"));

		// The third of three centre items: the walking test shows that it opens the route panel.
		tab(R.id.mainTabView, 1, 2, 3);
		type(R.id.baseLocationText, "Gwanghwamun");
		pick(R.id.baseLocationText);
		// the stub's walk: two links, start-corner and corner-end
		assertTrue(TestSupport.waitUntil(() -> { try { return lines().stream().anyMatch(l -> l.getCoordinateCnt() == 4); } catch (Exception e) { return false; } }, 3000));
		assertTrue(tips().toString(), tips().contains("Gwanghwamun Square") && tips().contains("Seoul Museum of Art"));
	}

	@Test
	public void walkingDrawsALineBetweenPositionAndPlaceAndExchangeSwapsThem() throws Exception {
		open(R.id.mapBtn);
		tab(R.id.mainTabView, 1, 2, 3);
		assertEquals(View.VISIBLE, route.findViewById(R.id.routeTabContainer).getVisibility());
		// Before any search the route runs straight from the current position to the place: one
		// polyline of two points, plus a FixedCircle at the position.
		assertEquals(1, lines().size());
		assertEquals(2, lines().get(0).getCoordinateCnt());
		assertTrue(overlays().stream().anyMatch(o -> o instanceof FixedCircle));
		String here = route.getString(R.string.Current_Location);
		assertTrue(tips().toString(), tips().contains(here) && tips().contains(PLACE));

		// Exchange swaps the base and target texts; only the texts are checked afterwards.
		route.findViewById(R.id.buttonExchange).performClick();
		assertEquals(PLACE, ((TextView) route.findViewById(R.id.baseLocationText)).getText().toString());
		assertEquals(here, ((TextView) route.findViewById(R.id.targetLocationText)).getText().toString());
	}

	@Test
	@Config(qualifiers = "w240dp")
	public void publicTransportListsRoutesByTimeShowsSegmentsTracesALaneAndStepsBack() throws Exception {
		open(R.id.routeBtn);
		ListView menu = list(R.id.publicTransportMenu);
		// The route button opens the public transport menu directly, and the stub fills it with a
		// header row and three routes.
		assertTrue(TestSupport.waitUntil(() -> menu.getAdapter().getCount() == 4, 5000));
		assertEquals(route.getString(R.string.Current_Location) + " ▶ " + PLACE, ((VEBusResult) menu.getAdapter().getItem(0)).title);
		// Starting from 0, each later row's time must be no smaller than the one before, so rows 1
		// to 3 are in ascending order of time.
		int last = 0;
		for (int i = 1; i < 4; i++) {
			VEBusResult r = (VEBusResult) menu.getAdapter().getItem(i);
			assertTrue(r.time >= last);
			last = r.time;
		}
		assertEquals("402 ▶ 150", ((VEBusResult) menu.getAdapter().getItem(3)).title); // the transfer is the slowest

		// Row 3 is the transfer route, and clicking it shows the detail list.
		click(menu, 3);
		ListView detail = list(R.id.publicTransportList);
		assertEquals(View.VISIBLE, detail.getVisibility());
		assertEquals(6, detail.getAdapter().getCount()); // summary, start, 2 rides, walk, end
		assertEquals(PLACE, ((VEBusDeResult) detail.getAdapter().getItem(5)).title);

		// Row 2 is the first ride; clicking a step traces it on the map and shows the info panel.
		click(detail, 2);
		assertTrue(TestSupport.waitUntil(RouteTest::settled, 5000)); // the lane loads on a worker thread
		assertEquals(View.VISIBLE, route.findViewById(R.id.routeInfoViewContainer).getVisibility());
		// Step 3 of 6, because the clicked row has index 2 and steps are counted from 1.
		assertEquals("3/6", page());
		View panel = route.findViewById(R.id.routeInfoView); // 240 dp wide: its longer lines wrap
		// The panel is drawn into an off-screen bitmap; every white pixel counts as text and must
		// lie at least 10 px from the right edge and 2 px from the bottom, so wrapped lines are
		// not clipped.
		Bitmap shown = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
		panel.draw(new Canvas(shown));
		int text = 0;
		for (int x = 0; x < shown.getWidth(); x++)
			for (int y = 0; y < shown.getHeight(); y++)
				if (white(shown.getPixel(x, y))) {
					text++;
					assertTrue(x + "," + y, x < shown.getWidth() - 10 && y < shown.getHeight() - 2); // clear of the edges
				}
		assertTrue(text > 0);
		assertEquals(1, lines().size());
		assertEquals(10, lines().get(0).getCoordinateCnt()); // two lane sections of 5 points from the stub
		// Each marker's private symbol is compared with the display's bus and subway icons using
		// sameAs.
		Bitmap bus = display.getBitmap(R.drawable.list_icon_bus), subway = display.getBitmap(R.drawable.list_icon_subway);
		int buses = 0;
		for (Overlay o : overlays()) {
			Bitmap icon = o instanceof Marker ? (Bitmap) field(o, Marker.class, "symbol") : null;
			buses += icon != null && icon.sameAs(bus) ? 1 : 0;
			assertFalse(icon != null && icon.sameAs(subway)); // a bus ride shows bus stops
		}
		assertEquals(2, buses); // its two rides
		// Next goes to step 4, then two Backs go to step 2, so each press moves exactly one step.
		route.findViewById(R.id.traceNextButton).performClick();
		assertEquals("4/6", page());
		route.findViewById(R.id.traceBackButton).performClick();
		route.findViewById(R.id.traceBackButton).performClick();
		assertEquals("2/6", page());

		// Centre item 1 of 3 brings back the menu, which reloads its four rows before row 1 is
		// opened.
		tab(R.id.mainTabView, 1, 1, 3);
		assertTrue(TestSupport.waitUntil(() -> menu.getAdapter().getCount() == 4, 5000));
		click(menu, 1);
		// Back from a route's detail is consumed: it shows the menu again, hides the detail and
		// does not finish the activity.
		assertTrue(route.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(View.GONE, detail.getVisibility());
		assertFalse(route.isFinishing());
	}

	@Test
	public void aLaneThatCannotBeLoadedClosesTheProgress() throws Exception {
		open(R.id.routeBtn);
		ListView menu = list(R.id.publicTransportMenu);
		assertTrue(TestSupport.waitUntil(() -> menu.getAdapter().getCount() == 4, 5000));
		click(menu, 3);
		// The server is stopped only after the detail list is shown, so only the lane request
		// fails; the progress dialog must still close and no polyline may be drawn.
		TestSupport.stopServer();
		click(list(R.id.publicTransportList), 2);
		assertTrue(TestSupport.waitUntil(RouteTest::settled, 5000));
		assertEquals(0, lines().size());
	}

	@Test
	public void everyTransitRowOpensItsOwnRoute() throws Exception {
		open(R.id.routeBtn);
		// The third centre item of the sub tab bar switches the menu to six rows: a header and
		// five routes.
		tab(R.id.subTabView, 1, 2, 3);
		ListView menu = list(R.id.publicTransportMenu);
		assertTrue(TestSupport.waitUntil(() -> menu.getAdapter().getCount() == 6, 5000));
		for (int i = 1; i < 6; i++) {
			VEBusResult row = (VEBusResult) menu.getAdapter().getItem(i);
			click(menu, i);
			ListAdapter detail = list(R.id.publicTransportList).getAdapter();
			VEBusDeResult summary = (VEBusDeResult) detail.getItem(0);
			// The summary row repeats the menu row's title and carries its kmtime in the subway
			// field.
			assertEquals(row.title, summary.title);
			assertEquals(row.kmtime, summary.subway);
			// The detail has the number of rides in the title plus 4 rows; "402 ▶ 150" splits into
			// 2 parts and gives 6, as in the transfer test above.
			assertEquals(row.title.split(" ▶ ").length + 4, detail.getCount());
			// Back returns to the menu before the next row is clicked.
			route.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}

	@Test
	public void aSearchWithNoPlaceShowsNoDropDown() throws Exception {
		open(R.id.mapBtn);
		tab(R.id.mainTabView, 1, 2, 3);
		AutoCompleteTextView f = (AutoCompleteTextView) route.findViewById(R.id.baseLocationText);
		// The latest alert before typing; being equal afterwards shows the empty search raised no
		// new alert.
		Object dialog = ShadowAlertDialog.getLatestAlertDialog();
		type(R.id.baseLocationText, "Nowhere at all"); // and first "Current location", which no place is called either
		// type waits its full 3 s here because no new adapter ever appears; the field ends with no
		// adapter and no popup.
		assertNull(f.getAdapter());
		assertFalse(f.isPopupShowing());
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog()); // and no failure shown
	}

	@Test
	public void followingThePositionAsksTheStubWhereItIs() throws Exception {
		open(R.id.mapBtn);
		// The position moves after the screen opened, so the follow request has to use the new
		// point.
		gps(37.5720, 126.9769);
		// The left group has a single item, the position button.
		tab(R.id.mainTabView, 0, 0, 1);
		String where = "Jongno-gu 172 Sejong-daero Gwanghwamun Square";
		// The stub's address for the new point ends up as the delegate's base address, polled for
		// up to 5 s.
		assertTrue(TestSupport.waitUntil(() -> where.equals(display.getDelegate().getBaseAddress()), 5000));
		String js = shadowOf(display).getLastLoadedUrl();
		// The last JavaScript URL loaded into the map names the position icon with the stub
		// server's host and port.
		assertTrue(js, js.contains("'http://127.0.0.1:" + TestSupport.server.port() + "/sample/img/men_gps_icon.png'"));
		assertTrue(overlays().stream().anyMatch(o -> o instanceof FixedCircle));
		tab(R.id.mainTabView, 0, 0, 1);
	}

	@Test
	public void theMapPagesTour10BalloonShowsAboveTheTilesAndOpensTheAudioGuide() throws Exception {
		open(R.id.mapBtn);
		WebView page = display;
		String base = "http://127.0.0.1:" + TestSupport.server.port();
		// ScriptLog recorded the map page request, made with the map code from settings and
		// lang=en.
		assertTrue(PlaceMapTest.ScriptLog.urls.contains(base + "/androidMobile.jsp?svcCode=" + GeodelicSettings.sharedInstance().getMapotCode() + "&lang=en"));
		// onPageFinished is fired by hand, and the screen answers by calling the page's init
		// function.
		shadowOf(page).getWebViewClient().onPageFinished(page, base + "/androidMobile.jsp");
		assertEquals("javascript:android_routeMapInit();", shadowOf(page).getLastLoadedUrl());
		// shouldOverrideUrlLoading returning true means the app handles this comma-separated
		// tour10 URL itself, and that sets up the balloon for pin T7.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				base + "/tour10,T7,198000,452000," + PLACE + ",Jung-gu," + base + "/tour10.jsp,sindex=7,1," + base + "/voice.mp3"));
		TestSupport.pageCalls(page, "postPoiOffsetInvoked", "T7", 100, 300, 8); // the pin's position on screen
		// The page's parent frame holds both the map and the balloon, so the frame is drawn whole
		// to check that the balloon lies over the tiles.
		ViewGroup frame = (ViewGroup) page.getParent();
		Bitmap shot = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		frame.draw(new Canvas(shot));
		assertTrue(white(shot.getPixel(88, 250)) && !white(shot.getPixel(80, 250))); // the balloon (86-, 237-263), over the map's tiles

		// Dragging down by 100 px must move the centre's Y by more than 50 px worth of metres,
		// using the map's metres per pixel.
		Coordinate before = RouteBrowser.map.getNowMBR().centre();
		TestSupport.touch(frame, MotionEvent.ACTION_DOWN, 50, 200);
		TestSupport.touch(frame, MotionEvent.ACTION_MOVE, 50, 250);
		TestSupport.touch(frame, MotionEvent.ACTION_MOVE, 50, 300);
		TestSupport.touch(frame, MotionEvent.ACTION_UP, 50, 300);
		assertTrue(RouteBrowser.map.getNowMBR().centre().getY() > before.getY() + 50 * RouteBrowser.map.getMetersPerPixel());
		// A touch down inside the balloon opens the Tour10 guide screen.
		TestSupport.touch(frame, MotionEvent.ACTION_DOWN, 110, 260);
		Intent i = shadowOf(route).getNextStartedActivity();
		assertEquals(Tour10Browser.class.getName(), i.getComponent().getClassName());

		// Registers a 60 s length for the stub's audio URL so ShadowMediaPlayer can prepare and
		// play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/voice.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Tour10Browser t = Robolectric.buildActivity(Tour10Browser.class, i).setup().get();
		WebView web = (WebView) t.findViewById(R.id.tour10WebView);
		// The guide loads the tour10 page with the sindex from the balloon URL, plus the language.
		assertEquals(base + "/tour10.jsp?sindex=7&lang=en", shadowOf(web).getLastLoadedUrl());
		TabBar bar = (TabBar) t.findViewById(R.id.tour10TabView);
		bar.initVariables();
		RectF r = (RectF) field(bar, TabBar.class, "fCenterRect");
		// A tap at a quarter of the centre group's width starts playback, and a tap at three
		// quarters stops it.
		TestSupport.touch(bar, MotionEvent.ACTION_UP, r.left + r.width() / 4, r.centerY());
		MediaPlayer mp = (MediaPlayer) field(t, Tour10Browser.class, "fMp");
		assertTrue(mp.isPlaying());
		bar.initVariables();
		TestSupport.touch(bar, MotionEvent.ACTION_UP, r.right - r.width() / 4, r.centerY());
		assertFalse(mp.isPlaying());
		t.onBackPressed(); // no page history: Back leaves the guide
		assertTrue(t.isFinishing());
	}
}
