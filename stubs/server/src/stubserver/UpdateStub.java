/*
 * Each request rereads the tsv files; rows maps header names to cells, filling missing trailing
 * cells with empty strings. newer pads the sent date with zeros to 14 digits and compares text, so
 * 20110701 acts as 20110701000000, and a theme the app did not send gets no rows. downcheck counts
 * only contents/data.tsv rows and takes each theme's title from baseinfo/theme.tsv in the asked
 * language, else the theme id.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Stands in for the update host (JsonUtil.jsonRequest, /ITS20/communicate/): downcheck.jsp,
 * contents.jsp and baseinfo.jsp. Rows live in data/update/contents/ARRAY.tsv and
 * data/update/baseinfo/ARRAY.tsv: tab-separated, header "_theme _date _lang" + the JSON field names;
 * a row is sent when its lang is the asked one and its date (yyyyMMddHHmmss) is newer than the date
 * the app sent for its theme (contents) or baseDate (baseinfo). "@path" values are sent as the hex
 * of that file under the data directory.
 */
public class UpdateStub {
	static void register(StubServer s, HttpServer server) {
		server.createContext("/ITS20/communicate/downcheck.jsp", ex -> {
			Map<String, String> p = StubServer.params(ex);
			Map<String, String> dates = themeDates(p.get("themeDate"));
			List<Map<String, String>> names = rows(s, "baseinfo/theme.tsv");
			JSONArray data = new JSONArray();
			for (String theme : dates.keySet()) {
				int count = 0;
				for (Map<String, String> r : rows(s, "contents/data.tsv"))
					if (r.get("_theme").equals(theme) && r.get("_lang").equals(p.get("lang")) && newer(r, dates.get(theme))) count++;
				String name = theme;
				for (Map<String, String> r : names)
					if (theme.equals(r.get("theme_id")) && r.get("_lang").equals(p.get("lang"))) name = r.get("theme_title");
				data.add(GisStub.map("theme", theme, "themename", name, "count", String.valueOf(count)));
			}
			StubServer.send(ex, 200, "application/json; charset=UTF-8", GisStub.map("result", "1", "data", data).toJSONString().getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/ITS20/communicate/contents.jsp", ex -> {
			Map<String, String> p = StubServer.params(ex);
			StubServer.send(ex, 200, "application/json; charset=UTF-8",
					answer(s, "contents", themeDates(p.get("themeDate")), null, p.get("lang")));
		});
		server.createContext("/ITS20/communicate/baseinfo.jsp", ex -> {
			Map<String, String> p = StubServer.params(ex);
			StubServer.send(ex, 200, "application/json; charset=UTF-8", answer(s, "baseinfo", null, p.get("baseDate"), p.get("lang")));
		});
	}

	/** "2100-20110701120000,2200-..." -> theme -> date */
	static Map<String, String> themeDates(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null) for (String t : s.split(",")) {
			String[] a = t.split("-");
			if (a.length == 2) m.put(a[0], a[1]);
		}
		return m;
	}

	static boolean newer(Map<String, String> row, String date) {
		return date != null && row.get("_date").compareTo((date + "00000000000000").substring(0, 14)) > 0;
	}

	static byte[] answer(StubServer s, String dir, Map<String, String> themes, String baseDate, String lang) throws IOException {
		JSONObject out = GisStub.map("result", "1");
		for (File f : new File(s.data, "update/" + dir).listFiles()) {
			JSONArray sent = new JSONArray();
			for (Map<String, String> r : rows(s, dir + "/" + f.getName())) {
				if (!r.get("_lang").equals(lang) || !newer(r, themes != null ? themes.get(r.get("_theme")) : baseDate)) continue;
				JSONObject o = new JSONObject();
				for (Map.Entry<String, String> e : r.entrySet()) {
					String v = e.getValue();
					if (!e.getKey().startsWith("_"))
						o.put(e.getKey(), v.startsWith("@") ? hex(Files.readAllBytes(new File(s.data, v.substring(1)).toPath())) : v);
				}
				sent.add(o);
			}
			out.put(f.getName().replace(".tsv", ""), sent);
		}
		return out.toJSONString().getBytes(StandardCharsets.UTF_8);
	}

	static List<Map<String, String>> rows(StubServer s, String name) throws IOException {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		List<String> lines = Files.readAllLines(new File(s.data, "update/" + name).toPath(), StandardCharsets.UTF_8);
		String[] head = lines.get(0).split("\t");
		for (String line : lines.subList(1, lines.size())) {
			if (line.isEmpty()) continue;
			String[] v = line.split("\t", -1);
			Map<String, String> r = new HashMap<String, String>();
			for (int i = 0; i < head.length; i++) r.put(head[i], i < v.length ? v[i] : "");
			list.add(r);
		}
		return list;
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}
}
