/*
 * Every request rereads the tab-separated files, skipping '#' and blank lines, and builds
 * json-simple trees with map and list, where map takes keys and values alternately. metres treats
 * a degree as 110950 metres, scaled by the cosine of the mean latitude for longitude, and lonLat
 * undoes a TM offset the same way so nearest can name a stop by the closest place. pathFind clamps
 * lang to an index of BUS_LANG, keeps subway lines for pFlag 1, every line for 3 and bus lines
 * otherwise, and adds a two-line transfer path first when more than one line is kept. route puts
 * n+1 stops from 10% to 90% of the way, so one line stops at 10% and 90% and two lines add one at
 * 50%. An unknown rq yields null, answered with 404.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Stands in for the GIS map service (GeodelicSettings' GIS host) and the transit lane service
 * (BusLineCoord.HOST), both under /MapServer/, from data/gis/places.tsv and data/gis/lines.tsv:
 * Service rq=poi (places whose name holds every ','-separated word), rq=reversegeocoding (nearest
 * place), rq=path (a walk: start, corner, end); BusService pageInfo=PathFind (no route planner:
 * per line a ride between stops at 10% and 90% of the straight way, and a transfer route on the
 * first and last line with the change half way; TM points in and out) and pageInfo=LoadLane (the
 * lane through the stops named in MapObj, every second section listed backwards with rule 1).
 */
public class GisStub {
	static final String[] BUS_LANG = { "kor", "eng", "jan", "china_g", "china_b" };

