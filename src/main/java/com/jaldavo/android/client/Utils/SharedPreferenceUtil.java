/*
 * Static reads and writes on one private preferences file shared across the app. Every call looks
 * the file up again by name, and each write commits at once, blocking until it is stored.
 */
package com.jaldavo.android.client.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 앱 설정값(SharedPreferences) 읽기/쓰기
 */
public class SharedPreferenceUtil {
	private static final String PREF_NAME = "iTourSeoul";

	private static SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE limits the file to this app.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	// 값이 없으면 null
	public static String getSharedPreference(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	public static int getIntSharedPreference(Context context, String key, int defValue) {
		// defValue comes back only when the key is absent; a key stored as another type throws
		// ClassCastException.
		return getPreferences(context).getInt(key, defValue);
	}

	// 값이 없으면 false
	public static boolean getBooleanSharedPreference(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static void putSharedPreference(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void putSharedPreference(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static void putSharedPreference(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
