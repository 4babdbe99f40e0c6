/*
 * Shared helpers that set device state, seed a returning user's files, drive the launcher to the
 * tab screen and run the app against a local stub server. Most waits go through waitUntil. It
 * steps the paused main looper in 50 ms slices and sleeps briefly so background threads can
 * progress; nextStarted, clickDialog, top, tapRow and tapTheme build on it. The static server
 * field is the shared state: startServer and stopServer always leave the app's endpoints aimed
 * either at the live stub or at a local port with no listener. Set these up before launching
 * intro, which reads them as it starts.
 */
package com.jaldavo.android.client;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.jaldavo.android.client.Map.BusLineCoord;
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.jaldavo.android.client.Utils.STOProgressBar;
import com.jaldavo.android.client.Utils.SharedPreferenceUtil;
import com.jaldavo.android.client.application.GeodelicSettings;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.OurGroupActivity;
import com.jaldavo.android.client.itourseoul.Tab.Tab_Main;
import com.jaldavo.android.client.itourseoul.intro;
import com.jaldavo.android.client.json.update.JsonUtil;
import com.selvatra.view.OTMap;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Shared test support: a returning user's state, the start up to Tab_Main, network kinds, the stub server. */
public final class TestSupport {
	/**
	 * Holds the live stub, or null once stopped; returningUser points the app at a closed port
	 * only when this is null, so a server started earlier is kept.
	 */
	public static StubServer server;

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The app's folder on external storage (zip contents, ver.txt). */
	public static File appDir() {
		// All of the app's downloaded files live under this folder on external storage.
		return new File(Environment.getExternalStorageDirectory(), ".iTourSeoul");
	}

	/** Location use agreed, both databases at the context's database path, ver.txt = versionCode; servers down. */
	public static void returningUser() throws Exception {
		SharedPreferenceUtil.putSharedPreference(app(), "isLocUseAgree", true);
		// The content database is stored as an asset with a different extension and copied under
		// its .sqlite name; both copies overwrite any existing file.
		copyAsset("db/its2.mp3", app().getDatabasePath("its2.sqlite"));
		copyAsset("db/ITS2_USER.sqlite", app().getDatabasePath("ITS2_USER.sqlite"));
		// Writing the installed versionCode marks the content as current; StartupTest writes one
		// less to make the launcher fetch the add-on zip.
		writeVersion(versionCode());
		if (server == null) serverDown();
	}

