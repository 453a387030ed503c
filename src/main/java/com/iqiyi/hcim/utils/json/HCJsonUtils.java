/*
 * Turns raw strings into org.json values and extracts a seconds timestamp from a JSON payload;
 * both static methods work only on their argument.
 */
package com.iqiyi.hcim.utils.json;

import android.text.TextUtils;

import com.iqiyi.hcim.utils.NumUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HCJsonUtils {

	/**
	 * The type is chosen from the first character only: "{" gives a JSONObject and "[" gives a
	 * JSONArray. Anything else gives null, including text with leading whitespace, as do empty
	 * input and parse errors.
	 */
	public static Object parseJson(String jsonAsString) {
		if (TextUtils.isEmpty(jsonAsString)) {
			return null;
		}

		Object value = null;
		try {
			if (jsonAsString.startsWith("{")) {
				value = new JSONObject(jsonAsString);
			} else if (jsonAsString.startsWith("[")) {
				value = new JSONArray(jsonAsString);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 标准化时间为1970年至今的毫秒数
	 *
	 * @throws NullPointerException 解析时出现空指针
	 */
	public static long getStandardTime(final String rawData) throws NullPointerException {
		// The "t" field is read as seconds and scaled to milliseconds, so {"t":"1500"} yields
		// 1500000. A JSON error leaves the result at 0.
		long satanrdardTime = 0L;
		try {
			JSONObject json = new JSONObject(rawData);
			final String timeNum = json.optString("t");
			long time = NumUtils.parseLong(timeNum);
			satanrdardTime = time * 1000;   // 到1970年至今的毫秒
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			// Rethrown as a fresh exception, without the original message.
			throw new NullPointerException();
		}
		return satanrdardTime;
	}

}
