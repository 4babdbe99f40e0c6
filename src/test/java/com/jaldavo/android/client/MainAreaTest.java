/*
 * Drives the main tab of the tab host through Robolectric: taps theme icons, list rows and
 * buttons, then checks which screen comes to the top, the extras of its intent and the rows it
 * lists. Every test starts from the state start() builds: GPS off with a fixed current position,
 * English as the language, a device id, the tabs opened, Main_Activity on top of the main group
 * and the record of started activities emptied. Screens inside a tab are reached through the
 * group's LocalActivityManager (top, screen), while screens started outside the tabs are seen only
 * as recorded intents (startedIntent). Rows are read by asking each list's adapter for every row
 * view, after waiting up to five seconds for the adapter, because some lists load on another
 * thread. Expected ids, titles and counts come from the app's its2.sqlite content, so changes to
 * that data change these tests.
 */
package com.jaldavo.android.client;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.jaldavo.android.client.TestSupport.app;
import static com.jaldavo.android.client.TestSupport.clickDialog;
import static com.jaldavo.android.client.TestSupport.tapRow;
import static com.jaldavo.android.client.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldavo.android.client.Utils.GPSUtil;
import com.jaldavo.android.client.Utils.LanguageUtil;
import com.jaldavo.android.client.Utils.SharedPreferenceUtil;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.Activity.Area_Activity;
import com.jaldavo.android.client.itourseoul.Activity.Area_List_Activity;
import com.jaldavo.android.client.itourseoul.Activity.ITS_Detail_WebView;
import com.jaldavo.android.client.itourseoul.Activity.ImageListView_Activity;
import com.jaldavo.android.client.itourseoul.Activity.Main_Activity;
import com.jaldavo.android.client.itourseoul.Activity.Poi_Detail_Activity;
import com.jaldavo.android.client.itourseoul.Activity.RouteBrowser;
import com.jaldavo.android.client.itourseoul.Activity.SeoulMap_Activity;
import com.jaldavo.android.client.itourseoul.Activity.SubWay_Activity;
import com.jaldavo.android.client.itourseoul.Activity.TextList_Activity;
import com.jaldavo.android.client.itourseoul.Info.ITS_SeoulTaxiGuide;
import com.jaldavo.android.client.itourseoul.Info.ITS_TransDownloads;
import com.jaldavo.android.client.itourseoul.Info.ITS_info;
import com.jaldavo.android.client.itourseoul.Info.PR_Image;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurGroupActivity;
import com.jaldavo.android.client.itourseoul.Tab.Tab_Main;
import com.jaldavo.android.client.itourseoul.redirectActivity;
import com.jaldavo.android.client.itourseoul.themeUrlQuery.WebViewUseUrl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.SvcLogStub;

@RunWith(RobolectricTestRunner.class)
public class MainAreaTest {
	/**
	 * The tab host activity; languageChange and titleOrderKeptAfterACategoryChange replace it when
	 * they restart the tabs.
	 */
	Tab_Main tabs;
	/**
	 * The group activity hosting the "Main" tab; it must be reassigned whenever tabs is, or taps
	 * go to the closed tabs.
	 */
	OurGroupActivity main;

	@Before
	public void start() throws Exception {
		// GPS is off but GPSUtil's current position is still set, so distance code always has a
		// position.
		gps(false);
		SharedPreferenceUtil.putSharedPreference(app(), LanguageUtil.SHARED_LAN_KEY, LanguageUtil.CODE_EN);
		// Gives the shadow TelephonyManager a device id, so code that reads one gets a value
		// instead of nothing.
		shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
		tabs = TestSupport.startTabs();
		main = (OurGroupActivity) tabs.getLocalActivityManager().getActivity("Main");
		// Tests call top both to get the main group's current screen as class c and, by the call
		// alone, to check that a tap opened c.
		top(Main_Activity.class);
		// Drains whatever the start-up started, so each test's startedIntent calls see only what
		// the test itself caused.
		startedIntent();
	}

	static void gps(boolean on) {
		TestSupport.gps(on);
		GPSUtil.current_lat = 37.5657;
		GPSUtil.current_lon = 126.9780;
	}

	<T extends Activity> T top(Class<T> c) {
		// The lookup goes through the main group, so screens started in other tabs are not found
		// here.
		return TestSupport.top(main, c);
	}