	static void copyAsset(String asset, File to) throws Exception {
		// The database folder may not exist yet on a fresh install.
		to.getParentFile().mkdirs();
		try (InputStream in = app().getAssets().open(asset)) {
			Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	public static void writeVersion(int version) {
		appDir().mkdirs();
		// The app folder is created first, since ver.txt is written inside it.
		intro.saveVerFile(String.valueOf(version));
	}

	public static int versionCode() throws Exception {
		return app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode;
	}

	/** Starts the launcher as a returning user and follows it to the tab screen. */
	public static Tab_Main startTabs() throws Exception {
		returningUser();
		intro start = Robolectric.buildActivity(intro.class).setup().get();
		// Waits up to 5000 ms for intro to fire its next intent, then launches that intent as
		// Tab_Main.
		return tabs(nextStarted(start, 5000));
	}

	/** Runs one statement on the content database the app copied. */
	public static void content(String sql) {
		// Opens read-write without the create flag, so the content database must already have been
		// copied; the database is opened and closed on every call.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("its2.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql);
		db.close();
	}

	/** Builds the tab screen from the intent intro started. */
	public static Tab_Main tabs(Intent intent) {
		// the tab groups launch through ActivityThread (LocalActivityManager); its SDK-sandbox check needs a system context
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS"));
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// Each call wraps whatever flags are installed, including an earlier fake, and installs
		// the result as the static instance.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		return Robolectric.buildActivity(Tab_Main.class, intent).setup().get();
	}

	/** Runs the main looper (advancing its clock) until the activity starts another; returns that intent. */
	public static Intent nextStarted(Activity a, long ms) {
		// peek leaves the intent queued so the get below takes it; if nothing was started in time,
		// the get returns null.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null, ms);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Runs the main looper in 50 ms steps, letting background threads work, until cond holds or ms pass. */
	public static boolean waitUntil(BooleanSupplier cond, long ms) {
		// With ms = 5000 the loop runs 100 slices: 5000 ms of looper time, but only about 2000 ms
		// of real sleep plus the work itself.
		for (long t = 0; t < ms; t += 50) {
			// idleFor advances the looper clock, so delayed posts and timers fire without waiting
			// in real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (cond.getAsBoolean()) return true;
			try {
				// The real sleep gives other threads time to run; advancing the looper clock alone
				// does not.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait with false, without checking the condition again.
				return false;
			}
		}
		// For ms <= 0 the loop never runs and this single check is made without idling.
		return cond.getAsBoolean();
	}

	/** The latest alert dialog's message, "" when there is none. */
	public static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog without a message, such as a list dialog, reads the same as no dialog at all.
		return d == null || shadowOf(d).getMessage() == null ? "" : shadowOf(d).getMessage().toString();
	}

	/** Waits for the alert dialog with this message, then clicks its button (DialogInterface.BUTTON_*). */
	public static void clickDialog(int message, int button) {
		String text = app().getString(message);
		// Only the latest dialog is compared, so an older dialog with this text that is hidden
		// behind a newer one does not count.
		if (!waitUntil(() -> dialogMessage().equals(text), 5000)) throw new AssertionError("no dialog: " + text + ", latest: " + dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs the work the click listener posted before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** GPS and network location providers on or off (GPSUtil.isGpsEnable needs both). */
	public static void gps(boolean on) {
		LocationManager lm = app().getSystemService(LocationManager.class);
		// Both providers are switched together.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
	}

	public static void wifi() {
		network(ConnectivityManager.TYPE_WIFI);
	}

	public static void mobile() {
		network(ConnectivityManager.TYPE_MOBILE);
	}

	public static void noNetwork() {
		// A null active network is how the app sees no connection.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	static void network(int type) {
		// Reports a connected and available network of the given type.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Starts the stub server and points the app at it. */
	public static void startServer() throws Exception {
		// Stops any earlier server first, so repeated calls never leave two running.
		stopServer();
		server = new StubServer().start(0);
		pointAt(server.port());
	}

	public static void stopServer() throws Exception {
		if (server != null) server.stop();
		server = null;
		// Even with no server, the app is aimed at a local port with no listener, so later
		// requests fail locally.
		serverDown();
	}

	/** Points the app at a local port where nothing listens. */
	public static void serverDown() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			pointAt(s.getLocalPort());
		}
	}

	/** The app's server settings -> 127.0.0.1:port (other developers add their settings here). */
	public static void pointAt(int port) {
		JsonUtil.FULL_URL = "http://127.0.0.1";
		JsonUtil.DOMAIN_NAME = "127.0.0.1";
		JsonUtil.PORT = port;
		// Content zips are fetched from this path on the stub.
		intro.CONTENTS_URL = "http://127.0.0.1:" + port + "/android/iTourSeoul/11/";
		OTMap.tileServer = "http://127.0.0.1:" + port;
		BusLineCoord.HOST = "http://127.0.0.1:" + port;
		geodelicSettings(port);
	}

	/** GeodelicSettings' debug settings: s = API host (its "vendor" test let through as user info), m = GIS host; read again on next use. */
	static void geodelicSettings(int port) {
		// One string holds both hosts, separated by a space, each tagged with its letter as
		// described above.
		GeodelicSettings.sharedInstance().setDebugSettings("svendor@127.0.0.1:" + port + " m127.0.0.1:" + port);
		try {
			// The cached static gSettings is cleared so the next use rebuilds from the debug
			// settings just set; without this the old host would stay in use.
			Field f = GeodelicSettings.class.getDeclaredField("gSettings");
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			// Reflective failures are rethrown unchecked, so callers need not declare them.
			throw new RuntimeException(e);
		}
	}

	/** The screen on top of the tab's group, once it is of class c. */
	public static <T extends Activity> T top(OurGroupActivity group, Class<T> c) {
		// The assertion message names the expected class when the 5000 ms wait runs out.
		assertTrue(c.getSimpleName(), waitUntil(() -> c.isInstance(group.getLocalActivityManager().getCurrentActivity()), 5000));
		return c.cast(group.getLocalActivityManager().getCurrentActivity());
	}

	/** Waits for the list's adapter and taps its row at position. */
	public static void tapRow(Activity a, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		// The adapter must hold more rows than position; for example, position 2 needs at least 3
		// rows.
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position, 5000));
		// The row view is built fresh from the adapter rather than taken from the screen, so the
		// click works even for a row not laid out; the id passed is 0.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	/** Dispatches one touch event at x, y. */
	public static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both the current uptime; the meta state is 0.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Calls the map page's Java object as the page's script would: only its @JavascriptInterface methods are reachable. */
	public static void pageCalls(WebView page, String method, Object... args) throws Exception {
		// Looks up the object the page registered under the name android.
		Object calls = shadowOf(page).getJavascriptInterface("android");
		// Methods are matched by name and annotation only; the first match is invoked with args,
		// whatever its parameter list.
		for (Method m : calls.getClass().getMethods())
			if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
				m.setAccessible(true);
				m.invoke(calls, args);
				// Runs any UI work the call posted before the test goes on.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		fail("no page call " + method);
	}

	/** Taps the main grid's icon for the theme, as the user does once the progress bar is gone. */
	public static void tapTheme(Activity main, String themeId) {
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.mainIconGrid);
		// Tapping only makes sense once the grid has its adapter and the progress bar is gone;
		// both must hold within 5000 ms.
		assertTrue(waitUntil(() -> grid.getAdapter() != null && !STOProgressBar.onProgressBar(), 5000));
		ListAdapter a = (ListAdapter) grid.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getView(i, null, grid).getId() == Integer.parseInt(themeId)) {
				// The clicked position is what matters here, so no row view is passed.
				grid.performItemClick(null, i, 0);
				return;
			}
		fail("no icon " + themeId);
	}
}
