/*
 * Robolectric tests of the AR screen. Setup fixes the static GPS position, enables GPS, opens tab
 * 2, waits for the list adapter and presses the AR button, keeping the group and the AR activity
 * in fields. The tests compare the category bar with the app's theme table, turn seek-bar touches
 * into range and altitude, feed location fixes, pause and resume with every provider off, and
 * press back.
 */
package com.jaldavo.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.Activity.AR_Activity;
import com.jaldavo.android.client.itourseoul.Activity.MyPoi_Activity;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurGroupActivity;
import com.jaldavo.android.client.itourseoul.Tab.Tab_Main;
import com.jaldavo.android.client.myViews.VerticalSeekBar;
import com.selvatra.com.arlib.OnionARView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AR screen opened from nearby places (tab 2, arModeBtn). */
@RunWith(RobolectricTestRunner.class)
public class ArTest {
	private OurGroupActivity group;
	private AR_Activity ar;

	@Before
	public void openAr() throws Exception {
		// Set before the tabs start, so screens created afterwards see this position.
		GPSUtil.current_lat = GPSUtil.SEOUL_CITI_HALL_LATITUDE;
		GPSUtil.current_lon = GPSUtil.SEOUL_CITI_HALL_LONGITUDE;
		TestSupport.gps(true);
		Tab_Main tabs = TestSupport.startTabs();
		tabs.getTabWidget().getChildAt(2).performClick();
		group = (OurGroupActivity) tabs.getLocalActivityManager().getActivity("MyPoi");
		MyPoi_Activity m = TestSupport.top(group, MyPoi_Activity.class);
		// The AR button is pressed only once the list has an adapter; the boolean from waitUntil
		// is ignored, so a timeout does not fail the test here.
		TestSupport.waitUntil(() -> ((ListView) m.findViewById(R.id.AreaDetailListView)).getAdapter() != null, 3000);
		m.findViewById(R.id.arModeBtn).performClick();
		ar = TestSupport.top(group, AR_Activity.class);
	}

	/** {id, title} of the themes the category bar lists, in its order. */
	private static List<String[]> themes() {
		List<String[]> r = new ArrayList<String[]>();
		// The database is opened read-only and closed after reading, so the query can't change
		// what the app sees.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(TestSupport.app().getDatabasePath("its2.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Depth-1 active themes in the current COUNTRY_CODE, minus the listed IDs, in
		// APP_THEME_ORDER; the test expects the bar's buttons in exactly this order.
		Cursor c = db.rawQuery("SELECT APP_THEME_ID, APP_THEME_TITLE FROM TBL_APP_THEME WHERE LANG = ? AND APP_THEME_STATE = 1 AND APP_THEME_DEPTH = 1"
				+ " AND APP_THEME_ID NOT IN (0, 3700, 3800, 2300, 2100, 2200, 2803, 3300, 3600) ORDER BY APP_THEME_ORDER", new String[] { GlovalValue.COUNTRY_CODE });
		while (c.moveToNext()) r.add(new String[] { c.getString(0), c.getString(1) });
		c.close();
		db.close();
		return r;
	}

	private String title() {
		return ((TextView) ar.findViewById(R.id.categoryOpenTitle)).getText().toString();
	}

