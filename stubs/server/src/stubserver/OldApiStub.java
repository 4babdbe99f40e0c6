/*
 * Each mobile_init request rereads and parses the JSON file, so edits show on the next call, and a
 * parse failure becomes an IOException. localize walks arrays and objects recursively, replacing
 * each name map in place; bounds widens a box from ±90/±180 start values by each area's radius, so
 * an empty areas list leaves min above max. Last-Modified is the file's modification time in GMT.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Stands in for the old API host (GeodelicSettings' server, /api/v3.1/):
 * POST log_client_error stores the form field "file" (the crash log) in LOGS;
 * GET mobile_init answers data/oldapi/mobile_init.json with each name in the request's
 * Accept-Language (first code, else "en"), media_url and map_url on the asked host, and the map
 * bounds around the operating areas.
 */
public class OldApiStub {
	public static final List<String> LOGS = Collections.synchronizedList(new ArrayList<String>());

	static void register(StubServer s, HttpServer server) {
		server.createContext("/api/v3.1/log_client_error", ex -> {
			String log = StubServer.params(ex).get("file");
			if (!"POST".equals(ex.getRequestMethod()) || log == null) {
				StubServer.send(ex, 400, "text/plain", new byte[0]);
				return;
			}
			LOGS.add(log);
			StubServer.send(ex, 200, "application/json", ("{\"stored\":" + LOGS.size() + "}").getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/api/v3.1/mobile_init", ex -> {
			File f = new File(s.data, "oldapi/mobile_init.json");
			JSONObject init;
			try (FileReader r = new FileReader(f, StandardCharsets.UTF_8)) {
				init = (JSONObject) new JSONParser().parse(r);
			} catch (Exception e) {
				throw new IOException(e);
			}
			String lang = ex.getRequestHeaders().getFirst("Accept-Language");
			lang = lang == null ? "en" : lang.split(",")[0].trim();
			localize(init, lang);
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			init.put("media_url", base + "/media");
			init.put("map", bounds((JSONArray) init.get("operating_areas"), base + "/map"));
			SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			http.setTimeZone(TimeZone.getTimeZone("GMT"));
			ex.getResponseHeaders().set("Last-Modified", http.format(new Date(f.lastModified())));
			StubServer.send(ex, 200, "application/json", init.toJSONString().getBytes(StandardCharsets.UTF_8));
		});
	}

	/** Replaces every "name" object {lang: text} by the text in lang (else "en"). */
	static void localize(Object o, String lang) {
		if (o instanceof JSONArray)
			for (Object e : (JSONArray) o) localize(e, lang);
		if (!(o instanceof JSONObject))
			return;
		Map<String, Object> m = (JSONObject) o;
		for (Map.Entry<String, Object> e : m.entrySet()) {
			if (e.getKey().equals("name") && e.getValue() instanceof JSONObject) {
				Map<?, ?> names = (JSONObject) e.getValue();
				e.setValue(names.containsKey(lang) ? names.get(lang) : names.get("en"));
			} else
				localize(e.getValue(), lang);
		}
	}

	/** The box holding every area's circle (radius in miles, 69 miles a degree of latitude). */
	static JSONObject bounds(JSONArray areas, String url) {
		double minLat = 90, minLng = 180, maxLat = -90, maxLng = -180;
		for (Object a : areas) {
			JSONObject area = (JSONObject) a;
			JSONArray c = (JSONArray) ((JSONObject) area.get("center")).get("coordinates");
			double lng = ((Number) c.get(0)).doubleValue(), lat = ((Number) c.get(1)).doubleValue();
			double dLat = ((Number) area.get("radius")).doubleValue() / 69.0, dLng = dLat / Math.cos(Math.toRadians(lat));
			minLat = Math.min(minLat, lat - dLat);
			maxLat = Math.max(maxLat, lat + dLat);
			minLng = Math.min(minLng, lng - dLng);
			maxLng = Math.max(maxLng, lng + dLng);
		}
		JSONObject map = new JSONObject();
		map.put("map_url", url);
		map.put("minLat", minLat);
		map.put("minLng", minLng);
		map.put("maxLat", maxLat);
		map.put("maxLng", maxLng);
		return map;
	}
}
