/*
 * Tests parts of the client's older layer, each test that needs it starting TestSupport's local
 * stub server, which tearDown always stops. Crash reports go through the default uncaught
 * exception handler to the stub; LocManagerImpl must pass a network fix to its delegate; the
 * ServerConnection singleton must drop dequeued requests, run the others against the stub in order
 * and report a refused connection as a failure; JSONParseEngine must map JSON numbers to Integer,
 * Long or Double and reject malformed input.
 */
package com.jaldavo.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.jaldavo.android.client.application.GeodelicModel;
import com.jaldavo.android.client.application.LocManager;
import com.jaldavo.android.client.application.LocManagerDelegate;
import com.jaldavo.android.client.application.LocManagerImpl;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.json.JSONParseEngine;
import com.jaldavo.android.client.server.ServerConnection;
import com.jaldavo.android.client.server.ServerRequest;
import com.jaldavo.android.client.server.ServerV3LogClientError;
import com.jaldavo.android.client.server.ServerV3MobileInit;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.OldApiStub;

/** Crash report to the API host, the request queue, the Wi-Fi position stand-in, the old model's JSON parser. */
@RunWith(RobolectricTestRunner.class)
public class OldModelTest {
	@After
	public void tearDown() throws Exception {
		// Runs after every test, including ones that fail before reaching their own stopServer
		// call.
		TestSupport.stopServer();
	}

