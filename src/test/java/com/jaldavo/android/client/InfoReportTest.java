/*
 * Robolectric tests that drive the main tab group through the info, translation, taxi, image and
 * report screens. shown waits until the group's current activity has the wanted class and its
 * decor view is the last history entry, so asserts run only once a screen is both started and on
 * top. Launches outside the tabs are read one at a time from the application's started-activity
 * queue. Report tests start a test server that files each report under ReportStub.dir, and @After
 * always stops it.
 */
package com.jaldavo.android.client;

import static com.jaldavo.android.client.TestSupport.app;
import static com.jaldavo.android.client.TestSupport.clickDialog;
import static com.jaldavo.android.client.TestSupport.dialogMessage;
import static com.jaldavo.android.client.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.Activity.ImageList;
import com.jaldavo.android.client.itourseoul.Activity.ImageListView_Activity;
import com.jaldavo.android.client.itourseoul.Activity.Main_Activity;
import com.jaldavo.android.client.itourseoul.Activity.Poi_Detail_Activity;
import com.jaldavo.android.client.itourseoul.Activity.Report_Activity;
import com.jaldavo.android.client.itourseoul.Activity.StoCamera;
import com.jaldavo.android.client.itourseoul.Activity.SubWay_Activity;
import com.jaldavo.android.client.itourseoul.Activity.TextList_Activity;
import com.jaldavo.android.client.itourseoul.Info.ITS_Rental;
import com.jaldavo.android.client.itourseoul.Info.ITS_Reservation;
import com.jaldavo.android.client.itourseoul.Info.ITS_SeoulTaxiGuide;
import com.jaldavo.android.client.itourseoul.Info.ITS_Taxi_pay_info;
import com.jaldavo.android.client.itourseoul.Info.ITS_TransDownloads;
import com.jaldavo.android.client.itourseoul.Info.ITS_UserGuide;
import com.jaldavo.android.client.itourseoul.Info.ITS_info;
import com.jaldavo.android.client.itourseoul.Info.ITS_mosaic;
import com.jaldavo.android.client.itourseoul.Info.ITS_webview;
import com.jaldavo.android.client.itourseoul.Info.InfoMain;
import com.jaldavo.android.client.itourseoul.Info.PR_Image;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurGroupActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ReportStub;

/** Info screens, taxi guide and fare lookup, report a problem; all from the main tab. */
@RunWith(RobolectricTestRunner.class)
public class InfoReportTest {
	OurGroupActivity main;

	/**
	 * Every test starts from a fresh tab host and takes its Main group, from which history and the
	 * current activity are read.
	 */
	@Before
	public void start() throws Exception {
		main = (OurGroupActivity) TestSupport.startTabs().getLocalActivityManager().getActivity("Main");
	}

	@After
	public void stop() throws Exception {
		// Runs after failures too, so a started server never carries over into the next test.
		TestSupport.stopServer();
	}

	/** The screen the group shows now, once it is of class c. */
	<T extends Activity> T shown(Class<T> c) {
		// Waits up to 5000 ms for both conditions; a started screen whose view is not yet on top
		// of history keeps the wait going. The class name serves as the failure message.
		assertTrue(c.getSimpleName(), waitUntil(() -> c.isInstance(main.getLocalActivityManager().getCurrentActivity()) && onTop(main.getLocalActivityManager().getCurrentActivity()), 5000));
		return c.cast(main.getLocalActivityManager().getCurrentActivity());
	}

