/*
 * Robolectric tests that drive the intro screen through its startup dialogs and then check what it
 * leaves behind: files under appDir(), rows in the content database its2.sqlite and the user
 * database ITS2_USER.sqlite, shared preferences, and the Tab_Main intent it starts. Each test sets
 * network type and stub-server state before launch(), because the dialogs the screen shows depend
 * on them. Dialog buttons are pressed with clickDialog() by message id, and the helpers chain
 * these presses in the order the screen asks. The static GlovalValue.COUNTRY_CODE and the stub
 * server are shared between tests and are reset around each one.
 */
package com.jaldavo.android.client.itourseoul;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.jaldavo.android.client.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.jaldavo.android.client.Utils.SharedPreferenceUtil;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.Tab.Tab_Main;
import com.jaldavo.android.client.json.update.JSONParseUpdate;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	@Before
	public void setUp() throws Exception {
		// The language test changes this static field to "jp", so resetting it here keeps that
		// value from carrying into later tests.
		GlovalValue.COUNTRY_CODE = "kr";
		// Tests start with the stub down and call startServer() themselves where they need
		// replies; failedFirstDownloadClosesWithoutImages depends on it staying down.
		serverDown();
	}

	@After
	public void tearDown() throws Exception {
		// Runs after every test, including those that already called stopServer() partway through.
		stopServer();
	}

	static intro launch() {
		// setup() takes the activity through create, start and resume, so dialogs shown at startup
		// exist when this returns.
		return Robolectric.buildActivity(intro.class).setup().get();
	}

	static void agreed() {
		// Storing consent up front skips the location-consent dialog; without it, launch() first
		// shows R.string.isAgreeUseLoc, as the first test shows.
		SharedPreferenceUtil.putSharedPreference(app(), "isLocUseAgree", true);
	}

	static void opensTabs(intro a) {
		// Waits for the next started intent with the largest limit in this class, since reaching
		// the tabs can follow a download and a copy.
		Intent next = nextStarted(a, 8000);
		assertEquals(Tab_Main.class.getName(), next.getComponent().getClassName());
	}

	static String one(String db, String sql) {
		// Flags 0 is OPEN_READWRITE without CREATE_IF_NECESSARY, so a missing database file makes
		// this throw instead of returning null.
		try (SQLiteDatabase d = SQLiteDatabase.openDatabase(app().getDatabasePath(db).getPath(), null, 0);
				Cursor c = d.rawQuery(sql, null)) {
			// Reads only column 0 of the first row, or null when no row matches; a COUNT(*) query
			// always yields one row, so it returns a string such as "5" or "0".
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	static String content(String sql) {
		return one("its2.sqlite", sql);
	}

	/** On Wi-Fi with the stub up: OK the download, decline the update, reach the tabs. */
	static void downloadOnWifi() throws Exception {
		// The server and Wi-Fi are set before launch because the download prompt differs by
		// network: download_wifi here, download_3g on mobile or with no network.
		startServer();
		wifi();
		intro a = launch();
		clickDialog(R.string.download_wifi, BUTTON_POSITIVE);
		// Declining the update offered after the download goes straight on to the tabs.
		clickDialog(R.string.update_contects, BUTTON_NEGATIVE);
		opensTabs(a);
	}

	/** Takes the offered update and ticks the tourist sights theme in its list, which is returned. */
	static AlertDialog sightsChosen() {
		clickDialog(R.string.update_contects, BUTTON_POSITIVE);
		// The theme list arrives after the update is accepted, so the test polls until the latest
		// dialog has items.
		assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null, 3000));
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// The label must match exactly, count included; otherwise indexOf gives -1 and the next
		// assertion fails.
		int i = Arrays.asList(shadowOf(list).getItems()).indexOf("관광명소 (2)");
		assertTrue(i >= 0);
		// Ticking leaves the list open; callers confirm it with its positive button.
		shadowOf(list).clickOnItem(i);
		return list;
	}

	static String version() throws Exception {
		// trim() drops trailing whitespace so the text compares equal to
		// String.valueOf(versionCode()).
		return new String(Files.readAllBytes(new File(appDir(), "ver.txt").toPath())).trim();
	}

	@Test
	public void consentDisagreeClosesAgreeGoesOnAndIsKept() {
		intro a = launch();
		clickDialog(R.string.isAgreeUseLoc, BUTTON_NEGATIVE);
		// Declining consent finishes the screen and leaves the preference false.
		assertTrue(a.isFinishing());
		assertFalse(SharedPreferenceUtil.getBooleanSharedPreference(app(), "isLocUseAgree"));

		a = launch();
		clickDialog(R.string.isAgreeUseLoc, BUTTON_POSITIVE);
		assertTrue(SharedPreferenceUtil.getBooleanSharedPreference(app(), "isLocUseAgree"));
		// After consent the download prompt follows in the same launch.
		clickDialog(R.string.download_3g, BUTTON_POSITIVE);

		// Clearing recorded dialogs makes dialogMessage() read only the third launch, which skips
		// consent and opens on the download prompt.
		ShadowAlertDialog.reset();
		launch();
		assertEquals(app().getString(R.string.download_3g), dialogMessage());
	}

	@Test
	public void firstStartOnWifiDownloadsCopiesAndOpensTabs() throws Exception {
		agreed();
		downloadOnWifi();
		assertTrue(new File(appDir(), "image/101.png").isFile());
		assertTrue(new File(appDir(), "imgselect_th/th_101.png").isFile());
		assertTrue(new File(appDir(), "image/201_en.png").isFile());
		// The zip is removed once unpacked; the images above come from it.
		assertFalse(new File(appDir(), "iTour.zip").exists());
		assertEquals(String.valueOf(versionCode()), version());
		assertEquals("Seoul Plaza", content("SELECT APP_CONT_TITLE FROM TBL_APP_CONT WHERE APP_CONT_ID = 101 AND LANG = 'en'"));
		// The user database comes with five bookmark rows.
		assertEquals("5", one("ITS2_USER.sqlite", "SELECT COUNT(*) FROM TBL_APP_BOOKMARK"));
	}

	@Test
	public void firstStartOnMobileOrWithoutNetworkCloses() {
		agreed();
		// Runs the same flow twice, first on mobile, then with no network; both show download_3g,
		// and accepting it closes without writing ver.txt.
		for (int i = 0; i < 2; i++) {
			if (i == 0) mobile();
			else noNetwork();
			intro a = launch();
			clickDialog(R.string.download_3g, BUTTON_POSITIVE);
			assertTrue(a.isFinishing());
			assertFalse(new File(appDir(), "ver.txt").exists());
		}
	}

	@Test
	public void laterStartOpensTabsAndRecopiesMissingDatabases() throws Exception {
		// A non-null current tab view confirms the tab screen was built before both databases are
		// deleted.
		assertNotNull(startTabs().getTabHost().getCurrentView());
		assertTrue(app().getDatabasePath("its2.sqlite").delete());
		assertTrue(app().getDatabasePath("ITS2_USER.sqlite").delete());
		// The next start must copy both databases back; one() opens without creating, so the
		// queries below would throw if either were still missing.
		opensTabs(launch());
		assertEquals("Seoul Plaza", content("SELECT APP_CONT_TITLE FROM TBL_APP_CONT WHERE APP_CONT_ID = 101 AND LANG = 'en'"));
		assertEquals("5", one("ITS2_USER.sqlite", "SELECT COUNT(*) FROM TBL_APP_VISITE"));
	}

	@Test
	public void newerVersionLoadsAddOnZipAndReplacesContentDatabaseOnly() throws Exception {
		returningUser();
		// A stored version one below versionCode() takes the add-on zip path instead of the full
		// download.
		writeVersion(versionCode() - 1);
		try (SQLiteDatabase d = SQLiteDatabase.openDatabase(app().getDatabasePath("its2.sqlite").getPath(), null, 0)) {
			// Removing row 101 from the content database and adding bookmark 105 to the user
			// database show below which database is replaced: 101 returns with 5 rows while the
			// bookmark survives.
			d.execSQL("DELETE FROM TBL_APP_CONT WHERE APP_CONT_ID = 101");
		}
		try (SQLiteDatabase d = SQLiteDatabase.openDatabase(app().getDatabasePath("ITS2_USER.sqlite").getPath(), null, 0)) {
			d.execSQL("INSERT INTO TBL_APP_BOOKMARK VALUES (105, 'en')");
		}
		downloadOnWifi();
		assertTrue(new File(appDir(), "image/109.png").isFile());
		assertFalse(new File(appDir(), "iTourAdd.zip").exists());
		assertEquals("5", content("SELECT COUNT(*) FROM TBL_APP_CONT WHERE APP_CONT_ID = 101"));
		assertEquals("1", one("ITS2_USER.sqlite", "SELECT COUNT(*) FROM TBL_APP_BOOKMARK WHERE APP_CONT_ID = 105"));
		assertEquals(String.valueOf(versionCode()), version());
	}

	@Test
	public void updateReplacesTheChosenThemesRowsThenOpensTabs() throws Exception {
		returningUser();
		startServer();
		wifi();
		intro a = launch();
		AlertDialog list = sightsChosen();
		list.getButton(BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main looper before waiting for the tabs.
		shadowOf(Looper.getMainLooper()).idle();
		opensTabs(a);

		assertEquals("서울도서관", content("SELECT APP_CONT_TITLE FROM TBL_APP_CONT WHERE APP_CONT_ID = 109 AND LANG = 'kr'"));
		// Row 101 in kr is replaced, not duplicated, with the new comment; the en row below keeps
		// its old comment.
		assertEquals("1|Seoul Plaza, renewed lawn.", content("SELECT COUNT(*) || '|' || MAX(APP_CONT_COMMENT) FROM TBL_APP_CONT WHERE APP_CONT_ID = 101 AND LANG = 'kr'"));
		assertEquals("Seoul Plaza near Seoul City Hall.", content("SELECT APP_CONT_COMMENT FROM TBL_APP_CONT WHERE APP_CONT_ID = 101 AND LANG = 'en'"));
		assertEquals("2503", content("SELECT APP_THEME_ID FROM TBL_APP_CONT_THEME_MAP WHERE APP_CONT_ID = 109 AND LANG = 'kr'"));
		assertEquals("도서관", content("SELECT APP_THEME_TITLE FROM TBL_APP_THEME WHERE APP_THEME_ID = 2503 AND LANG = 'kr'"));
		assertEquals("109_kr.mp3", content("SELECT APP_CONT_VOICE_PATH FROM TBL_APP_CONT_VOICE WHERE APP_CONT_ID = 109 AND LANG = 'kr'"));
		assertEquals("인사동", content("SELECT APP_AREA_TITLE FROM TBL_APP_AREA WHERE APP_AREA_ID = 4 AND LANG = 'kr'"));
		assertEquals("Insadong|126.985|37.574", content("SELECT APP_AREA_NAME || '|' || APP_AREA_X || '|' || APP_AREA_Y FROM TBL_APP_AREA_MAP WHERE APP_AREA_CODE = '04'"));
		assertTrue(new File(GlovalValue.imagePath, "109.png").isFile());
		assertTrue(new File(GlovalValue.thumnailsPath, "th_109.png").isFile());
		// String comparison: any stored date such as "2012-05-01" sorts after "2012" because it
		// shares the prefix and is longer, so the chosen theme 2500 got a new date.
		assertTrue(content("SELECT EDIT_DATE FROM TBL_APP_THEME WHERE APP_THEME_ID = 2500 AND LANG = 'kr'").compareTo("2012") > 0);
		// Theme 2100 was not chosen, so its date stays as shipped.
		assertEquals("2011-07-01 12:00:00", content("SELECT EDIT_DATE FROM TBL_APP_THEME WHERE APP_THEME_ID = 2100 AND LANG = 'kr'"));
	}

	/** The contents can't be fetched once the themes are chosen: nothing is marked updated, so the next start offers it again. */
	@Test
	public void updateThatCannotBeFetchedKeepsTheThemeDates() throws Exception {
		returningUser();
		startServer();
		wifi();
		// Read before launch so the date can be compared after the failed update.
		String date = content("SELECT EDIT_DATE FROM TBL_APP_THEME WHERE APP_THEME_ID = 2500 AND LANG = 'kr'");
		intro a = launch();
		AlertDialog list = sightsChosen();
		// Stopping the stub after the list appears but before it is confirmed makes only the
		// content fetch fail.
		stopServer();
		list.getButton(BUTTON_POSITIVE).performClick();
		opensTabs(a);
		assertEquals(date, content("SELECT EDIT_DATE FROM TBL_APP_THEME WHERE APP_THEME_ID = 2500 AND LANG = 'kr'"));
	}

	/** Update replies that can't be read are no success. */
	@Test
	public void unreadableUpdateRepliesAreNoSuccess() {
		JSONParseUpdate check = new JSONParseUpdate();
		// An HTML body is not JSON, so result stays null.
		check.parseUpdateCheck("<html>busy</html>");
		assertNull(check.result);
		JSONParseUpdate update = new JSONParseUpdate();
		// Even with "result" set to "1", a "data" value of the wrong shape yields RESLUT_FAIL.
		update.parseUpdate("{\"result\":\"1\",\"data\":\"busy\"}");
		assertEquals(JSONParseUpdate.RESLUT_FAIL, update.result);
	}

	/** The network goes while the update is offered: taking it opens the tabs without updating. */
	@Test
	public void updateTakenWithoutNetworkOpensTabs() throws Exception {
		returningUser();
		startServer();
		wifi();
		intro a = launch();
		// Waits until the offer is on screen so it was made while online, before the network is
		// dropped.
		assertTrue(waitUntil(() -> dialogMessage().equals(a.getString(R.string.update_contects)), 5000));
		noNetwork();
		clickDialog(R.string.update_contects, BUTTON_POSITIVE);
		opensTabs(a);
	}

	@Test
	public void savedLanguageIsAppliedBeforeTabs() throws Exception {
		returningUser();
		// Stored language 2 gives country code "jp" and the Java locale language "ja", as asserted
		// below.
		SharedPreferenceUtil.putSharedPreference(app(), "language", 2);
		intro a = launch();
		opensTabs(a);
		assertEquals("jp", GlovalValue.COUNTRY_CODE);
		assertEquals("ja", a.getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void failedFirstDownloadClosesWithoutImages() throws Exception {
		agreed();
		wifi();
		intro a = launch();
		clickDialog(R.string.download_wifi, BUTTON_POSITIVE);
		// With the stub still down from setUp, the download fails, the screen finishes, no image
		// folder is made and "download" is stored as "0".
		assertTrue(waitUntil(a::isFinishing, 5000));
		assertFalse(new File(appDir(), "image").exists());
		assertEquals("0", SharedPreferenceUtil.getSharedPreference(app(), "download"));
	}
}