	@Test
	public void uncaughtExceptionOnUiThreadIsStoredByStub() throws Exception {
		TestSupport.startServer();
		// LOGS is static across tests, so it is cleared to make the size check count only this
		// report.
		OldApiStub.LOGS.clear();
		new Handler(Looper.getMainLooper()).post(() -> {
			throw new IllegalStateException("boom on the UI thread");
		});
		try {
			// idle runs the posted runnable and Robolectric rethrows its exception here, so fail()
			// is reached only if nothing was thrown.
			shadowOf(Looper.getMainLooper()).idle();
			fail();
		} catch (IllegalStateException e) {
			// what the runtime does with an exception nothing caught
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
		// The default handler must have sent exactly one report, holding the exception's class and
		// message.
		assertEquals(1, OldApiStub.LOGS.size());
		assertTrue(OldApiStub.LOGS.get(0).contains("IllegalStateException: boom on the UI thread"));
	}

	@Test
	public void wifiPositionFixReachesDelegates() {
		Context app = TestSupport.app();
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		List<LocManager> updated = new ArrayList<LocManager>();
		LocManagerImpl lm = new LocManagerImpl(app, new LocManagerDelegate() {
			public void locationManagerUpdated(LocManager m) {
				updated.add(m);
			}
			public void locationManagerDisabled(LocManager m) {
			}
			public void locationManagerFailed(LocManager m) {
			}
		});
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(37.5665);
		fix.setLongitude(126.9779);
		fix.setAccuracy(42f);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The fix is simulated again on every poll, so a fix sent before LocManagerImpl has
		// registered for updates is not the only one.
		assertTrue(TestSupport.waitUntil(() -> {
			shadowOf(manager).simulateLocation(fix);
			return !updated.isEmpty();
		}, 5000));
		// The delegate gets the manager itself, which then reports the fix's latitude, longitude
		// and accuracy.
		assertTrue(updated.get(0) == lm && lm.isGPSSet());
		assertEquals(37.5665, lm.getGPSLatitude(), 1e-9);
		assertEquals(126.9779, lm.getGPSLongitude(), 1e-9);
		assertEquals(42.0, lm.getGPSAccuracy(), 1e-9);
	}

	@Test
	public void queueDropsDequeuedRequestsAnswersOthersInKoreanAndReportsFailures() throws Exception {
		// With COUNTRY_CODE "kr" the stub answers in Korean, which the category name check relies
		// on.
		GlovalValue.COUNTRY_CODE = "kr";
		TestSupport.startServer();
		List<String> dropped = new ArrayList<String>(), kept = new ArrayList<String>();
		ServerRequest.Delegate cancelled = recorder(dropped);
		ServerConnection queue = ServerConnection.getInstance();
		for (int i = 0; i < 3; i++)
			queue.enqueueRequest(new ServerV3LogClientError(cancelled, "dropped"));
		// The three log requests share one delegate; dequeueing by that delegate removes them all
		// before they run, so dropped stays empty.
		queue.dequeueRequestWithDelegate(cancelled);
		ServerV3MobileInit init = new ServerV3MobileInit(recorder(kept));
		queue.enqueueRequest(init);
		assertTrue(TestSupport.waitUntil(() -> !kept.isEmpty(), 5000));
		assertEquals("관광명소", init.getCategory().get(0).getName());
		// The map URL comes from the init response, so it points at the stub's own port.
		assertEquals("http://127.0.0.1:" + TestSupport.server.port() + "/map", GeodelicModel.sharedInstance().getMapURL());
		TestSupport.stopServer();
		// With the server stopped, this request's connection is refused and its delegate gets
		// requestFailed with a ConnectException.
		queue.enqueueRequest(new ServerV3LogClientError(recorder(kept), "lost"));
		assertTrue(TestSupport.waitUntil(() -> kept.size() == 2, 5000));
		// The calls arrive in the order the requests were queued: the init completes, then the log
		// request fails.
		assertEquals(Arrays.asList("completed", "failed ConnectException"), kept);
		assertTrue(dropped.isEmpty());
	}

	/**
	 * Turns each callback into a string; the two-argument failure records the exception's simple
	 * class name, the variant with data records only that it was called.
	 */
	private static ServerRequest.Delegate recorder(List<String> out) {
		return new ServerRequest.Delegate() {
			public void requestCompleted(ServerRequest r) {
				out.add("completed");
			}
			public void requestFailed(ServerRequest r, Throwable e) {
				out.add("failed " + e.getClass().getSimpleName());
			}
			public void requestFailed(ServerRequest r, Throwable e, byte[] data) {
				out.add("failed with data");
			}
		};
	}

	@SuppressWarnings("unchecked")
	@Test
	public void jsonParseEngineNumbersAndNesting() throws IOException {
		// Integers within int range become Integer, 3000000000 is over Integer.MAX_VALUE and
		// becomes Long, and fractions or exponents become Double, so -2E2 gives -200.0.
		Map<String, Object> m = (Map<String, Object>) parse(
				"{\"id\": 7, \"distance\": 12.5, \"e\": -2E2, \"big\": 3000000000, \"pois\": [[1, {\"x\": null}], \"a\\u00e9\\n\"], \"ok\": false}");
		assertEquals(Integer.valueOf(7), m.get("id"));
		assertEquals(Double.valueOf(12.5), m.get("distance"));
		assertEquals(Double.valueOf(-200), m.get("e"));
		assertEquals(Long.valueOf(3000000000L), m.get("big"));
		assertEquals(Boolean.FALSE, m.get("ok"));
		assertTrue(m instanceof HashMap);
		ArrayList<Object> pois = (ArrayList<Object>) m.get("pois");
		ArrayList<Object> inner = (ArrayList<Object>) pois.get(0);
		assertEquals(Integer.valueOf(1), inner.get(0));
		HashMap<String, Object> x = (HashMap<String, Object>) inner.get(1);
		// A JSON null keeps its key with a null value instead of leaving the key out.
		assertTrue(x.containsKey("x"));
		assertNull(x.get("x"));
		assertEquals("a\u00e9\n", pois.get(1));
		// A trailing comma, a missing colon, an unclosed object, data after the value and a lone
		// minus must each throw IOException.
		for (String bad : new String[] { "[1,]", "{\"a\" 1}", "{\"a\":1", "[1] 2", "-" }) {
			try {
				parse(bad);
				fail(bad);
			} catch (IOException expected) {
			}
		}
	}

	private static Object parse(String json) throws IOException {
		// The text is fed to the parser as UTF-8 bytes, so the escaped é and newline are decoded
		// by the parser itself.
		return new JSONParseEngine(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))).parse();
	}
}
