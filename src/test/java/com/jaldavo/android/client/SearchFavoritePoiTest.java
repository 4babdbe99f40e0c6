/*
 * Robolectric tests of the search, favourites and nearby-places tabs and of the place detail they
 * open, run against the app's sample content and user SQLite databases. setUp puts the position at
 * Seoul City Hall, sets English and starts the tab activity. tab() clicks a tab-widget child and
 * stores that tab's group activity in group, and child() then waits in that group for an activity
 * registered under an id, so tab must come before child. userDb, count and userRows open the user
 * database file directly to seed rows and check what the screens wrote.
 */
package com.jaldavo.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.Utils.LanguageUtil;
import com.jaldavo.android.client.Utils.SharedPreferenceUtil;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.Activity.Favorite_Activity;
import com.jaldavo.android.client.itourseoul.Activity.MyPoi_Activity;
import com.jaldavo.android.client.itourseoul.Activity.Poi_Detail_Activity;
import com.jaldavo.android.client.itourseoul.Activity.Report_Activity;
import com.jaldavo.android.client.itourseoul.Activity.Search_Activity;
import com.jaldavo.android.client.itourseoul.Activity.Search_Result_Activity;
import com.jaldavo.android.client.itourseoul.Activity.Sns_Activity;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurGroupActivity;
import com.jaldavo.android.client.itourseoul.Tab.Tab_Main;
import com.jaldavo.android.client.vo.AppAreaListVo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Search (tab 4), favourites (tab 3), nearby places (tab 2) and the place detail they open. */
@RunWith(RobolectricTestRunner.class)
public class SearchFavoritePoiTest {
	private Tab_Main tabs;
	/**
	 * Set by each tab() call to the group of the tab clicked last; child() and openDetail look
	 * activities up in it.
	 */
	private OurGroupActivity group;

	@Before
	public void setUp() throws Exception {
		GPSUtil.current_lat = GPSUtil.SEOUL_CITI_HALL_LATITUDE;
		GPSUtil.current_lon = GPSUtil.SEOUL_CITI_HALL_LONGITUDE;
		// Set before the tabs start so the screens load English content.
		SharedPreferenceUtil.putSharedPreference(TestSupport.app(), "language", LanguageUtil.CODE_EN);
		tabs = TestSupport.startTabs();
	}

	private <T extends Activity> T tab(int index, String tag, String rootId, Class<T> type) {
		tabs.getTabWidget().getChildAt(index).performClick();
		group = (OurGroupActivity) tabs.getLocalActivityManager().getActivity(tag);
		return child(rootId, type);
	}

	private <T extends Activity> T child(String id, Class<T> type) {
		// null is never an instance, so the wait covers both an activity that has not appeared yet
		// and one of the wrong type.
		TestSupport.waitUntil(() -> type.isInstance(group.getLocalActivityManager().getActivity(id)), 3000);
		return type.cast(group.getLocalActivityManager().getActivity(id));
	}

	private static void drag(WheelView wheel, int steps, int visibleItems) {
		// One step is the wheel height divided by the visible item count, at least 1 px; a 150 px
		// wheel with 5 visible items and 2 steps drags to y = -60, and negative y moves to later
		// items.
		int y = -steps * Math.max(1, wheel.getHeight() / visibleItems);
		TestSupport.touch(wheel, MotionEvent.ACTION_DOWN, 0, 0);
		TestSupport.touch(wheel, MotionEvent.ACTION_MOVE, 0, y);
		TestSupport.touch(wheel, MotionEvent.ACTION_UP, 0, y);
	}

	/** Types word into the keyword field of the search tab, presses Enter, waits for the list. */
	private ListView keywordSearch(String word) {
		Search_Activity s = tab(4, "Search", GlovalValue.TAB_SEARCH, Search_Activity.class);
		s.findViewById(R.id.search2).performClick();
		EditText edit = (EditText) s.findViewById(R.id.searchEditText);
		edit.setText(word);
		edit.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListView list = (ListView) s.findViewById(R.id.search_list);
		// Only waits for an adapter, not for rows, so a search with no match still returns the
		// list, with zero rows.
		TestSupport.waitUntil(() -> list.getAdapter() != null, 3000);
		return list;
	}

