/*
 * Static helpers for date stamps, list sorting, recursive directory removal, usage logging and
 * cutting strings to a byte length. Each sort reorders the caller's list in place with
 * Collections.sort and returns that same list, except orderCbTitle, which builds a new one.
 * saveLog chooses a path by the active network. With no network or a mobile link, it appends the
 * event to a log file through saveLogFile. On Wi‑Fi it posts the event, then uploads that file and
 * removes it.
 */
package com.jaldavo.android.client.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.data.VEBusResult;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.json.update.JsonUtil;
import com.jaldavo.android.client.vo.AppAreaListVo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.message.BasicNameValuePair;

public class ITS2Util {


	/**
	 * These match ConnectivityManager's mobile (0) and Wi‑Fi (1) types, which saveLog compares
	 * with NetworkInfo.getType().
	 */
	public static final int CONNECT_3G = 0;
	public static final int CONNECT_WIFI = 1;

	/**
	 * 현재 날자 가져오는 메소드
	 * 
	 * @return YYYYMMDDHHMMSS String
	 */
	public static String getDateYYYYMMDDHHMM(){
		// Fourteen digits, in the device's default time zone.
		SimpleDateFormat formater = new SimpleDateFormat("yyyyMMddHHmmss");
		return formater.format(new Date());
	}
	
	public static String getDateYYYYMMDD(){
		SimpleDateFormat formater = new SimpleDateFormat("yyyy/MM/dd");
		return formater.format(new Date());
	}
	
	public static String getDateYYYYMMDDHHMM2(){
		SimpleDateFormat formater = new SimpleDateFormat("yyyy/MM/dd^HH:mm:ss");
		return formater.format(new Date());
	}



	/**
	 * 인기지수가 높은 순으로 정렬
	 * 
	 * @return ArrayList<AppAreaListVo>
	 */
	public static ArrayList<AppAreaListVo> orderGrade(ArrayList<AppAreaListVo> source) {

		// Sorting by distance and then reversing leaves the list farthest first. Collections.sort
		// is stable, so entries with equal grade keep that order through the grade sort. The final
		// reverse then gives highest grade first, with ties nearest first.
		orderDistance(source);
		Collections.reverse(source);

		Comparator<AppAreaListVo> c = new Comparator<AppAreaListVo>() {
			public int compare(AppAreaListVo o1, AppAreaListVo o2) {

				String s1 = null, s2 = null;

				// A missing grade is treated as the string "0", and grades are compared as text
				// with String.compareTo.
				if (o1.getAppContgrade() == null)
					s1 = "0";
				else
					s1 = o1.getAppContgrade();

				if (o2.getAppContgrade() == null)
					s2 = "0";
				else
					s2 = o2.getAppContgrade();

				return s1.compareTo(s2);
			}
		};

		Collections.sort(source, c);

		Collections.reverse(source);

		return source;
	}
	
	public static ArrayList<AppAreaListVo> orderSeoulBestCount(ArrayList<AppAreaListVo> source) {

		Comparator<AppAreaListVo> c = new Comparator<AppAreaListVo>() {
			public int compare(AppAreaListVo o1, AppAreaListVo o2) {

				Integer s1 = null, s2 = null;

				// Order values must be numeric strings; a null or non-numeric value throws
				// NumberFormatException out of the sort.
				s1 = Integer.parseInt(o1.getAppContOrder());
				s2 = Integer.parseInt(o2.getAppContOrder());

				return s1.compareTo(s2);
			}
		};

		Collections.sort(source, c);

		return source;
	}

	public static ArrayList<AppAreaListVo> orderCount(ArrayList<AppAreaListVo> source) {

		Comparator<AppAreaListVo> c = new Comparator<AppAreaListVo>() {
			public int compare(AppAreaListVo o1, AppAreaListVo o2) {

				Integer s1 = 0, s2 = 0;

				try {

					// An empty grade counts as 0. A null grade makes equals throw
					// NullPointerException, which is caught and also counts as 0. For example,
					// grades "", null, "12", "3" sort as the two zeros, then 3, then 12.
					s1 = Integer.parseInt((o1.getAppContgrade().equals("")) ? "0" : o1.getAppContgrade());

				} catch (NullPointerException e) {
					s1 = 0;
				}

				try {

					s2 = Integer.parseInt((o2.getAppContgrade().equals("")) ? "0" : o2.getAppContgrade());

				} catch (NullPointerException e) {
					s2 = 0;
				}
				return s1.compareTo(s2);
			}
		};

		Collections.sort(source, c);
		return source;
	}

