/*
 * One shared instance posts Tasks to a Handler on the main looper. Each Task runs, then reposts
 * itself after its period until cancel is called.
 */
package com.jaldavo.android.client.Utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Repeating timers that run their Runnable on the UI thread until the returned Task is cancelled.
 */
public class UITimer {
	private static UITimer gInstance;
	/**
	 * The main looper makes every runnable run on the UI thread, whichever thread starts it.
	 */
	private final Handler fHandler = new Handler(Looper.getMainLooper());

	public class Task implements Runnable {
		private final long fPeriod;
		private final Runnable fRunnable;
		private boolean fCancelled;

		Task(long period, Runnable r) {
			fPeriod = period;
			fRunnable = r;
		}

		public void run() {
			if (fCancelled)
				return;
			fRunnable.run();
			// Checked again because the runnable itself may call cancel, which must stop the
			// repost.
			if (!fCancelled)
				fHandler.postDelayed(this, fPeriod);
		}

		public void cancel() {
			fCancelled = true;
			fHandler.removeCallbacks(this);
		}
	}

	public static synchronized UITimer sharedInstance() {
		if (gInstance == null)
			gInstance = new UITimer();
		return gInstance;
	}

	public Task startRepeating(long periodMs, Runnable r) {
		Task t = new Task(periodMs, r);
		// The first run comes after one period, not at once: 1000 ms gives runs near 1 s, 2 s and
		// so on, with each run's own time added.
		fHandler.postDelayed(t, periodMs);
		return t;
	}
}
