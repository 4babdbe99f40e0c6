/*
 * Switches the app's display language and remembers the choice. LocationSetting maps the device
 * locale to one of the app's language codes. The int overload of changeLanguage applies the
 * matching Locale through the string overload, updates GlovalValue's language state and saves the
 * code in shared preferences. It then restarts screens so views rebuild with the new resources.
 */
package com.jaldavo.android.client.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.jaldavo.android.client.application.iTourSeoulApplication;
import com.jaldavo.android.client.glovalValue.GlovalValue;
import com.jaldavo.android.client.itourseoul.R;
import com.jaldavo.android.client.itourseoul.Tab.Tab_Main;
import com.jaldavo.android.client.itourseoul.intro;
import com.jaldavo.android.client.itourseoul.redirectActivity;

import java.util.Locale;

public class LanguageUtil {

	public static final String SHARED_LAN_KEY = "language";

	/**
	 * These integer codes are stored under SHARED_LAN_KEY; changeLanguage maps them to kr, en, jp,
	 * ck and cb.
	 */
	public static final int CODE_KR = 0;
	public static final int CODE_EN = 1;
	public static final int CODE_JA = 2;
	public static final int CODE_CK = 3;
	public static final int CODE_CB = 4;

	// 로컬국가 설정
	public static String LocationSetting() {

		Context context = iTourSeoulApplication.sharedApplication();

		// Display names are requested in English so the comparisons below do not depend on the
		// current UI language.
		String Location = context.getResources().getConfiguration().locale
				.getDisplayLanguage(Locale.ENGLISH);
		String Country = context.getResources().getConfiguration().locale
				.getDisplayCountry(Locale.ENGLISH);

		String lanCode = "";

		if (Location.equals("Korean")) {
			lanCode = "kr";
		} else if (Location.equals("English")) {
			lanCode = "en";
		} else if (Location.equals("Japanese")) {
			lanCode = "jp";
		} else if(Location.equals("Chinese") && Country.equals("")) {
			lanCode = "ck";
		} else if(Location.equals("Chinese") && Country.equals("China")) {
			lanCode = "ck";
		} else if(Location.equals("Chinese") && Country.equals("Taiwan")) {
			lanCode = "cb";
		} else {
			lanCode = "en";
		}

		return lanCode;

	}

	public static void changeLanguage(android.app.Activity context, String language, String country) {
		Locale lc;
		if (country != null) {
			lc = new Locale(language, country);
		} else {
			lc = new Locale(language);
		}
		Locale.setDefault(lc);
		Configuration config = new Configuration();
		config.locale = lc;
		// Only the locale is set on a fresh Configuration applied to the base context's resources.
		// Locale.setDefault also changes formatting defaults for the whole process.
		context.getBaseContext().getResources().updateConfiguration(config, context.getBaseContext().getResources().getDisplayMetrics());
	}

	public static void changeLanguage(Activity context, int lanCode) {
		switch(lanCode) {
		case LanguageUtil.CODE_KR:
			changeLanguage(context, "ko", null);
			GlovalValue.alertGpsPopupFlag = false;
			GlovalValue.COUNTRY_CODE = "kr";
			break;
		case LanguageUtil.CODE_EN:
			changeLanguage(context, "en", null);
			GlovalValue.alertGpsPopupFlag = false;
			GlovalValue.COUNTRY_CODE = "en";
			break;
		case LanguageUtil.CODE_JA:
			changeLanguage(context, "ja", null);
			GlovalValue.alertGpsPopupFlag = false;
			GlovalValue.COUNTRY_CODE = "jp";
			break;
		case LanguageUtil.CODE_CK:
			changeLanguage(context, Locale.CHINA.getLanguage(), Locale.CHINA.getCountry());
			GlovalValue.alertGpsPopupFlag = false;
			GlovalValue.COUNTRY_CODE = "ck";
			break;
		case LanguageUtil.CODE_CB:
			changeLanguage(context, Locale.TAIWAN.getLanguage(), Locale.TAIWAN.getCountry());
			GlovalValue.alertGpsPopupFlag = false;
			GlovalValue.COUNTRY_CODE = "cb";
			break;
		}

		// The code is saved even when it matches no case, in which case the locale and country
		// code stay unchanged.
		SharedPreferenceUtil.putSharedPreference(context, LanguageUtil.SHARED_LAN_KEY, lanCode);

		// From the intro screen, the main tabs start on top. From anywhere else, the current
		// activity finishes and redirectActivity is launched to rebuild the UI.
		if(context instanceof intro) {

			context.startActivityForResult(new Intent(context, Tab_Main.class), 0);
			context.overridePendingTransition(R.anim.fade_in, 0);

		} else {
			context.finish();
			context.startActivity(new Intent(context, redirectActivity.class));
			context.overridePendingTransition(R.anim.fade_in, 0);
		}

	}
}
