/*
 * Robolectric tests with native graphics for the map library: an OTMap shown by MapViewSDKActivity
 * fetches tiles from the local TileStub, zooms, pans on a drag, reacts to menu items and GPS
 * fixes, and the Projection and ScreenCoordUtil helpers map between coordinate systems.
 * TileStub.served records every tile path requested and is cleared before each test, and the
 * activity's static map field is reset so each test builds a fresh map. Tile checks poll until the
 * expected path reaches the stub.
 */
package com.selvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavo.android.client.TestSupport;
import com.selvatra.overlay.geo.Coordinate;
import com.selvatra.overlay.geo.Envelope;
import com.selvatra.projection.Projection;
import com.selvatra.projection.ScreenCoordUtil;
import com.selvatra.view.OTMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubserver.TileStub;

/** The map library: tiles from the stub, zoom, drag, the SDK demo screen, projection and screen mapping. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TileMapTest {
	/**
	 * Kept so tearDown can close the activity; it stays null in tests that never open the SDK
	 * screen.
	 */
	private ActivityController<MapViewSDKActivity> sdk;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// Clearing the shared record means served() only sees this test's requests.
		TileStub.served.clear();
		// the screen keeps its map in a static field: start each test as a new process would
		MapViewSDKActivity.map = null;
	}

	@After
	public void tearDown() throws Exception {
		// Closes the screen in lifecycle order before the server stops.
		if (sdk != null) sdk.pause().stop().destroy();
		TestSupport.stopServer();
	}

	private OTMap startSdk() {
		sdk = Robolectric.buildActivity(MapViewSDKActivity.class).setup();
		// Returns the static field the activity fills during setup.
		return MapViewSDKActivity.map;
	}

	private static Bitmap draw(View v) {
		// The bitmap takes the view's size, so this needs a laid-out view; a zero width or height
		// makes createBitmap throw.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	private static boolean served(String path) {
		// Polls rather than checking once, giving the request up to 5000 to reach the stub.
		return TestSupport.waitUntil(() -> TileStub.served.contains(path), 5000);
	}

	/** Tile "layer/level/x÷50/y÷50/x_y.png" under the view centre, as the layer table lays tiles out. */
	private static String centreTile(OTMap map) {
		Coordinate c = map.getNowMBR().centre();
		// Metres covered by one 256-pixel tile at the current level.
		double span = map.getMetersPerPixel() * 256;
		int x = (int) ((c.getX() - map.tileLayer.getOriginX()) / span), y = (int) ((c.getY() - map.tileLayer.getOriginY()) / span);
		// Tile indices are grouped 50 to a folder: x=301, y=288 at level 8 give
		// "kor_normal/8/6/5/301_288.png".
		return "kor_normal/" + map.getNowLevel() + "/" + x / 50 + "/" + y / 50 + "/" + x + "_" + y + ".png";
	}

	/** The first text under v matching the pattern. */
	private static String text(View v, String pattern) {
		// Depth-first in child order; returns the first match, or null when none matches.
		if (v instanceof TextView && ((TextView) v).getText().toString().matches(pattern)) return ((TextView) v).getText().toString();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = text(((ViewGroup) v).getChildAt(i), pattern);
			if (t != null) return t;
		}
		return null;
	}

	@Test
	public void tilesComeFromTheStubZoomChangesTheLevelAndAStraightDragPans() {
		OTMap map = startSdk();
		assertTrue(map.tileLayer.getURL().startsWith("http://127.0.0.1:" + TestSupport.server.port() + "/mapimage/kor_normal/"));
		assertTrue(served(centreTile(map)));
		int w = map.getWidth(), h = map.getHeight();
		// The centre pixel leaves that grey only once a tile has been drawn there.
		assertTrue(TestSupport.waitUntil(() -> draw(map).getPixel(w / 2, h / 2) != Color.rgb(200, 200, 200), 3000));

		int level = map.getNowLevel();
		// An array so the listener lambda can write to it; |= keeps any off-main-thread call
		// recorded.
		boolean[] offUiThread = { false };
		map.addMapBoundaryListener((mbr, zoomLevel) -> offUiThread[0] |= Looper.myLooper() != Looper.getMainLooper());
		map.zoomIn();
		assertTrue(TestSupport.waitUntil(() -> map.getNowLevel() == level + 1, 3000));
		assertFalse(offUiThread[0]); // the new level is set, drawn and told on the UI thread
		assertTrue(served(centreTile(map)));

		// straight down by 100 px: the view moves 100 px north, not east or west
		Coordinate before = map.getNowMBR().centre();
		TestSupport.touch(map, MotionEvent.ACTION_DOWN, w / 2, h / 2);
		TestSupport.touch(map, MotionEvent.ACTION_MOVE, w / 2, h / 2 + 50);
		TestSupport.touch(map, MotionEvent.ACTION_MOVE, w / 2, h / 2 + 100);
		TestSupport.touch(map, MotionEvent.ACTION_UP, w / 2, h / 2 + 100);
		Coordinate after = map.getNowMBR().centre();
		// Dragging down moves the centre north, so Y grows by 100 pixels' worth of metres, within
		// one pixel plus one metre.
		assertEquals(100 * map.getMetersPerPixel(), after.getY() - before.getY(), map.getMetersPerPixel() + 1);
		assertEquals(before.getX(), after.getX(), 1);
	}

	@Test
	public void aRecreatedSdkScreenKeepsItsMapButNotTheOldScreen() {
		OTMap map = startSdk();
		Activity first = sdk.get();
		sdk.recreate();
		// The static map outlives the recreated activity, but its context is no longer the first
		// activity.
		assertSame(map, MapViewSDKActivity.map);
		assertNotSame(first, map.getContext());
	}

	@Test
	public void sdkScreenMenuPutsMarkersMeasuresAndFollowsTheGps() {
		OTMap map = startSdk();
		// The menu item at Menu.FIRST + 8 should leave exactly two ImageView children once the map
		// is drawn.
		shadowOf(sdk.get()).clickMenuItem(Menu.FIRST + 8);
		draw(map);
		int icons = 0;
		for (int i = 0; i < map.getChildCount(); i++)
			if (map.getChildAt(i) instanceof ImageView) icons++;
		assertEquals(2, icons);

		// distance: two taps 100 px apart (below the markers), shown in m or km
		shadowOf(sdk.get()).clickMenuItem(Menu.FIRST + 12);
		int y = map.getHeight() - 40;
		TestSupport.touch(map, MotionEvent.ACTION_DOWN, 20, y);
		TestSupport.touch(map, MotionEvent.ACTION_UP, 20, y);
		TestSupport.touch(map, MotionEvent.ACTION_DOWN, 120, y);
		TestSupport.touch(map, MotionEvent.ACTION_UP, 120, y);
		draw(map);
		String shown = text(map, "[0-9.]+ k?m");
		// Converts the label to metres: "1.2 km" gives 1200, "96 m" gives 96.
		double metres = Double.parseDouble(shown.split(" ")[0]) * (shown.endsWith("km") ? 1000 : 1);
		// The taps are 100 pixels apart, so the distance should be 100 times metres per pixel,
		// within 10 m.
		assertEquals(100 * map.getMetersPerPixel(), metres, 10);

		// position: a fix at City Hall centres the map there at level 8
		shadowOf(sdk.get()).clickMenuItem(Menu.FIRST + 2);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(126.977864);
		fix.setLatitude(37.566447);
		fix.setTime(System.currentTimeMillis());
		shadowOf(sdk.get().getSystemService(LocationManager.class)).simulateLocation(fix);
		assertTrue(TestSupport.waitUntil(() -> map.getNowLevel() == 8, 3000));
		// The City Hall fix lands at these map coordinates, which give the tile path checked next.
		assertEquals(197789, map.getNowMBR().centre().getX(), 1);
		assertEquals(451879, map.getNowMBR().centre().getY(), 1);
		assertTrue(served("kor_normal/8/6/5/301_288.png"));
	}

	@Test
	public void projectionScaleAndScreenMappingRules() {
		OTMap map = new OTMap(TestSupport.app());
		Projection conv = new Projection();
		conv.SetSrcType(1, 0);
		conv.SetDstType(1, 2);
		// The City Hall longitude and latitude, converted to the map coordinates that
		// getLimitMBR() is tested against.
		Coordinate hall = conv.Conv(new Coordinate(126.977864, 37.566447));
		assertTrue(map.getLimitMBR().intersects(hall.getX(), hall.getY()));
		// Moving the longitude west to 126.4 at the same Y falls outside the limit box.
		assertFalse(map.getLimitMBR().intersects(conv.Conv(new Coordinate(126.4, 37.566447)).getX(), hall.getY()));
		map.setMapCenter(hall, 8);

		// the tile enlargement divides the m/px of the level once, whatever was set before
		double mpp = map.getMetersPerPixel();
		assertTrue(map.setForceRatio(2));
		// Setting 1.5 after 2 gives mpp / 1.5, not mpp / 3, so each ratio replaces the last.
		assertTrue(map.setForceRatio(1.5));
		assertEquals(mpp / 1.5, map.getMetersPerPixel(), 1e-9);
		// A ratio of 3 is refused and reported with false.
		assertFalse(map.setForceRatio(3));

		// The envelope spans 960 m by 1600 m on a 480 by 800 screen, so both axes give 2 m per
		// pixel.
		ScreenCoordUtil scu = new ScreenCoordUtil(new Rect(0, 0, 480, 800), new Envelope(199520, 200480, 449200, 450800));
		assertEquals(2, scu.getScale(), 1e-9);
		// Screen Y runs opposite to map Y: the top maximum 450800 maps to row 0.
		assertEquals(0, scu.getMapYToScrY(450800), 1e-9);
		assertEquals(123, scu.getMapXToScrX(scu.getScrXToMapX(123)), 1e-9);
		assertEquals(456, scu.getMapYToScrY(scu.getScrYToMapY(456)), 1e-9);
		// The top and bottom rows are 800 pixels, or 1600 m, apart, so they must differ by more
		// than 1.
		assertNotEquals(scu.getScrYToMapY(0), scu.getScrYToMapY(800), 1);
	}
}