	public static ArrayList<AppAreaListVo> orderDistance(ArrayList<AppAreaListVo> source) {

		Comparator<AppAreaListVo> c = new Comparator<AppAreaListVo>() {

			@Override
			public int compare(AppAreaListVo obj1, AppAreaListVo obj2) {

				// Nearest first; equal distances return 0 and keep their input order.
				return (obj1.getAreaDistance() > obj2.getAreaDistance()) ? 1
						: ((obj1.getAreaDistance() == obj2.getAreaDistance()) ? 0 : -1);
			}
		};

		Collections.sort(source, c);

		return source;
	}

	public static ArrayList<VEBusResult> orderVEBusResultDistance(ArrayList<VEBusResult> source) {

		Comparator<VEBusResult> c = new Comparator<VEBusResult>() {

			@Override
			public int compare(VEBusResult obj1, VEBusResult obj2) {

				// Orders by the time field, smallest first, despite the method name.
				return (obj1.time > obj2.time) ? 1 : ((obj1.time == obj2.time) ? 0 : -1);
			}
		};

		Collections.sort(source, c);

		return source;
	}

	public static ArrayList<AppAreaListVo> orderTitle(ArrayList<AppAreaListVo> source) {

		// When the language code is "jp", the list is returned in its incoming order. Otherwise
		// titles sort by String.compareTo, and a null title throws NullPointerException.
		if (!GlovalValue.COUNTRY_CODE.equals("jp")) {
			Comparator<AppAreaListVo> c = new Comparator<AppAreaListVo>() {

				public int compare(AppAreaListVo o1, AppAreaListVo o2) {
					String s1 = o1.getAppContTitle();
					String s2 = o2.getAppContTitle();
					return s1.compareTo(s2);
				}
			};
			Collections.sort(source, c);
		}
		return source;
	}

	public static ArrayList<AppAreaListVo> orderCbTitle(ArrayList<AppAreaListVo> source) {

		// Entries are split by group label into exactly "#", labels whose first character is A–Z,
		// and all others, which cb2 parses as integers. An empty label throws at charAt(0).
		ArrayList<AppAreaListVo> hashGroup = new ArrayList<AppAreaListVo>();
		ArrayList<AppAreaListVo> numberGroups = new ArrayList<AppAreaListVo>();
		ArrayList<AppAreaListVo> letterGroups = new ArrayList<AppAreaListVo>();

		for (int i = 0; i < source.size(); i++) {
			if (source.get(i).getAppContGroup().equals("#")) {
				hashGroup.add(source.get(i));
			} else {
				if (source.get(i).getAppContGroup().charAt(0) >= 'A' && source.get(i).getAppContGroup().charAt(0) <= 'Z') {
					letterGroups.add(source.get(i));
				} else {
					numberGroups.add(source.get(i));
				}
			}
		}

		for (int i = 0; i < letterGroups.size(); i++) {
		}

		// "#" 그룹, 숫자 그룹, 알파벳 그룹 순으로 정렬하여 합친다.

		Comparator<AppAreaListVo> cb1 = new Comparator<AppAreaListVo>() {
			public int compare(AppAreaListVo o1, AppAreaListVo o2) {
				String s1 = o1.getAppContTitle();
				String s2 = o2.getAppContTitle();
				return s1.compareTo(s2);
			}
		};

		Comparator<AppAreaListVo> cb2 = new Comparator<AppAreaListVo>() {
			public int compare(AppAreaListVo o1, AppAreaListVo o2) {
				Integer s1 = Integer.parseInt(o1.getAppContGroup());
				Integer s2 = Integer.parseInt(o2.getAppContGroup());
				return s1.compareTo(s2);
			}
		};

		Comparator<AppAreaListVo> cb3 = new Comparator<AppAreaListVo>() {
			public int compare(AppAreaListVo o1, AppAreaListVo o2) {
				String s1 = o1.getAppContGroup();
				String s2 = o2.getAppContGroup();
				return s1.compareTo(s2);
			}
		};

		Collections.sort(hashGroup, cb1);
		// Number groups sort by integer value, so labels 2, 10, 1 become 1, 2, 10; a non-integer
		// label throws NumberFormatException.
		Collections.sort(numberGroups, cb2);
		Collections.sort(letterGroups, cb3);

		// The "#" list doubles as the result, so labels #, 10, B, 2, A come out as #, 2, 10, A, B;
		// the source list keeps its order.
		hashGroup.addAll(numberGroups);
		hashGroup.addAll(letterGroups);

		return hashGroup;
	}