	private Poi_Detail_Activity openDetail(ListView list, int row) {
		list.performItemClick(null, row, 0);
		Poi_Detail_Activity d = child("PoiDetail", Poi_Detail_Activity.class);
		// The detail fills its title after it starts, so the wait ends once the title has text.
		TestSupport.waitUntil(() -> ((TextView) d.findViewById(R.id.poiTitle)).length() > 0, 3000);
		return d;
	}

	private static String rowTitle(ListView list, int row) {
		// Builds a fresh row view from the adapter and strips the "☞" mark a title may carry.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.AreaTitle)).getText().toString().replace("☞", "");
	}

	private static SQLiteDatabase userDb() {
		// Opens the user database read-write each time; every caller closes it.
		return SQLiteDatabase.openDatabase(TestSupport.app().getDatabasePath("ITS2_USER.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * Returns column 0 of the first row, for COUNT(*) queries; the database is closed even when
	 * the query throws.
	 */
	private static long count(String sql, String... args) {
		SQLiteDatabase db = userDb();
		try (Cursor c = db.rawQuery(sql, args)) {
			c.moveToFirst();
			return c.getLong(0);
		} finally {
			db.close();
		}
	}

	private static void userRows(String table, int from, int to) {
		SQLiteDatabase db = userDb();
		for (int id = from; id < to; id++) {
			// Inserts ids from up to to - 1, all in 'en', to fill a table towards its limit.
			db.execSQL("INSERT INTO " + table + "(APP_CONT_ID, LANG) VALUES (?, 'en')", new Object[] { id });
		}
		db.close();
	}

	@Test
	public void themeSearchSendsTheWheelChoiceAndListsItsPlaces() {
		Search_Activity s = tab(4, "Search", GlovalValue.TAB_SEARCH, Search_Activity.class);
		View picker = s.findViewById(R.id.picker);
		WheelView left = (WheelView) picker.findViewById(R.id.LeftPicker);
		WheelView right = (WheelView) picker.findViewById(R.id.RightPicker);
		drag(right, 2, 5); // Sights: All, Palaces, Plazas
		drag(left, 1, 3); // Food: the right wheel is refilled and back on All
		assertEquals(0, right.getCurrentItem());
		s.findViewById(R.id.OkBtn).performClick();

		Search_Result_Activity r = child("SearchResult", Search_Result_Activity.class);
		Intent sent = r.getIntent();
		// The intent carries the chosen theme code as a string, and "0" for the All item and for
		// the area.
		assertEquals("2600", sent.getStringExtra("selectThemeName"));
		assertEquals("0", sent.getStringExtra("selectThemeItem"));
		assertEquals("0", sent.getStringExtra("selectArea"));
		ListView list = (ListView) r.findViewById(R.id.AreaDetailListView);
		assertTrue(list.getAdapter().getCount() > 0);
		// The detail receives the theme code as ParentID.
		assertEquals("2600", openDetail(list, 0).getIntent().getStringExtra("ParentID"));
	}

	@Test
	public void keywordSearchListsTitlesContainingTheWordAndOpensTheDetail() {
		ListView list = keywordSearch("Plaza");
		assertTrue(list.getAdapter().getCount() >= 2); // Cheonggye Plaza, Seoul Plaza
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertTrue(rowTitle(list, i).contains("Plaza"));
		}
		String first = rowTitle(list, 0);
		Poi_Detail_Activity d = openDetail(list, 0);
		assertEquals(first, ((TextView) d.findViewById(R.id.poiTitle)).getText().toString());
		// Back inside the group removes only the detail; the tab stays open and its history holds
		// a single entry, the list.
		d.onBackPressed(); // back to the list, the tab stays
		assertFalse(group.isFinishing());
		assertEquals(1, group.history.size());
	}

	@Test
	public void keywordSearchWithNoMatchShowsTheEmptyView() {
		ListView list = keywordSearch("Nowhere");
		assertEquals(0, list.getAdapter().getCount());
		// The empty view is found through the list's parent, not the list.
		assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.emptyView).getVisibility());
	}