	@Test
	public void categoryBarHasAllThenOneButtonPerThemeAndEachShowsOnlyItsTheme() {
		assertEquals(View.GONE, GlovalValue.tapFrame.getVisibility());
		List<String[]> themes = themes();
		LinearLayout bar = (LinearLayout) ar.findViewById(R.id.categoryBtnLayout);
		// Child 0 is the All button, so theme i sits at child i + 1.
		assertEquals(themes.size() + 1, bar.getChildCount());
		// Closing swaps which menu is visible; arOpenBtn at the end swaps it back.
		ar.findViewById(R.id.arCloseBtn).performClick();
		assertEquals(View.VISIBLE, ar.findViewById(R.id.categoryOpenMenu).getVisibility());
		assertEquals(View.GONE, ar.findViewById(R.id.categoryCloseMenu).getVisibility());
		OnionARView view = AR_Activity.arView;
		for (int i = 0; i < themes.size(); i++) {
			bar.getChildAt(i + 1).performClick();
			// Runs posted main-thread work so the title and the view reflect the click before the
			// asserts.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(themes.get(i)[1], title());
			// Compared by reference, so only the array just clicked expects true: exactly one
			// theme may be visible.
			for (String[] t : themes) assertEquals(t == themes.get(i), view.isVisibleCategory(Integer.parseInt(t[0])));
		}
		bar.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ar.getString(R.string.All), title());
		for (String[] t : themes) assertTrue(view.isVisibleCategory(Integer.parseInt(t[0])));
		ar.findViewById(R.id.arOpenBtn).performClick();
		assertEquals(View.VISIBLE, ar.findViewById(R.id.categoryCloseMenu).getVisibility());
	}

	/** Touches the bar at this fraction of its height from the top. */
	private static void touch(View bar, float fraction) {
		// Fraction 0.6 on a 200 px bar touches at y 120, measured from the top.
		float y = bar.getHeight() * fraction;
		TestSupport.touch(bar, MotionEvent.ACTION_DOWN, 5, y);
		TestSupport.touch(bar, MotionEvent.ACTION_UP, 5, y);
	}

	@Test
	public void distanceBarSetsTheVisibleRangeAndHeightBarTheAltitude() {
		VerticalSeekBar range = (VerticalSeekBar) ar.findViewById(R.id.mSeekBar);
		// Lets layout finish so the bar has a height before it is touched.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(range.getHeight() > 0);
		// Range is progress times its band's km per step: 40 × 0.02 = 0.8, 60 × 0.0267 ≈ 1.6, 90 ×
		// 0.03 = 2.7, and the lowest progress, 3, gives 3 × 0.02 = 0.06.
		touch(range, 0.6f); // 40: 0.02 km per step up to 50
		assertEquals(0.8f, AR_Activity.arView.visible_range, 1e-4);
		touch(range, 0.4f); // 60: 0.0267 km per step up to 75
		assertEquals(1.6f, AR_Activity.arView.visible_range, 1e-4);
		touch(range, 0.1f); // 90: 0.03 km per step
		assertEquals(2.7f, AR_Activity.arView.visible_range, 1e-4);
		touch(range, 0.99f); // 1 is held at 3
		assertEquals(3, range.getProgress());
		assertEquals(0.06f, AR_Activity.arView.visible_range, 1e-4);

		// upDownBtn swaps the distance bar for the height bar; distanceBtn swaps them back.
		ar.findViewById(R.id.upDownBtn).performClick();
		assertEquals(View.GONE, ar.findViewById(R.id.seekBar1Layout).getVisibility());
		assertEquals(View.VISIBLE, ar.findViewById(R.id.seekBar2Layout).getVisibility());
		VerticalSeekBar height = (VerticalSeekBar) ar.findViewById(R.id.mSeekBar2);
		shadowOf(Looper.getMainLooper()).idle();
		touch(height, 0.25f); // 75 -> (75 + 1) / 50 km
		assertEquals(1.52f, AR_Activity.arView.altitude, 1e-4);
		ar.findViewById(R.id.distanceBtn).performClick();
		assertEquals(View.VISIBLE, ar.findViewById(R.id.seekBar1Layout).getVisibility());
	}

	@Test
	public void locationFixesReachTheView() {
		LocationManager lm = ar.getSystemService(LocationManager.class);
		// The fix is sent on every enabled provider, so the test passes whichever one the screen
		// listens to.
		for (String provider : lm.getProviders(true)) {
			Location fix = new Location(provider);
			fix.setLatitude(37.5665);
			fix.setLongitude(126.9779);
			fix.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(fix);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The view stores floats, and a float near 127 resolves only to about 8e-6, which is why
		// longitude gets the looser tolerance.
		assertEquals(37.5665f, OnionARView.current_latitude, 1e-5);
		assertEquals(126.9779f, OnionARView.current_longitude, 1e-4);
	}

	@Test
	public void resumingWithEveryProviderOffKeepsTheScreen() {
		LocationManager lm = ar.getSystemService(LocationManager.class);
		// With every provider disabled, a pause and resume must leave the AR screen current and
		// not finishing.
		for (String provider : lm.getAllProviders()) shadowOf(lm).setProviderEnabled(provider, false);
		group.getLocalActivityManager().dispatchPause(false);
		group.getLocalActivityManager().dispatchResume();
		assertFalse(ar.isFinishing());
		assertSame(ar, group.getLocalActivityManager().getCurrentActivity());
	}

	@Test
	public void backKeyShowsTheTabBarAgain() {
		// Back closes AR within the group: the tab bar returns, history drops to one entry and
		// goArActivity is cleared.
		ar.onBackPressed();
		assertEquals(View.VISIBLE, GlovalValue.tapFrame.getVisibility());
		assertEquals(1, group.history.size());
		assertFalse(GlovalValue.goArActivity);
	}
}