	boolean onTop(Activity a) {
		// Compared by identity with the decor view; an empty history would make index -1 throw.
		return main.history.get(main.history.size() - 1) == a.getWindow().getDecorView();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		waitUntil(() -> true, 50);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String url(Activity a, int id) {
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}

	/** The next activity started outside the tabs (store links, mail, calls). */
	static Intent started() {
		// Removes the intent it returns from the queue, so each expected launch is read once;
		// returns null when nothing was started.
		return shadowOf(app()).getNextStartedActivity();
	}

	<T extends Activity> T openTheme(String themeId, Class<T> c) {
		TestSupport.tapTheme(shown(Main_Activity.class), themeId);
		return shown(c);
	}

	@Test
	public void infoLinksOpenInWebviewAfterTheMobileDataConfirm() {
		Main_Activity m = shown(Main_Activity.class);
		click(m, R.id.preBtn);
		ITS_info info = shown(ITS_info.class);
		// The info screen hides the tab bar until its own back button is pressed.
		assertEquals(View.GONE, GlovalValue.tapFrame.getVisibility());
		assertEquals(View.INVISIBLE, info.findViewById(R.id.facebook).getVisibility()); // kr
		click(info, R.id.website);
		// On mobile data a link first asks for confirmation, and the positive button continues to
		// the web view.
		clickDialog(R.string.update_not_wifi, DialogInterface.BUTTON_POSITIVE);
		ITS_webview web = shown(ITS_webview.class);
		assertEquals("http://m.tourinfo.example/kr/m/index.do?_method=main", url(web, R.id.snsWebView));
		assertEquals(app().getString(R.string.info1), text(web, R.id.title));
		// The web view's back button returns to the info screen, not to the main tab.
		click(web, R.id.backBtn);
		assertTrue(onTop(info));
		click(info, R.id.email);
		Intent mail = started();
		// Action and data are joined so that one failure message shows both.
		assertEquals(Intent.ACTION_SENDTO + " mailto:staff@welcome-desk.example", mail.getAction() + " " + mail.getDataString());
		click(info, R.id.backBtn);
		assertEquals(View.VISIBLE, GlovalValue.tapFrame.getVisibility());
		assertTrue(onTop(m));
	}

	@Test
	public void socialLinksOtherLanguagesWifiAndNoNetwork() {
		// A static field, set before the screen opens so the info screen uses the jp links.
		GlovalValue.COUNTRY_CODE = "jp";
		click(shown(Main_Activity.class), R.id.preBtn);
		ITS_info info = shown(ITS_info.class);
		// With no network the link only shows a notice, and the info screen stays on top.
		TestSupport.noNetwork();
		click(info, R.id.twitter);
		clickDialog(R.string.notConnectNetwork, DialogInterface.BUTTON_POSITIVE);
		assertTrue(onTop(info));
		// On wifi no confirmation is clicked; the link opens the web view directly.
		TestSupport.wifi();
		click(info, R.id.twitter);
		assertEquals("http://mobile.twitter.com/TourAccount_JP", url(shown(ITS_webview.class), R.id.snsWebView));
	}

	@Test
	public void translationAppsLinkToTheStore() {
		ITS_TransDownloads t = openTheme("3700", ITS_TransDownloads.class);
		assertEquals("앱 다운로드", text(t, R.id.title));
		click(t, R.id.link1);
		assertEquals("market://details?id=com.google.android.apps.translate", started().getDataString());
		click(t, R.id.link2);
		assertEquals("market://details?id=kr.re.etri.saytran.phone", started().getDataString());
	}

	@Test
	public void taxiGuidePanelsWebviewAndLinks() {
		ITS_SeoulTaxiGuide g = openTheme("3800", ITS_SeoulTaxiGuide.class);
		// The guide button shows its panel and retitles the screen.
		click(g, R.id.taxi_guide_Btn);
		assertEquals(View.VISIBLE, g.findViewById(R.id.taxi_guide_scroll_view).getVisibility());
		assertEquals(app().getString(R.string.text_guide), text(g, R.id.title));
		click(g, R.id.moreBtn);
		View web = g.findViewById(R.id.webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertTrue(url(g, R.id.webview).startsWith("http://m.visitseoul.net/kr/m/article/"));
		// backBtn closes only the web view; the guide panel stays open.
		click(g, R.id.backBtn);
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(View.VISIBLE, g.findViewById(R.id.taxi_guide_scroll_view).getVisibility());
		// System back closes the panel and restores the screen's own title.
		g.onBackPressed();
		assertEquals(View.GONE, g.findViewById(R.id.taxi_guide_scroll_view).getVisibility());
		assertEquals("택시 안내", text(g, R.id.title));
		click(g, R.id.taxi_app_download_Btn);
		assertEquals(View.VISIBLE, g.findViewById(R.id.taxi_download_scroll_view).getVisibility());
		click(g, R.id.taxi_app_download);
		assertEquals("market://details?id=com.ahope.taximeter", started().getDataString());
		// backBtn in the download panel hides that panel without leaving the screen.
		click(g, R.id.backBtn);
		assertEquals(View.GONE, g.findViewById(R.id.taxi_download_scroll_view).getVisibility());
		click(g, R.id.international_taxi_call_Btn);
		// The international call button opens a place detail for content 3437; reportScreen takes
		// the same path.
		assertEquals("3437", shown(Poi_Detail_Activity.class).getIntent().getStringExtra("contId"));
	}

	ITS_Taxi_pay_info fareScreen() {
		click(openTheme("3800", ITS_SeoulTaxiGuide.class), R.id.taxi_pay_Btn);
		ITS_Taxi_pay_info f = shown(ITS_Taxi_pay_info.class);
		Spinner d = (Spinner) f.findViewById(R.id.dSpinner);
		// For the first start, the destination list must hold exactly two entries before any
		// selection is made.
		assertTrue("destinations", waitUntil(() -> d.getAdapter() != null && d.getAdapter().getCount() == 2, 5000));
		return f;
	}

	/**
	 * Presses OK, then waits for the section heading; the current heading text becomes the failure
	 * message.
	 */
	void ok(ITS_Taxi_pay_info f, String section) {
		click(f, R.id.OkBtn);
		assertTrue(text(f, R.id.section), waitUntil(() -> text(f, R.id.section).equals(section), 5000));
	}

	@Test
	public void fareLookupShowsTheChosenRoute() {
		ITS_Taxi_pay_info f = fareScreen();
		Spinner s = (Spinner) f.findViewById(R.id.sSpinner);
		assertEquals(Arrays.asList("인천국제공항", "서울역", "김포공항"),
				Arrays.asList(s.getAdapter().getItem(0), s.getAdapter().getItem(1), s.getAdapter().getItem(2)));
		((Spinner) f.findViewById(R.id.dSpinner)).setSelection(1);
		// The second destination of the default start is chosen before OK.
		waitUntil(() -> true, 100);
		ok(f, "인천국제공항\n\u2194 명동");
		// Distance, time, fare and note are joined with | so one assert covers all four.
		assertEquals("53km|약 65분|56,000원|고속도로 통행료 별도",
				text(f, R.id.optimum) + "|" + text(f, R.id.timeRequired) + "|" + text(f, R.id.charge) + "|" + text(f, R.id.note));
		assertTrue(text(f, R.id.notice).startsWith("Notice"));
	}

	@Test
	public void fareLookupWithNoMatchingRouteClearsTheResult() {
		ITS_Taxi_pay_info f = fareScreen();
		// The default route fills the section first, so the empty values later show a real clear.
		ok(f, "인천국제공항\n\u2194 서울시청");
		Spinner d = (Spinner) f.findViewById(R.id.dSpinner);
		((Spinner) f.findViewById(R.id.sSpinner)).setSelection(2); // Gimpo Airport: no route yet
		// A start with no routes empties the destination list; OK then leaves the section and all
		// four results blank.
		assertTrue(waitUntil(() -> d.getAdapter().getCount() == 0, 5000));
		ok(f, "");
		assertEquals("", text(f, R.id.charge) + text(f, R.id.optimum) + text(f, R.id.timeRequired) + text(f, R.id.note));
	}

	/** Taps the first row of the list whose text view textId reads title. */
	static void tapRow(Activity a, int listId, int textId, String title) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		// Waits up to 5000 ms for a non-empty adapter; the title serves as the failure message.
		assertTrue(title, waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds a fresh row for each position with no recycled view, so its text matches the
			// adapter even for rows never laid out.
			View row = ((ListAdapter) list.getAdapter()).getView(i, null, (ViewGroup) list);
			if (title.equals(((TextView) row.findViewById(textId)).getText().toString())) {
				// Clicks with row id 0; rows after the first match are never checked.
				list.performItemClick(row, i, 0);
				return;
			}
		}
		fail("no row " + title);
	}

	/**
	 * NATIVE graphics decode real bitmaps, so the drawable has real dimensions to compare.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void prImageFillsTheScreenWidth() throws Exception {
		// Puts an image under the name the PR screen loads; mkdirs and REPLACE_EXISTING let this
		// work on a fresh directory or a used one.
		File png = new File(GlovalValue.imagePath, "201_kr.png");
		png.getParentFile().mkdirs();
		Files.copy(new File("src/main/res/drawable/taxiinfo.png").toPath(), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
		tapRow(openTheme("3300", ImageListView_Activity.class), R.id.AreaDetailListView, R.id.AreaTitle, "서울 홍보");
		PR_Image pr = shown(PR_Image.class);
		Drawable d = ((ImageView) pr.findViewById(R.id.pr_image)).getDrawable();
		// The image must be scaled to the first value of the app's screen size, its width.
		assertEquals(iTourSeoulApplication.sharedApplication().getScreenSize()[0], d.getIntrinsicWidth());
	}

	@Test
	public void subwayMapShowsTheLanguagesDrawable() {
		tapRow(openTheme("2400", TextList_Activity.class), R.id.list, R.id.maincontent, "지하철");
		click(shown(ImageListView_Activity.class), R.id.categoryBtn);
		SubWay_Activity sub = shown(SubWay_Activity.class);
		assertEquals(app().getString(R.string.subwayMap), text(sub, R.id.title));
		// The map is loaded as HTML data rather than by URL, so the last loadDataWithBaseURL call
		// is read.
		String html = shadowOf((WebView) sub.findViewById(R.id.subwayMap)).getLastLoadDataWithBaseURL().data;
		assertEquals("<img src=\"file:///android_res/drawable/subwaymap_kr.jpg\" />", html);
		// getIdentifier returns 0 when no such drawable exists, so this proves the referenced
		// image is packaged.
		assertTrue(app().getResources().getIdentifier("subwaymap_kr", "drawable", app().getPackageName()) != 0);
	}

	@Test
	public void infoMenuOpensItsScreens() {
		Main_Activity m = shown(Main_Activity.class);
		// Opens the info menu directly through goNext rather than by a theme tap.
		m.goNext("info", new Intent(m, InfoMain.class));
		InfoMain menu = shown(InfoMain.class);
		Class<?>[] screens = { ITS_info.class, ITS_UserGuide.class, ITS_Rental.class, ITS_mosaic.class, ITS_Reservation.class };
		AdapterView<?> list = (AdapterView<?>) menu.findViewById(R.id.infoLIst);
		assertEquals(5, list.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			list.performItemClick(null, i, 0);
			shown(screens[i].asSubclass(Activity.class));
			// Back from each screen must return to the menu before the next item is clicked.
			main.onBackPressed();
			assertTrue(onTop(menu));
		}
		// Item 2 is the rental screen; its call button asks for confirmation before the call
		// intent starts.
		list.performItemClick(null, 2, 0);
		click(shown(ITS_Rental.class), R.id.callBtn);
		assertEquals("+82-2-555-0100 전화 연결하시겠습니까?", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true, 50);
		Intent call = started();
		assertEquals(Intent.ACTION_CALL + " tel:+82-2-555-0100", call.getAction() + " " + call.getDataString());
		main.onBackPressed();
		list.performItemClick(null, 3, 0);
		click(shown(ITS_mosaic.class), R.id.mosaicBtn);
		assertEquals("market://details?id=com.Selvatra.Brandapp.iMosaic", started().getDataString());
	}

	/**
	 * Set by reportScreen so tests can check that a finished report returns to this place.
	 */
	Poi_Detail_Activity place;

	/**
	 * Reaches the report form through the taxi guide, the international call and the place's
	 * report button.
	 */
	Report_Activity reportScreen() {
		ITS_SeoulTaxiGuide g = openTheme("3800", ITS_SeoulTaxiGuide.class);
		click(g, R.id.international_taxi_call_Btn);
		place = shown(Poi_Detail_Activity.class);
		click(place, R.id.reportBtn);
		return shown(Report_Activity.class);
	}

	/** The photo dialog's item (0 camera, 1 existing photo); returns the screen it starts. */
	static Intent pickPhoto(Report_Activity r, int item) {
		click(r, R.id.photo);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(r).getNextStartedActivity();
	}

	File photo() {
		// Both photo paths must write here, and the report sends this file.
		return new File(TestSupport.appDir(), "img/camera/iTourSeoul_takeImage.jpg");
	}

	@Test
	public void reportWithGalleryPhotoReachesTheServer() throws Exception {
		TestSupport.startServer();
		Report_Activity r = reportScreen();
		// A fixed device ID, so the posted udid field can be checked.
		shadowOf(r.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		// The third report type hides chk1 and is sent as type=3.
		click(r, R.id.report3Btn);
		assertEquals(View.GONE, r.findViewById(R.id.chk1).getVisibility());
		((EditText) r.findViewById(R.id.write_edit)).setText("지도 오류: 4번 출구로 옮김");

		Intent pick = pickPhoto(r, 1);
		assertEquals(ImageList.class.getName(), pick.getComponent().getClassName());
		byte[] jpeg = Files.readAllBytes(new File("src/main/res/drawable/subwaymap_en.jpg").toPath());
		// Serves the jpeg bytes for external image 7; the gallery click below passes 7 as the row
		// id.
		shadowOf(app().getContentResolver()).registerInputStreamSupplier(
				ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7), () -> new ByteArrayInputStream(jpeg));
		// Built outside the tab group from the captured intent.
		ImageList gallery = Robolectric.buildActivity(ImageList.class, pick).setup().get();
		((AdapterView<?>) gallery.findViewById(R.id.gallery)).performItemClick(null, 0, 7);
		// Choosing the image writes a non-empty file at photo() and finishes the gallery.
		assertTrue(gallery.isFinishing());
		assertTrue(photo().length() > 0);

		// Pausing and resuming the group, as after a return from the gallery, makes the report
		// screen ask about the attached photo.
		main.getLocalActivityManager().dispatchPause(false);
		main.getLocalActivityManager().dispatchResume();
		clickDialog(R.string.report_photo_confirm, DialogInterface.BUTTON_NEGATIVE); // "OK"
		click(r, R.id.submit);
		// The mobile data confirmation comes first, then the success notice; the form closes back
		// to the place.
		clickDialog(R.string.update_not_wifi, DialogInterface.BUTTON_POSITIVE);
		clickDialog(R.string.report_insert, DialogInterface.BUTTON_POSITIVE);
		assertTrue(onTop(place));

		// The server files the first report in directory 1, with the fields in fields.txt, one
		// name=value per line in this order, and the photo under its own file name.
		File got = new File(ReportStub.dir, "1");
		assertEquals("udid=356938035643809\ncont_id=3437\nlang=kr\ntype=3\ntext=지도 오류: 4번 출구로 옮김\n",
				new String(Files.readAllBytes(new File(got, "fields.txt").toPath()), "UTF-8"));
		// The uploaded photo must match the saved file byte for byte.
		assertArrayEquals(Files.readAllBytes(photo().toPath()), Files.readAllBytes(new File(got, "iTourSeoul_takeImage.jpg").toPath()));
	}

	@Test
	public void cameraShotIsSavedWhereTheReportReadsIt() {
		Report_Activity r = reportScreen();
		Intent shot = pickPhoto(r, 0);
		// The camera is started outside the tabs, and surfaceCreated is called directly with the
		// preview holder so the preview is set up before the shutter.
		StoCamera cam = Robolectric.buildActivity(StoCamera.class, shot).setup().get();
		cam.surfaceCreated(((android.view.SurfaceView) cam.findViewById(R.id.preview)).getHolder());
		click(cam, R.id.shutter);
		// After a shot the use button appears; pressing it saves to photo() and finishes the
		// camera.
		assertEquals(View.VISIBLE, cam.findViewById(R.id.use).getVisibility());
		click(cam, R.id.use);
		assertTrue(cam.isFinishing());
		assertTrue(photo().exists());
	}

	@Test
	public void reportWithoutNetworkOnlyWarns() throws Exception {
		// The server runs but there is no network: only a notice appears, the form stays on top
		// and nothing is stored.
		TestSupport.startServer();
		TestSupport.noNetwork();
		Report_Activity r = reportScreen();
		click(r, R.id.submit);
		clickDialog(R.string.notConnectNetwork, DialogInterface.BUTTON_POSITIVE);
		assertTrue(onTop(r));
		assertEquals(0, ReportStub.dir.list().length);
	}

	@Test
	public void reportFailsWhenTheServerIsDown() {
		// No server is started in this test, so the upload fails; on wifi no mobile data
		// confirmation appears, and the failure notice returns to the place.
		Report_Activity r = reportScreen();
		shadowOf(r.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		TestSupport.wifi();
		click(r, R.id.submit);
		clickDialog(R.string.report_insert_fail, DialogInterface.BUTTON_POSITIVE);
		assertTrue(onTop(place));
	}
}