	@Test
	public void favouritesListBookmarksAndVisitsAndOpenTheDetail() {
		Favorite_Activity f = tab(3, "Favorite", GlovalValue.TAB_FAVORITE, Favorite_Activity.class);
		ListView list = (ListView) f.findViewById(R.id.favoriteList);
		// The tab first lists bookmarks: one English row for place 102.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1, 3000);
		assertEquals("102", ((AppAreaListVo) list.getAdapter().getItem(0)).getAppContId());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the reload's worker part runs at once
		f.findViewById(R.id.visit).performClick();
		// the shown rows stay until the new list is bound on the UI thread
		assertEquals("102", ((AppAreaListVo) list.getAdapter().getItem(0)).getAppContId());
		// The visited list replaces it once bound, and the wait polls for place 101.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1
				&& "101".equals(((AppAreaListVo) list.getAdapter().getItem(0)).getAppContId()), 3000);
		assertEquals("101", openDetail(list, 0).getIntent().getStringExtra("contId"));
	}

	@Test
	public void deleteAsksThenRemovesTheBookmarkAndReloads() {
		Favorite_Activity f = tab(3, "Favorite", GlovalValue.TAB_FAVORITE, Favorite_Activity.class);
		ListView list = (ListView) f.findViewById(R.id.favoriteList);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1, 3000);
		f.findViewById(R.id.EditBtn).performClick();
		// In edit mode each row's view shows a delete button.
		View del = list.getAdapter().getView(0, null, list).findViewById(R.id.list_del_btn);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		// Still one bookmark: nothing is deleted until the dialog is confirmed.
		assertEquals(1, count("SELECT COUNT(*) FROM TBL_APP_BOOKMARK WHERE LANG = 'en'"));
		TestSupport.clickDialog(R.string.favorite_delete, AlertDialog.BUTTON_NEGATIVE); // the button labelled OK
		assertEquals(0, count("SELECT COUNT(*) FROM TBL_APP_BOOKMARK WHERE LANG = 'en'"));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void nearbyPlacesAreListedByDistanceAndSortByTitle() throws Exception {
		// GPS is on, so the nearby tab lists places around the current position.
		TestSupport.gps(true);
		MyPoi_Activity m = tab(2, "MyPoi", GlovalValue.TAB_MY_POI, MyPoi_Activity.class);
		ListView list = (ListView) m.findViewById(R.id.AreaDetailListView);
		TestSupport.waitUntil(() -> list.getAdapter() != null, 3000);
		// The static list the tab filled; the checks read it directly.
		ArrayList<AppAreaListVo> places = MyPoi_Activity.areaList;
		assertTrue(places.size() > 1);
		for (int i = 1; i < places.size(); i++) {
			assertTrue(places.get(i - 1).getAreaDistance() <= places.get(i).getAreaDistance());
		}
		// The first place with theme top id 2800 must show its grade view.
		int museum = places.indexOf(places.stream().filter(p -> "2800".equals(p.getAppThemeTopId())).findFirst().get());
		assertEquals(View.VISIBLE, list.getAdapter().getView(museum, null, list).findViewById(R.id.AreaGrade).getVisibility());
		// The search3 button re-sorts the same list by title, which the loop checks in place.
		m.findViewById(R.id.search3).performClick();
		for (int i = 1; i < places.size(); i++) {
			assertTrue(places.get(i - 1).getAppContTitle().compareTo(places.get(i).getAppContTitle()) <= 0);
		}
		// A file named "th_" plus the first place's image path in the thumbnails folder becomes
		// that row's icon; the copied PNG's decoded width must match the icon's width.
		File thumbnail = new File(GlovalValue.thumnailsPath, "th_" + places.get(0).getAppContImgPath());
		thumbnail.getParentFile().mkdirs();
		Files.copy(new File("src/main/res/drawable/taxiinfo.png").toPath(), thumbnail.toPath(), StandardCopyOption.REPLACE_EXISTING);
		ImageView icon = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.AreaIcon);
		assertEquals(BitmapFactory.decodeFile(thumbnail.getPath()).getWidth(), icon.getDrawable().getIntrinsicWidth());
		thumbnail.delete(); // the place's detail of another test shows no thumbnail
		assertEquals(places.get(0).getAppContId(), openDetail(list, 0).getIntent().getStringExtra("contId"));
	}

	@Test
	public void nearbyPlacesLieWithinTheBoxAroundTheUserOrCityHallWhenFarAway() {
		TestSupport.gps(true);
		GPSUtil.current_lat = 37.5637; // Myeongdong: Jeongdong Theater (126.9728) is beyond 0.009° west
		GPSUtil.current_lon = 126.9826;
		MyPoi_Activity m = tab(2, "MyPoi", GlovalValue.TAB_MY_POI, MyPoi_Activity.class);
		ListView list = (ListView) m.findViewById(R.id.AreaDetailListView);
		TestSupport.waitUntil(() -> list.getAdapter() != null, 3000);
		// Place 105 lies within the box around Myeongdong, and 107 does not.
		assertTrue(MyPoi_Activity.areaList.stream().anyMatch(v -> "105".equals(v.getAppContId())));
		assertFalse(MyPoi_Activity.areaList.stream().anyMatch(v -> "107".equals(v.getAppContId())));

		GPSUtil.current_lat = 35.1796; // Busan, over 20 km away
		GPSUtil.current_lon = 129.0756;
		// Clicking the tab again reloads the nearby places for the new position.
		tabs.getTabWidget().getChildAt(2).performClick();
		TestSupport.waitUntil(() -> MyPoi_Activity.areaList.stream().anyMatch(v -> "107".equals(v.getAppContId())), 3000);
		// From that far away the position is reset to City Hall, whose box holds place 107.
		assertEquals(GPSUtil.SEOUL_CITI_HALL_LATITUDE, GPSUtil.current_lat, 0);
		assertTrue(MyPoi_Activity.areaList.stream().anyMatch(v -> "107".equals(v.getAppContId())));

		GPSUtil.current_lat = 37.4979; // Gangnam, within 20 km: no place in its box
		GPSUtil.current_lon = 127.0276;
		ListView none = (ListView) tab(2, "MyPoi", GlovalValue.TAB_MY_POI, MyPoi_Activity.class).findViewById(R.id.AreaDetailListView);
		TestSupport.waitUntil(() -> MyPoi_Activity.areaList.isEmpty(), 3000);
		// An empty result shows one disabled row with the not-found text.
		assertEquals(m.getString(R.string.notFoundResult), rowTitle(none, 0));
		assertFalse(none.getAdapter().isEnabled(0));
	}

	@Test
	public void detailShowsThePlaceRecordsTheVisitAndOpensReportAndShare() {
		// On a mobile network the voice URL carries network=3g, and sharing asks first.
		TestSupport.mobile();
		Poi_Detail_Activity d = openDetail(keywordSearch("Deoksugung"), 0);
		assertEquals("Deoksugung Palace", ((TextView) d.findViewById(R.id.poiTitle)).getText().toString());
		assertEquals("99 Sejong-daero, Jung-gu", ((TextView) d.findViewById(R.id.address)).getText().toString());
		assertTrue(((TextView) d.findViewById(R.id.subway)).getText().toString().contains("Line 1 City Hall Exit 2"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.empty_Thumnail).getVisibility());
		String voice = shadowOf((WebView) d.findViewById(R.id.voicePlayer)).getLastLoadedUrl();
		assertTrue(voice, voice.endsWith("/ITS20/communicate/vodPlayer.jsp?cont_id=102&lang=en&network=3g"));
		// Opening the detail recorded one visit for place 102 in 'en'.
		assertEquals(1, count("SELECT COUNT(*) FROM TBL_APP_VISITE WHERE APP_CONT_ID = 102 AND LANG = 'en'"));

		d.findViewById(R.id.twitterBtn).performClick();
		// Sharing off wifi shows the update_not_wifi dialog, and the positive button goes on to
		// the share screen.
		TestSupport.clickDialog(R.string.update_not_wifi, AlertDialog.BUTTON_POSITIVE);
		Intent share = shadowOf(TestSupport.app()).getNextStartedActivity();
		assertEquals(Sns_Activity.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getStringExtra(GlovalValue.snsAddr).endsWith("&cont_id=102&locale=en&cmd=twitter"));
		Sns_Activity sns = Robolectric.buildActivity(Sns_Activity.class, share).setup().get();
		assertEquals(share.getStringExtra(GlovalValue.snsAddr), shadowOf((WebView) sns.findViewById(R.id.snsWebView)).getLastLoadedUrl());

		d.findViewById(R.id.reportBtn).performClick();
		// Report opens as another child of the same group, while the detail stays alive and
		// registered.
		child("Report", Report_Activity.class);
		assertFalse(d.isDestroyed());
		assertSame(d, group.getLocalActivityManager().getActivity("PoiDetail"));
	}

	@Test
	public void callOnAPlaceWithoutPhoneSaysThereIsNone() {
		// Changes the content database so Seoul Plaza, place 101, has no phone number.
		TestSupport.content("UPDATE TBL_APP_CONT SET APP_CONT_TEL = NULL WHERE APP_CONT_ID = 101");
		Poi_Detail_Activity d = openDetail(keywordSearch("Seoul Plaza"), 0);
		d.findViewById(R.id.telBtn).performClick();
		assertEquals(d.getString(R.string.notTel), TestSupport.dialogMessage());
	}

	@Test
	public void bookmarkAsksFirstAndStopsAtTwenty() {
		userRows("TBL_APP_BOOKMARK", 1, 15); // 5 sample rows + 14 = 19
		Poi_Detail_Activity d = openDetail(keywordSearch("Seoul Plaza"), 0);
		d.findViewById(R.id.favoriteBtn).performClick();
		TestSupport.clickDialog(R.string.favorite_confirm, AlertDialog.BUTTON_POSITIVE);
		// After confirming, place 101 is bookmarked once, which brings the total to 20.
		assertEquals(1, count("SELECT COUNT(*) FROM TBL_APP_BOOKMARK WHERE APP_CONT_ID = 101 AND LANG = 'en'"));

		d.findViewById(R.id.favoriteBtn).performClick();
		// A further add at 20 shows favorite_max and inserts nothing.
		assertEquals(d.getString(R.string.favorite_max), TestSupport.dialogMessage());
		assertEquals(20, count("SELECT COUNT(*) FROM TBL_APP_BOOKMARK"));
	}

	@Test
	public void visitsKeepFiftyDroppingTheOldest() {
		userRows("TBL_APP_VISITE", 1000, 1045); // 5 sample rows + 45 = 50
		openDetail(keywordSearch("Museum"), 0);
		// Opening one more detail leaves 50 rows, so one row is dropped for the new visit.
		assertEquals(50, count("SELECT COUNT(*) FROM TBL_APP_VISITE"));
		// The 'kr' sample row for place 101 is gone, and the new row for place 103 in 'en' is
		// there.
		assertEquals(0, count("SELECT COUNT(*) FROM TBL_APP_VISITE WHERE APP_CONT_ID = 101 AND LANG = 'kr'"));
		assertEquals(1, count("SELECT COUNT(*) FROM TBL_APP_VISITE WHERE APP_CONT_ID = 103 AND LANG = 'en'"));
	}
}
