package com.jaldavo.android.client.Utils;

import java.util.Locale;

public class LocalizationSupport {
	/**
	 * Only an exact Locale.US match is non-metric; plain "en" counts as metric.
	 */
	public static boolean usesMetricSystem(Locale locale) {
		// Every locale other than the US is treated as using the metric system.
		return locale.equals(Locale.US)==false;
	}
}