	/**
	 * Deletes children depth-first before the directory itself, because File.delete fails on a
	 * non-empty directory. Failures are ignored. When listFiles returns null, nothing is deleted,
	 * so a plain file path is left in place.
	 */
	public static void dleteDir(String path) {
		File file = new File(path);
		if (file.exists()) {
			File[] childFileList = file.listFiles();

			if (childFileList != null) {
				for (File childFile : childFileList) {

					if (childFile.isDirectory()) {

						dleteDir(childFile.getAbsolutePath());

					} else {
						childFile.delete();
					}
				}
				file.delete();
			}
		}
	}

	public static void saveLog(String type, String id, String lang) {

		// The server receives the current language code and a fixed app id "11", the same id
		// written into each saveLogFile line.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("udid", GlovalValue.DEIVCE_ID);
		paramMap.put("type", type);
		paramMap.put("id", id);
		paramMap.put("lang", GlovalValue.COUNTRY_CODE);
		paramMap.put("appid", "11");

		ConnectivityManager cMgr = (ConnectivityManager) iTourSeoulApplication.sharedApplication().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cMgr.getActiveNetworkInfo();

		// No active network or a mobile link queues the event on disk, and Wi‑Fi sends it. Any
		// other network type neither sends nor stores it.
		if (null == netInfo || netInfo.getType() == CONNECT_3G) {
			ArrayList<BasicNameValuePair> mBasicParam = new ArrayList<BasicNameValuePair>();

			Iterator<String> iter = paramMap.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String value = paramMap.get(key);
				mBasicParam.add(new BasicNameValuePair(key, value));

				DebugMgr.log_i("update", "key : " + key);
				DebugMgr.log_i("update", "value : " + value);
			}

			saveLogFile(type, id);

		} else if (CONNECT_WIFI == netInfo.getType()) {

			String logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.iTourSeoul/img/camera/log.txt";

			JsonUtil.jsonRequest(paramMap, "svclog.jsp");

			File file = new File(logPath);

			if (file.exists()) {

				String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.iTourSeoul/img/camera/log.txt";

				boolean isSuccess = JsonUtil.sendFile(GlovalValue.DEIVCE_ID, null, null, null, null, imgPath,
						"svclogfile.jsp");

				DebugMgr.log_d("Log", "################################################################ 로그 JSON 전송 : "
						+ isSuccess);

				// The file is deleted only after a successful upload, so queued lines wait for the
				// next Wi‑Fi event.
				if (isSuccess) {
					file.delete();
				}
			}
		}
	}

	public static void saveLogFile(String type, String id) {

		try {

			String saveName = "log.txt";

			// This must match the path that saveLog checks and uploads.
			String logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.iTourSeoul/img/camera/";
			File dir = new File(logPath);
			if (!dir.isDirectory()) {
				dir.mkdirs();
			}

			String tempContent;

			File file = new File(logPath + saveName);

			if (!file.exists()) {

				file.createNewFile();
			}

			BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(logPath + saveName, true));
			PrintWriter printWriter = new PrintWriter(bufferedWriter);

			tempContent = getDateYYYYMMDDHHMM2() + "^" + GlovalValue.DEIVCE_ID + "^11^"
					+ GlovalValue.COUNTRY_CODE + "^" + type + "^" + id;

			printWriter.println(tempContent);

			DebugMgr.log_d(
					"Log",
					"################################################################ 로그 파일 저장 : " + getDateYYYYMMDDHHMM2()
					+ "^" + GlovalValue.DEIVCE_ID + "^11^" + GlovalValue.COUNTRY_CODE + "^"
							+ type + "^" + id);

			bufferedWriter.close();
			printWriter.close();

		} catch (Exception e) {
			// Any failure is only logged, and the event is then neither stored nor reported to the
			// caller.
			DebugMgr.log_e("logInsert", e.toString());
		}

	}

	/**
	 * Keeps the longest leading run of characters whose encoded size in the default charset fits
	 * in len bytes, never splitting a character. With UTF-8, "abc가" and len 5 give running totals
	 * 1, 2, 3, 6, so the result is "abc".
	 */
	public static String cutFirstStrInByte(String input, int len) {
		int iTotal = 0;
		char[] charArr = input.toCharArray();
		StringBuffer sbStr = new StringBuffer(len);
		for (char c : charArr) {
			iTotal += String.valueOf(c).getBytes().length;

			// Stops at the first character that overflows, even if a later, shorter one would
			// still fit.
			if (iTotal > len)
			{
				break;
			}

			sbStr.append(c);
		}

		return sbStr.toString();

	}

}