	/** The latest activity started with startActivity (not inside a tab); empties the record. */
	static Intent startedIntent() {
		// Only the first intent popped is returned; the later pops exist to empty the record, so
		// the next call sees only newer starts.
		Intent last = null;
		for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null;)
			if (last == null) last = i;
		return last;
	}

	/** A screen the main tab's group started under id (it stays alive under later screens). */
	Activity screen(String id) {
		// LocalActivityManager.getActivity gives null for an id the group never started, and the
		// later click or findViewById then fails with a NullPointerException.
		return main.getLocalActivityManager().getActivity(id);
	}

	/**
	 * Reads the distance column as numbers: "1.2 km" becomes 1.2, rows with empty distance text
	 * are skipped, and any other format makes parseDouble throw, failing the test.
	 */
	static List<Double> km(Activity a, int listId, int distanceId) {
		List<Double> r = new ArrayList<Double>();
		for (String d : column(a, listId, distanceId))
			if (!d.isEmpty()) r.add(Double.parseDouble(d.replace(" km", "")));
		return r;
	}

	/**
	 * Ties pass, since the order is not strict; empty and one-element lists pass too, and a
	 * failure message shows the whole list.
	 */
	static void assertAscending(List<Double> v) {
		for (int i = 1; i < v.size(); i++)
			assertTrue(v.toString(), v.get(i - 1) <= v.get(i));
	}

	/**
	 * Theme icons are tapped on the screen the main group keeps under GlovalValue.TAB_MAIN,
	 * whichever screen is on top at that moment.
	 */
	void tapTheme(String themeId) {
		TestSupport.tapTheme(screen(GlovalValue.TAB_MAIN), themeId);
	}

	/**
	 * Throws ClassCastException if id is not a TextView, and NullPointerException if the row has
	 * no such view.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static List<String> column(Activity a, int listId, int textId) {
		// Fails the test through assertTrue if the list has no adapter after 5000 ms.
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		assertTrue(waitUntil(() -> list.getAdapter() != null, 5000));
		List<String> r = new ArrayList<String>();
		// Each row is built fresh with getView(i, null, list), so every row is read, not just the
		// ones laid out on screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			r.add(text(((ListAdapter) list.getAdapter()).getView(i, null, (ViewGroup) list), textId).replace("☞", "")); // long titles
		return r;
	}

	static void click(Activity a, int id) {
		// performClick runs the listener at once, so whatever it starts has been recorded when
		// this returns.
		a.findViewById(id).performClick();
	}

	/** Five tabs; tab 1 offers the help line call, tab 2 with GPS off asks first; Back on a root asks. */
	@Test
	public void tabScreen() {
		assertEquals(5, tabs.getTabWidget().getTabCount());
		// Tab 1 does not switch tabs; it only shows the call dialog, and the positive button
		// starts an ACTION_CALL intent outside the tabs.
		tabs.getTabWidget().getChildAt(1).performClick();
		clickDialog(R.string.call_dasan, BUTTON_POSITIVE);
		Intent call = startedIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+82-2-120", call.getDataString());
		assertEquals(0, tabs.getTabHost().getCurrentTab());

		// GPS is off since start(), so tab 2 stays on tab 0 until its dialog is confirmed.
		tabs.getTabWidget().getChildAt(2).performClick();
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		clickDialog(R.string.gpsPopupMyPoi, BUTTON_POSITIVE);
		assertEquals(2, tabs.getTabHost().getCurrentTab());

		tabs.getTabWidget().getChildAt(0).performClick();
		// Back on Main_Activity, the root of its group, asks first; confirming finishes the whole
		// Tab_Main, not just the group.
		top(Main_Activity.class).onBackPressed();
		clickDialog(R.string.finishPopup, BUTTON_POSITIVE);
		assertTrue(tabs.isFinishing());
	}

	/** The grid holds the shown top themes of the language; a tap routes by theme id. */
	@Test
	public void mainGridRoutes() {
		// Opens the database file the app reads and counts themes with LANG en, depth 1 and state
		// 1; the grid must hold exactly that many icons.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("its2.sqlite").getPath(), null, 0);
		long shown = DatabaseUtils.longForQuery(db,
				"SELECT COUNT(*) FROM TBL_APP_THEME WHERE LANG = 'en' AND APP_THEME_DEPTH = 1 AND APP_THEME_STATE = 1", null);
		db.close();
		AdapterView<?> grid = (AdapterView<?>) top(Main_Activity.class).findViewById(R.id.mainIconGrid);
		assertTrue(waitUntil(() -> grid.getAdapter() != null, 5000));
		assertEquals(shown, grid.getAdapter().getCount());
		tapTheme("3500");
		top(Area_Activity.class);
	}

	/** The routing rules of Main_Activity's icon taps and preBtn. */
	@Test
	public void mainRoutingRules() {
		// 3300 skips the sub-theme list, so ParentID and ThemeID both carry 3300.
		tapTheme("3300");
		Intent i = top(ImageListView_Activity.class).getIntent();
		assertEquals("3300", i.getStringExtra("ParentID"));
		assertEquals("3300", i.getStringExtra("ThemeID"));
		tapTheme("2200"); // has a shown child theme
		assertEquals("2200", top(TextList_Activity.class).getIntent().getStringExtra("ThemeID"));
		tapTheme("3700");
		top(ITS_TransDownloads.class);
		tapTheme("3800");
		top(ITS_SeoulTaxiGuide.class);

		// 3400 asks before it dials, and the positive button starts the call intent.
		tapTheme("3400");
		clickDialog(R.string.call_dasan, BUTTON_POSITIVE);
		assertEquals("tel:+82-2-120", startedIntent().getDataString());
		// 3600 starts nothing until the reservation dialog is confirmed; the url extra is set only
		// by the confirmed start.
		tapTheme("3600");
		assertEquals(null, startedIntent());
		clickDialog(R.string.reservation_popup_msg, BUTTON_POSITIVE);
		assertEquals("http://ticket.visitseoul.net/uPortal/Mobile/index.asp?Lang=G2001&m=1003001012001&p=12",
				startedIntent().getStringExtra("url"));
		// 3900 starts the web page screen directly, outside the tabs, with its address in the url
		// extra.
		tapTheme("3900");
		Intent web = startedIntent();
		assertEquals(ITS_Detail_WebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://ticket.visitseoul.net/uPortal/Mobile/index.asp?Lang=G2001", web.getStringExtra("url"));
		// Building the recorded intent into an activity checks that the page really loads the url
		// extra and nothing else.
		ITS_Detail_WebView page = Robolectric.buildActivity(ITS_Detail_WebView.class, web).setup().get();
		// The WebView is the first child of the content frame, i.e. the screen's whole content
		// view.
		WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(web.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());

		// preBtn on the main screen opens ITS_info and hides GlovalValue.tapFrame, the shared
		// frame holding the tabs.
		click(screen(GlovalValue.TAB_MAIN), R.id.preBtn);
		top(ITS_info.class);
		assertEquals(View.GONE, GlovalValue.tapFrame.getVisibility());
	}

	/** A language button saves the language, closes the tabs and reopens them in it. */
	@Test
	public void languageChange() {
		Main_Activity m = top(Main_Activity.class);
		click(m, R.id.changeLanguageBtn);
		assertEquals(View.VISIBLE, m.findViewById(R.id.changeLangLayout).getVisibility());
		// korBtn saves the language, finishes the tabs and starts redirectActivity.
		click(m, R.id.korBtn);
		// on a device the screens share the application's resources, whose locale the app reads
		app().getResources().updateConfiguration(m.getBaseContext().getResources().getConfiguration(), null);
		// The language is stored as an int under SHARED_LAN_KEY; -1 is the value the read returns
		// when nothing was stored.
		assertEquals(LanguageUtil.CODE_KR, SharedPreferenceUtil.getIntSharedPreference(app(), LanguageUtil.SHARED_LAN_KEY, -1));
		assertTrue(tabs.isFinishing());
		Intent redirect = startedIntent();
		assertEquals(redirectActivity.class.getName(), redirect.getComponent().getClassName());
		// Building the redirect screen is what starts Tab_Main again; the next line pops that
		// start from the record.
		Robolectric.buildActivity(redirectActivity.class, redirect).setup();
		tabs = Robolectric.buildActivity(Tab_Main.class, startedIntent()).setup().get();
		// Without this reassignment tapTheme would still tap the finished group.
		main = (OurGroupActivity) tabs.getLocalActivityManager().getActivity("Main");
		tapTheme("2500");
		// The first sub-theme of 2500 now shows its Korean title instead of "Palaces".
		assertEquals("고궁", column(top(TextList_Activity.class), R.id.list, R.id.maincontent).get(0));
	}

	/** A theme's shown children; a row opens its list, a web theme its page. */
	@Test
	public void subThemeList() {
		// 2500's shown children are two rows; row 1 opens its place list with ParentID 2500, the
		// child's ThemeID and the row's title as areaTitle.
		tapTheme("2500");
		TextList_Activity list = top(TextList_Activity.class);
		assertEquals(List.of("Palaces", "Plazas"), column(list, R.id.list, R.id.maincontent));
		tapRow(list, R.id.list, 1);
		Intent i = top(ImageListView_Activity.class).getIntent();
		assertEquals("2500", i.getStringExtra("ParentID"));
		assertEquals("2502", i.getStringExtra("ThemeID"));
		assertEquals("Plazas", i.getStringExtra("areaTitle"));

		// 2300's first child is a web theme, so its row starts the page screen outside the tabs
		// with the address WebViewUseUrl gives for 2301.
		tapTheme("2300");
		tapRow(top(TextList_Activity.class), R.id.list, 0);
		Intent web = startedIntent();
		assertEquals(ITS_Detail_WebView.class.getName(), web.getComponent().getClassName());
		assertEquals(new WebViewUseUrl().getUrl("2301"), web.getStringExtra("url"));
	}

	/**
	 * Shared path to the Plazas place list: theme 2500, then row 1, then a wait of up to five
	 * seconds for the list's adapter.
	 */
	ImageListView_Activity plazas() {
		tapTheme("2500");
		tapRow(top(TextList_Activity.class), R.id.list, 1);
		ImageListView_Activity l = top(ImageListView_Activity.class);
		assertTrue(waitUntil(() -> ((AdapterView<?>) l.findViewById(R.id.AreaDetailListView)).getAdapter() != null, 5000));
		return l;
	}

	/** Taps row p of the list and returns the contId the opened screen got. */
	String open(ImageListView_Activity l, int p, Class<? extends Activity> screen) {
		// Fails if row p opened a screen of any class other than screen.
		tapRow(l, R.id.AreaDetailListView, p);
		return top(screen).getIntent().getStringExtra("contId");
	}

	/** A theme's places; rows open details or the PR image; 3300's extra rows; 2401's subway map. */
	@Test
	public void themePlaceList() {
		// Rows of different types open different screens: a place row opens Poi_Detail_Activity,
		// the festival row opens PR_Image, each with its own contId.
		ImageListView_Activity l = plazas();
		assertEquals(List.of("Cheonggye Plaza", "Plaza festival", "Seoul Plaza"), column(l, R.id.AreaDetailListView, R.id.AreaTitle));
		assertEquals("104", open(l, 0, Poi_Detail_Activity.class));
		assertEquals("202", open(l, 1, PR_Image.class));

		// 3300's screen has a bestFood button that opens a new ImageListView_Activity for child
		// theme 3301; top now returns that new screen.
		tapTheme("3300");
		click(top(ImageListView_Activity.class), R.id.bestFood);
		Intent food = top(ImageListView_Activity.class).getIntent();
		assertEquals("3301", food.getStringExtra("ThemeID"));

		// On the list of 2400's first sub-theme, categoryBtn opens SubWay_Activity instead of the
		// category filter.
		tapTheme("2400");
		tapRow(top(TextList_Activity.class), R.id.list, 0);
		click(top(ImageListView_Activity.class), R.id.categoryBtn);
		top(SubWay_Activity.class);
	}

	/** The first row of the place list that the theme's first sub-theme opens. */
	View firstPlaceRow(String themeId) {
		// The first sub-theme must list at least one place, or the wait below fails after five
		// seconds.
		tapTheme(themeId);
		tapRow(top(TextList_Activity.class), R.id.list, 0);
		AdapterView<?> list = (AdapterView<?>) top(ImageListView_Activity.class).findViewById(R.id.AreaDetailListView);
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000));
		// The row view comes straight from the adapter, so its buttons carry the adapter's
		// listeners without being on screen.
		return ((ListAdapter) list.getAdapter()).getView(0, null, (ViewGroup) list);
	}

	/** List type 2 (parent 2400): the call button dials the place, the map button routes from here to it. */
	@Test
	public void callAndMapButtons() {
		// GPS is on and a position is set, so the route intent can carry that position as baseLat
		// and baseLng.
		gps(true);
		GPSUtil.current_lat = 37.56;
		GPSUtil.current_lon = 126.97;
		View row = firstPlaceRow("2400");
		row.findViewById(R.id.callBtn).performClick();
		assertEquals("tel:1577-1234", startedIntent().getDataString());
		row.findViewById(R.id.mapBtn).performClick();
		Intent route = startedIntent();
		assertEquals(RouteBrowser.class.getName(), route.getComponent().getClassName());
		// The map button routes from the current position, so the route's base is exactly the
		// values set above.
		assertEquals(37.56, route.getDoubleExtra("baseLat", 0), 1e-9);
		assertEquals(126.97, route.getDoubleExtra("baseLng", 0), 1e-9);
	}

	/** A place that lacks one of its coordinates gets no map button. */
	@Test
	public void noMapButtonWithoutBothCoordinates() {
		// Clears one coordinate of place 108; the title check below confirms that place is the
		// first row.
		TestSupport.content("UPDATE TBL_APP_CONT SET APP_CONT_Y = NULL WHERE APP_CONT_ID = 108");
		View row = firstPlaceRow("2400");
		assertEquals("City Hall Station", text(row, R.id.AreaTitle).replace("☞", ""));
		assertEquals(View.GONE, row.findViewById(R.id.mapBtn).getVisibility());
	}

	/** Sorts of the theme list: after the title order a row opens the item it shows (type and id). */
	@Test
	public void themeListSorts() {
		ImageListView_Activity l = plazas();
		click(l, R.id.search3);
		assertEquals(List.of("Plaza festival", "Cheonggye Plaza", "Seoul Plaza"), column(l, R.id.AreaDetailListView, R.id.AreaTitle));
		// After the reorder, row 0 must open the item it now shows (202, PR_Image), so a tap is
		// mapped through the sorted data, not the old order.
		assertEquals("202", open(l, 0, PR_Image.class));
		assertEquals("104", open(l, 1, Poi_Detail_Activity.class));
		gps(true);
		// Distance order needs GPS on; every listed row must then be no farther than the next.
		click(l, R.id.search2);
		assertAscending(km(l, R.id.AreaDetailListView, R.id.AreaDistance));
		click(l, R.id.search1); // themes under 2500 order by count (the grade number), ascending
		assertEquals(List.of("Plaza festival", "Cheonggye Plaza", "Seoul Plaza"), column(l, R.id.AreaDetailListView, R.id.AreaTitle));
	}

	/** In title order, a category change lists the new themes' places and a row opens the one it shows. */
	@Test
	public void titleOrderedThemeListAfterACategoryChange() {
		ImageListView_Activity l = plazas();
		click(l, R.id.search3);
		click(l, R.id.categoryBtn);
		tapRow(l, R.id.categoryListView, 1); // Palaces joins Plazas
		click(l, R.id.backBtn);
		// The list reloads after Back, so the test waits up to five seconds for the new place to
		// appear.
		assertTrue(waitUntil(() -> column(l, R.id.AreaDetailListView, R.id.AreaTitle).contains("Deoksugung Palace"), 5000));
		// Opens the row by the index of its title, which checks the mapping from position to item
		// after both the sort and the filter.
		assertEquals("102", open(l, column(l, R.id.AreaDetailListView, R.id.AreaTitle).indexOf("Deoksugung Palace"), Poi_Detail_Activity.class));
	}

	/** Rows of the graded themes (2600, 2800) show the grade icon. */
	@Test
	public void gradedThemeRowsShowTheirGrade() {
		// 2800's first place row must show the grade icon; firstPlaceRow builds the row from the
		// adapter.
		View row = firstPlaceRow("2800");
		assertEquals(View.VISIBLE, row.findViewById(R.id.AreaGrade).getVisibility());
	}

	/** Category filter of the theme list: Back applies the checked sub-themes. */
	@Test
	public void themeCategoryFilter() {
		ImageListView_Activity l = plazas();
		click(l, R.id.categoryBtn);
		// The filter panel lists "All" first and then the sub-themes of 2500; Plazas starts
		// checked, since its places are already listed.
		assertEquals(View.VISIBLE, l.findViewById(R.id.category).getVisibility());
		assertEquals(List.of("All", "Palaces", "Plazas"), column(l, R.id.categoryListView, R.id.categoryName));
		tapRow(l, R.id.categoryListView, 1); // Palaces joins Plazas
		click(l, R.id.backBtn);
		assertTrue(waitUntil(() -> column(l, R.id.AreaDetailListView, R.id.AreaTitle).contains("Deoksugung Palace"), 5000));
		// Three Plazas places plus the one Palaces place make four rows.
		assertEquals(4, column(l, R.id.AreaDetailListView, R.id.AreaTitle).size());
		click(l, R.id.categoryBtn);
		// With some but not all rows checked, tapping "All" checks every row, including 0 and 2.
		tapRow(l, R.id.categoryListView, 0); // All: everything
		ListView cat = (ListView) l.findViewById(R.id.categoryListView);
		assertTrue(cat.isItemChecked(0) && cat.isItemChecked(2));
		// A second tap on "All" unchecks every row, and Back with nothing checked empties the
		// place list.
		tapRow(l, R.id.categoryListView, 0); // and nothing
		click(l, R.id.backBtn);
		assertTrue(waitUntil(() -> column(l, R.id.AreaDetailListView, R.id.AreaTitle).isEmpty(), 5000));
	}

	Area_List_Activity firstArea() {
		// 3500 opens the areas screen, which must list three areas before row 0 is opened.
		tapTheme("3500");
		Area_Activity areas = top(Area_Activity.class);
		assertEquals(3, column(areas, R.id.AreaListView, R.id.AreaTitle).size());
		tapRow(areas, R.id.AreaListView, 0);
		Area_List_Activity l = top(Area_List_Activity.class);
		column(l, R.id.AreaDetailListView, R.id.AreaTitle); // loaded on its own thread
		return l;
	}

	/** Areas; a row opens its places; a place opens its detail; MapViewBtn opens the map image. */
	@Test
	public void areasAndTheirPlaces() {
		Area_List_Activity l = firstArea();
		// The area list gets its areaID extra as the string form of the id of the first entry of
		// Area_Activity's static AreaList.
		assertEquals(String.valueOf(Area_Activity.AreaList.get(0).getAreaId()), l.getIntent().getStringExtra("areaID"));
		List<String> places = column(l, R.id.AreaDetailListView, R.id.AreaTitle);
		// The places are filtered to the chosen area: a place in another area must be missing.
		assertTrue(places.contains("Seoul Plaza") && !places.contains("Myeongdong Street"));
		tapRow(l, R.id.AreaDetailListView, places.indexOf("Seoul Plaza"));
		assertEquals("101", top(Poi_Detail_Activity.class).getIntent().getStringExtra("contId"));
		// The areas screen stays alive in the group under "TEXT_LIST" while the detail is on top,
		// and its map button still opens SeoulMap_Activity.
		click(screen("TEXT_LIST"), R.id.MapViewBtn);
		top(SeoulMap_Activity.class);
	}

	/** Sorts and category filter of the area's places. */
	@Test
	public void areaSortsAndCategories() {
		gps(true);
		Area_List_Activity l = firstArea();
		// With GPS on, the area's places start in distance order.
		assertAscending(km(l, R.id.AreaDetailListView, R.id.AreaDistance));
		click(l, R.id.search3);
		List<String> byTitle = column(l, R.id.AreaDetailListView, R.id.AreaTitle);
		// The row is found by title in the new order, so the tap checks that the position maps to
		// the place now shown there.
		tapRow(l, R.id.AreaDetailListView, byTitle.indexOf("Seoul Plaza"));
		assertEquals("101", top(Poi_Detail_Activity.class).getIntent().getStringExtra("contId"));
		click(l, R.id.search1);
		List<String> byGrade = column(l, R.id.AreaDetailListView, R.id.AreaTitle);
		assertTrue(byGrade.indexOf("Seoul Plaza") < byGrade.indexOf("City Hall Station")); // grade 5 before 3

		click(l, R.id.categoryBtn);
		List<String> cats = column(l, R.id.categoryListView, R.id.categoryName);
		// All categories start checked, so tapping row 0 ("All") unchecks them all, leaving only
		// Food after the next tap.
		tapRow(l, R.id.categoryListView, 0); // none
		tapRow(l, R.id.categoryListView, cats.indexOf("Food"));
		click(l, R.id.backBtn);
		// The result of this wait is not checked here; the next assertion fails if the list never
		// became that single place.
		waitUntil(() -> column(l, R.id.AreaDetailListView, R.id.AreaTitle).equals(List.of("Bugeo-guk House")), 5000);
		assertEquals(List.of("Bugeo-guk House"), column(l, R.id.AreaDetailListView, R.id.AreaTitle));
	}

	/** In title order, a category change keeps the order and a row opens the place it shows. */
	@Test
	public void titleOrderKeptAfterACategoryChange() throws Exception {
		// Restarts the tabs in Korean; main must be reassigned so firstArea taps the new group.
		SharedPreferenceUtil.putSharedPreference(app(), LanguageUtil.SHARED_LAN_KEY, LanguageUtil.CODE_KR);
		tabs = TestSupport.startTabs();
		main = (OurGroupActivity) tabs.getLocalActivityManager().getActivity("Main");
		Area_List_Activity l = firstArea();
		click(l, R.id.search3);
		String first = column(l, R.id.AreaDetailListView, R.id.AreaTitle).get(0);
		click(l, R.id.categoryBtn);
		click(l, R.id.backBtn);
		// Back hides the category panel once the list has reloaded, so the wait ends with the
		// reloaded list in place.
		assertTrue(waitUntil(() -> l.findViewById(R.id.category).getVisibility() == View.GONE, 5000));
		assertEquals(first, column(l, R.id.AreaDetailListView, R.id.AreaTitle).get(0));
		tapRow(l, R.id.AreaDetailListView, 0);
		// The opened detail's contTitle must equal the title shown in row 0, so a row opens the
		// place it shows.
		assertEquals(first, top(Poi_Detail_Activity.class).getIntent().getStringExtra("contTitle"));
	}

	/** A tap on a district box shows its tip; the tip opens that area's places. */
	@Test
	public void seoulMapImage() {
		tapTheme("3500");
		Area_Activity areas = top(Area_Activity.class);
		// Waits until the areas list has its adapter before the map button is pressed.
		column(areas, R.id.AreaListView, R.id.AreaTitle);
		click(areas, R.id.MapViewBtn);
		SeoulMap_Activity map = top(SeoulMap_Activity.class);
		View image = map.findViewById(R.id.seoulMap);
		View tip = map.findViewById(R.id.tipBar);
		// Gwanghwamun's box is 465..511 x 341..423 in the half-size bitmap, which starts unscaled at 0,0
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 480, 380, 0));
		// An ACTION_UP 50 ms later at the same point completes a tap on the box.
		image.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 480, 380, 0));
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals("Gwanghwamun", text(tip, R.id.tipMessage));
		tip.performClick();
		// The tip opens the place list in the main group under the id "맵", not "TEXT_LIST".
		Area_List_Activity l = (Area_List_Activity) main.getLocalActivityManager().getActivity("맵");
		assertEquals("01", l.getIntent().getStringExtra("areaID"));
		assertTrue(column(l, R.id.AreaDetailListView, R.id.AreaTitle).contains("Seoul Plaza"));
	}

	/** An area visit is kept in log.txt off Wi-Fi; on Wi-Fi it is sent with the kept file, which goes. */
	@Test
	public void usageLog() throws Exception {
		// The log file is deleted first, so its content comes only from this test's visits.
		File log = new File(TestSupport.appDir(), "img/camera/log.txt");
		log.delete();
		Area_List_Activity l = firstArea();
		String id = l.getIntent().getStringExtra("areaID");
		String kept = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		// A kept entry is one line whose fields are joined by "^"; it ends with 11, the language,
		// the type "area" and the area id.
		assertTrue(kept, kept.trim().endsWith("^11^en^area^" + id));

		// With the stub server up and Wi-Fi on, the next visit is sent at once with type, id and
		// lang, and the kept file is uploaded and then deleted.
		TestSupport.startServer();
		TestSupport.wifi();
		// The areas screen is still kept under "TEXT_LIST", so its row 1 opens a second area.
		tapRow(screen("TEXT_LIST"), R.id.AreaListView, 1);
		String id2 = top(Area_List_Activity.class).getIntent().getStringExtra("areaID");
		// The last entry the stub got must be this visit, not the one logged to the file before.
		Map<String, String> sent = SvcLogStub.entries.get(SvcLogStub.entries.size() - 1);
		assertEquals("area", sent.get("type"));
		assertEquals(id2, sent.get("id"));
		assertEquals("en", sent.get("lang"));
		assertTrue(SvcLogStub.uploads.get(SvcLogStub.uploads.size() - 1).contains(kept.trim()));
		assertTrue(!log.exists());
		TestSupport.stopServer();
	}
}
