/*
 * Fetches and parses public transport route coordinates: httpPost sends a form and returns the
 * body, parseJson turns that body into nested lanes, sections and points, and
 * getSorttingLaneInformation gives one section's points in travel order. Both static steps return
 * null on any failure, so callers chain them and check for null before getResult. Coordinates are
 * copied as raw x and y numbers, and the exchange part is kept untouched as whatever org.json
 * value it was.
 */
package com.jaldavo.android.client.Map;

import com.jaldavo.android.client.Utils.DebugMgr;
import com.jaldavo.android.client.Utils.FileSupport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 대중교통 노선(LoadLane) 좌표. 응답 모양:
 * {"result":{"lane":[{"section":[{"rule":"0","graphPos":[{"x":TM,"y":TM},...]}]}],"exchange":[...]}}
 * rule 1 인 구간은 좌표가 끝에서 처음 순으로 온다.
 */
public class BusLineCoord {
	/** 노선 서버 주소 (시험에서는 로컬 서버). */
	public static String HOST = "http://m.tourmap.example";

	/**
	 * Set only by parseJson; a BusLineCoord made with new has a null result.
	 */
	private ResultClass fResult;

	public static class ResultClass {
		List<LaneClass> fLane = new ArrayList<LaneClass>();
		Object fExchange;
		public List<LaneClass> getLane() { return fLane; }
		public Object getExchange() { return fExchange; }
	}

	public static class LaneClass {
		List<SectionClass> fSection = new ArrayList<SectionClass>();
		public List<SectionClass> getSection() { return fSection; }
	}

	public static class SectionClass {
		String fRule;
		List<GraphPosClass> fGraphPos = new ArrayList<GraphPosClass>();
		public String getRule() { return fRule; }
		public List<GraphPosClass> getGraphPos() { return fGraphPos; }
	}

	public static class GraphPosClass {
		double fX, fY;
	}

	public static class LaneInformation {
		double fLaneX, fLaneY;
		public double getLaneX() { return fLaneX; }
		public double getLaneY() { return fLaneY; }
	}

	public ResultClass getResult() {
		return fResult;
	}

	/** 폼을 POST 하고 본문을 돌려준다. 실패하면 null. */
	public static String httpPost(String url, Map<String, String> form) {
		try {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : form.entrySet()) {
				// An ampersand goes before every pair but the first, so two entries give
				// k1=v1&k2=v2.
				if (sb.length() > 0) sb.append('&');
				// A null key or value makes the encoder throw inside the try, so the call ends as
				// null.
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("POST");
			// Must be set before getOutputStream, or writing the body fails.
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			out.write(sb.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws for an HTTP error status, which lands in the catch and gives
			// null.
			InputStream in = con.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			FileSupport.copyFileStream(in, bos);
			in.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			DebugMgr.log_v("Mapot", "LoadLane : " + e.toString());
			return null;
		}
	}

	/** 읽을 수 없는 응답이면 null. */
	public static BusLineCoord parseJson(String json) {
		if (json == null) return null;
		try {
			JSONObject res = new JSONObject(json).getJSONObject("result");
			BusLineCoord ret = new BusLineCoord();
			ret.fResult = new ResultClass();
			// opt leaves exchange null when the key is absent, unlike the required lane array
			// below.
			ret.fResult.fExchange = res.opt("exchange");
			JSONArray lanes = res.getJSONArray("lane");
			for (int i = 0; i < lanes.length(); i++) {
				LaneClass lane = new LaneClass();
				JSONArray sections = lanes.getJSONObject(i).getJSONArray("section");
				for (int j = 0; j < sections.length(); j++) {
					JSONObject s = sections.getJSONObject(j);
					SectionClass sc = new SectionClass();
					// A section with no rule counts as rule 0, the forward order.
					sc.fRule = s.optString("rule", "0");
					JSONArray pos = s.getJSONArray("graphPos");
					for (int k = 0; k < pos.length(); k++) {
						GraphPosClass g = new GraphPosClass();
						// A missing key or non-numeric coordinate throws JSONException, which
						// drops the whole result, not just this point.
						g.fX = pos.getJSONObject(k).getDouble("x");
						g.fY = pos.getJSONObject(k).getDouble("y");
						sc.fGraphPos.add(g);
					}
					lane.fSection.add(sc);
				}
				ret.fResult.fLane.add(lane);
			}
			return ret;
		} catch (JSONException e) {
			DebugMgr.log_v("Mapot", "LoadLane : " + e.toString());
			return null;
		}
	}

	/** 구간 좌표를 진행 순서로 돌려준다. */
	public List<LaneInformation> getSorttingLaneInformation(int rule, List<GraphPosClass> graphPos) {
		// rule is an int here while SectionClass keeps it as a String, so callers convert it
		// first.
		List<LaneInformation> ret = new ArrayList<LaneInformation>();
		for (GraphPosClass g : graphPos) {
			LaneInformation li = new LaneInformation();
			li.fLaneX = g.fX;
			li.fLaneY = g.fY;
			ret.add(li);
		}
		// Rule 1 sections arrive last point first, so reversing gives travel order: [A, B, C]
		// becomes [C, B, A]. Every other rule keeps the order.
		if (rule == 1) Collections.reverse(ret);
		return ret;
	}
}
