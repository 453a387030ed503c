/*
 * Converts strings and objects to primitives, falling back to a default the caller supplies, and
 * URL-encodes or decodes text as UTF-8. Failures never propagate: they are logged through
 * LogUtils, which stays silent unless debug is on, and the default or an empty string is returned.
 */
package org.velreren.video.router.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class StringUtils {

	private static final String TAG = "QYRouter";

	private StringUtils() {
	}

	public static String decode(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLDecoder.decode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogUtils.e(TAG, "error=" + e);
			return "";
		}
	}

	public static String encode(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogUtils.e(TAG, "error=" + e);
			return "";
		}
	}

	public static int parseInt(String str) {
		return parseInt(str, 0);
	}

	/**
	 * Boolean.parseBoolean is true only for "true" in any letter case, so "1" or "yes" give false
	 * even when defVal is true. Only null returns defVal.
	 */
	public static boolean toBoolean(Object obj, boolean defVal) {
		if (obj == null) {
			return defVal;
		}
		try {
			return Boolean.parseBoolean(String.valueOf(obj));
		} catch (Exception e) {
			LogUtils.e(TAG, "error=" + e);
			return defVal;
		}
	}

	public static double toDouble(Object obj, double defVal) {
		if (obj == null) {
			return defVal;
		}
		try {
			return Double.parseDouble(String.valueOf(obj));
		} catch (Exception e) {
			LogUtils.e(TAG, "error=" + e);
			return defVal;
		}
	}

	public static float toFloat(Object obj, float defVal) {
		if (obj == null) {
			return defVal;
		}
		try {
			return Float.parseFloat(String.valueOf(obj));
		} catch (Exception e) {
			LogUtils.e(TAG, "error=" + e);
			return defVal;
		}
	}

	/**
	 * The object becomes text through String.valueOf, so toInt(12L, 0) gives 12. Text such as
	 * "3.5" or "12a" fails to parse and returns defVal.
	 */
	public static int toInt(Object obj, int defVal) {
		if (obj == null) {
			return defVal;
		}
		try {
			return Integer.parseInt(String.valueOf(obj));
		} catch (Exception e) {
			LogUtils.e(TAG, "error=" + e);
			return defVal;
		}
	}

	public static long toLong(Object obj, long defVal) {
		if (obj == null) {
			return defVal;
		}
		try {
			return Long.parseLong(String.valueOf(obj));
		} catch (Exception e) {
			LogUtils.e(TAG, "error=" + e);
			return defVal;
		}
	}

	/**
	 * Null or empty text returns defVal without logging; only text that fails to parse is logged.
	 */
	public static int parseInt(String str, int defVal) {
		int retVal = defVal;
		if (TextUtils.isEmpty(str)) {
			return retVal;
		}
		try {
			retVal = Integer.parseInt(str);
		} catch (Exception e) {
			LogUtils.e(TAG, "error=" + e);
		}
		return retVal;
	}
}