	static void register(StubServer s, HttpServer server) {
		server.createContext("/MapServer/", ex -> {
			Map<String, String> p = StubServer.params(ex);
			Object reply = ex.getRequestURI().getPath().endsWith("/BusService")
					? ("LoadLane".equals(p.get("pageInfo")) ? lane(p) : pathFind(s, p)) : service(s, p);
			if (reply == null) StubServer.send(ex, 404, "text/plain", "unknown request".getBytes());
			else StubServer.send(ex, 200, "application/json; charset=utf-8", JSONValue.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
		});
	}

	static List<String[]> rows(StubServer s, String file) throws IOException {
		List<String[]> ret = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(s.data, "gis/" + file).toPath(), StandardCharsets.UTF_8))
			if (!line.startsWith("#") && !line.trim().isEmpty()) ret.add(line.split("\t"));
		return ret;
	}

	static JSONObject map(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
		return o;
	}

	static JSONArray list(Object... v) {
		JSONArray a = new JSONArray();
		a.addAll(Arrays.asList(v));
		return a;
	}

	static double[] point(String s) {
		String[] f = s.split(",");
		return new double[] { Double.parseDouble(f[0]), Double.parseDouble(f[1]) };
	}

	/** metres between lon/lat points */
	static double metres(double[] a, double[] b) {
		double dy = (a[1] - b[1]) * 110950, dx = (a[0] - b[0]) * 110950 * Math.cos(Math.toRadians((a[1] + b[1]) / 2));
		return Math.hypot(dx, dy);
	}

	/** TM mid belt (origin 127.0029E 38N, +200000/+500000) to lon/lat, near enough for naming stops */
	static double[] lonLat(double x, double y) {
		double lat = 38 + (y - 500000) / 110950;
		return new double[] { 127.00289 + (x - 200000) / (110950 * Math.cos(Math.toRadians(lat))), lat };
	}

	static String[] nearest(StubServer s, String lang, double[] ll) throws IOException {
		String[] best = null;
		for (String[] r : rows(s, "places.tsv"))
			if (r[0].equals(lang) && (best == null || metres(ll, pt(r)) < metres(ll, pt(best)))) best = r;
		return best;
	}

	static double[] pt(String[] place) {
		return new double[] { Double.parseDouble(place[3]), Double.parseDouble(place[4]) };
	}

	static Object service(StubServer s, Map<String, String> p) throws IOException {
		String rq = p.get("rq");
		if ("poi".equals(rq)) {
			String[] words = p.getOrDefault("name", "").toLowerCase().split(",");
			String[] page = p.getOrDefault("page", "1,30").split(",");
			int max = Integer.parseInt(page[page.length - 1].trim());
			JSONArray found = new JSONArray();
			for (String[] r : rows(s, "places.tsv")) {
				boolean all = r[0].equals(p.get("lang"));
				for (String w : words) all &= r[1].toLowerCase().contains(w.trim());
				if (all && found.size() < max)
					found.add(map("name", r[1], "address", r[2], "Point", map("coordinate", list(pt(r)[0], pt(r)[1]))));
			}
			return map("Mapot", map("Response", map("Poi", map("Placemark", found))));
		}
		if ("reversegeocoding".equals(rq)) {
			String[] r = nearest(s, p.get("lang"), point(p.get("point")));
			return map("Mapot", map("Response", map("ReverseGeocoding", map("Placemark", map("name", r[2] + "," + r[1])))));
		}
		if ("path".equals(rq)) {
			double[] a = point(p.get("sp")), b = point(p.get("ep")), c = { b[0], a[1] };
			long dist = Math.round(metres(a, c) + metres(c, b));
			return map("Mapot", map("Response", map("Path", map(
					"PathInfo", map("totalDistance", String.valueOf(dist), "totalTime", String.valueOf((dist + 66) / 67)),
					"Link", list(map("LineString", map("coordinate", list(a[0], a[1], c[0], c[1]))),
							map("LineString", map("coordinate", list(c[0], c[1], b[0], b[1]))))))));
		}
		return null;
	}

	static Object pathFind(StubServer s, Map<String, String> p) throws IOException {
		double sx, sy, ex, ey;
		int flag;
		try {
			sx = Double.parseDouble(p.get("SX"));
			sy = Double.parseDouble(p.get("SY"));
			ex = Double.parseDouble(p.get("EX"));
			ey = Double.parseDouble(p.get("EY"));
			flag = Integer.parseInt(p.get("pFlag"));
		} catch (RuntimeException e) {
			return map("Result", map("Error", map("code", "-1", "msg", "bad request")));
		}
		String lang = BUS_LANG[Math.max(0, Math.min(4, Integer.parseInt(p.getOrDefault("lang", "1"))))];
		List<String[]> lines = new ArrayList<String[]>();
		for (String[] l : rows(s, "lines.tsv"))
			if (flag == 3 || l[0].equals(flag == 1 ? "subway" : "bus")) lines.add(l);
		JSONArray paths = new JSONArray();
		if (lines.size() > 1) paths.add(route(s, lang, sx, sy, ex, ey, lines, lines.get(0), lines.get(lines.size() - 1)));
		for (String[] l : lines) paths.add(route(s, lang, sx, sy, ex, ey, lines, l));
		return map("Result", map("Path", paths));
	}

	/** One path riding the given lines one after another, between stops evenly placed on the straight way. */
	static JSONObject route(StubServer s, String lang, double sx, double sy, double ex, double ey, List<String[]> all, String[]... ride) throws IOException {
		int n = ride.length, stops = 0, subTime = 0, subCount = 0, fare = 0;
		double[][] at = new double[n + 1][];
		for (int j = 0; j <= n; j++) {
			double f = 0.1 + 0.8 * j / n;
			at[j] = new double[] { Math.round(sx + (ex - sx) * f), Math.round(sy + (ey - sy) * f) };
		}
		double dist = Math.hypot(at[0][0] - sx, at[0][1] - sy) + Math.hypot(ex - at[n][0], ey - at[n][1]);
		StringBuilder mapObj = new StringBuilder();
		JSONArray segs = new JSONArray();
		for (int j = 0; j <= n; j++) {
			mapObj.append(j == 0 ? "" : ":").append((long) at[j][0]).append(':').append((long) at[j][1]);
			JSONObject seg = map("Name", nearest(s, lang, lonLat(at[j][0], at[j][1]))[1], "KX", at[j][0], "KY", at[j][1]);
			segs.add(seg);
			if (j == n) break;
			String[] l = ride[j];
			double km = Math.hypot(at[j + 1][0] - at[j][0], at[j + 1][1] - at[j][1]) / 1000;
			boolean subway = l[0].equals("subway");
			int time = Integer.parseInt(l[5]) + (int) Math.ceil(km * Double.parseDouble(l[4]));
			int count = (int) Math.max(1, Math.round(km / (subway ? 0.8 : 0.4)));
			dist += km * 1000;
			stops += count;
			fare = Math.max(fare, Integer.parseInt(l[3]));
			JSONArray lanes = list(map(subway ? "SubName" : "BusNo", l[1], "LaneID", l[2]));
			if (subway) {
				subTime += time;
				subCount += count;
				seg.putAll(map("Way", nearest(s, lang, lonLat(ex, ey))[1], "Door", (count % 8 + 1) + "-" + (count % 4 + 1), "SubStopTime", time, "SubStopCount", count));
			} else {
				for (String[] o : all)
					if (o != l && o[0].equals("bus")) lanes.add(map("BusNo", o[1], "LaneID", o[2]));
				seg.putAll(map("BusStopTime", time, "BusStopCount", count));
			}
			seg.put("Lane", lanes);
		}
		JSONArray change = new JSONArray();
		change.addAll(segs.subList(1, n));
		return map("Start", segs.get(0), "ExChange", change, "End", segs.get(n), "MapObj", mapObj.toString(),
				"Distance", Math.round(dist), "Payment", fare, "SubStopTime", subTime, "SubStopCount", subCount, "StopCount", stops);
	}

	static Object lane(Map<String, String> p) {
		String param = p.getOrDefault("Param", "");
		String[] v = param.substring(param.indexOf('@') + 1).split(":");
		JSONArray sections = new JSONArray();
		for (int i = 0; i + 3 < v.length; i += 2) {
			double x0 = Double.parseDouble(v[i]), y0 = Double.parseDouble(v[i + 1]), x1 = Double.parseDouble(v[i + 2]), y1 = Double.parseDouble(v[i + 3]);
			boolean back = (i / 2) % 2 == 1;
			JSONArray pos = new JSONArray();
			for (int k = 0; k <= 4; k++) {
				double t = (back ? 4 - k : k) / 4.0;
				pos.add(map("x", x0 + (x1 - x0) * t, "y", y0 + (y1 - y0) * t));
			}
			sections.add(map("rule", back ? "1" : "0", "graphPos", pos));
		}
		return map("result", map("lane", list(map("section", sections)), "exchange", new JSONArray()));
	}
}
