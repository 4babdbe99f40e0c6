/*
 * Drives the launcher from start to the tab screen against the stub server and saves a numbered
 * PNG of each screen it passes. start() brings up the server with Wi-Fi and GPS on. It then walks
 * intro's dialogs through step(), which waits for a message, takes a shot and clicks. If the
 * update list appears, start() ticks every row, takes a shot and confirms, then builds Tab_Main
 * from the intent intro started. shot() flushes the main looper and draws the window at display
 * size, with any showing dialog centred over a dimmed screen. The server is stopped in finally, so
 * a failed step still leaves the app pointed at a closed port.
 */
package com.jaldavo.android.client;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.jaldavo.android.client.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.Tab_Main;
import com.jaldavo.android.client.itourseoul.intro;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (not part of the test run: its name matches no test pattern). Starts the stub
 * server and runs the launcher as a user would (Wi-Fi and GPS on): agree to location use, first
 * download, update, tab screen; saves a PNG of each screen under target/start/ (or -Dstart.out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartRun {
	/**
	 * The system property start.out overrides the default folder; a relative path is resolved
	 * against the working directory.
	 */
	static final File OUT = new File(System.getProperty("start.out", "target/start"));
	/**
	 * Counts shots across the run; shot() increments it before use, so files are numbered 01, 02,
	 * … in the order they are taken.
	 */
	int n = 0;

	@Test
	public void start() throws Exception {
		OUT.mkdirs();
		startServer();
		wifi();
		gps(true);
		System.out.println("stub server: http://127.0.0.1:" + server.port() + "/");
		try {
			intro a = Robolectric.buildActivity(intro.class).setup().get();
			step(a, R.string.isAgreeUseLoc, BUTTON_POSITIVE, "location-consent");
			step(a, R.string.download_wifi, BUTTON_POSITIVE, "download-wifi");
			step(a, R.string.update_contects, BUTTON_POSITIVE, "update-available");
			// The update list is optional: if no dialog with items appears within 3000 ms, the
			// list step is skipped and the run goes on to the tabs.
			if (waitUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null, 3000)) {
				AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
				// Every row is clicked so the shot shows all of them chosen before the positive
				// button confirms.
				for (int i = 0; i < shadowOf(list).getItems().length; i++) shadowOf(list).clickOnItem(i);
				shot(a, "update-list");
				list.getButton(BUTTON_POSITIVE).performClick();
			}
			Tab_Main tabs = tabs(nextStarted(a, 10000));
			// A condition that never holds turns this into a fixed 2000 ms run of the looper, so
			// the tab screen can finish loading before its shot.
			waitUntil(() -> false, 2000);
			shot(tabs, "tab-screen");
		} finally {
			stopServer();
		}
	}

	/** Screenshot of the dialog with this message over its screen, then the user's click. */
	void step(Activity a, int message, int button, String name) throws Exception {
		String text = a.getString(message);
		// Unlike clickDialog, a dialog that never shows only skips this step (no shot, no click)
		// instead of failing, so the run goes on.
		if (!waitUntil(() -> dialogMessage().equals(text), 10000)) return;
		shot(a, name);
		clickDialog(message, button);
	}

	/** Draws the activity's window and a showing dialog over it into target/start/NN-name.png. */
	void shot(Activity a, String name) throws Exception {
		// Runs pending main-thread work first so the drawing shows the screen's current state.
		shadowOf(Looper.getMainLooper()).idle();
		View root = a.getWindow().getDecorView();
		int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
		layout(root, w, h, View.MeasureSpec.EXACTLY);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		root.draw(c);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d != null && d.isShowing()) {
			View dv = d.getWindow().getDecorView();
			// The dialog gets exactly nine tenths of the width and at most the full height; at
			// hdpi, 360 dp × 640 dp is 540 × 960 px, so the dialog is 486 px wide.
			layout(dv, w * 9 / 10, h, View.MeasureSpec.AT_MOST);
			// Paints a translucent black layer over the screen before the dialog is drawn on top.
			c.drawColor(0x99000000);
			// Centres the dialog; with the numbers above the x offset is (540 − 486) / 2 = 27 px.
			c.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
			dv.draw(c);
		}
		File f = new File(OUT, String.format("%02d-%s.png", ++n, name));
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("screen: " + f.getAbsolutePath());
	}

	static void layout(View v, int w, int h, int mode) {
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, mode));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	}
}
