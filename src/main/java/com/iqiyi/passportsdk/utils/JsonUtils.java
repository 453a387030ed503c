/*
 * Wraps org.json lookups and puts so that callers can pass a null container, a bad index or a
 * blank key and get null or their own default back instead of an exception. Each method checks its
 * inputs first, then delegates to the matching opt or put call, which itself returns null or the
 * fallback when the value is missing or of another type.
 */
package com.iqiyi.passportsdk.utils;

import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject getJsonObjectAt(final JSONArray jsonArray, int idx) {
        // Negative or past-end indexes return null up front; for a three-element array only
        // indexes 0 to 2 reach optJSONObject.
        if (jsonArray == null || idx < 0 || idx >= jsonArray.length()) {
            return null;
        }

        return jsonArray.optJSONObject(idx);
    }

    public static JSONArray getJsonArrayAt(final JSONArray jsonArray, int idx) {
        if (jsonArray == null || idx < 0 || idx >= jsonArray.length()) {
            return null;
        }

        return jsonArray.optJSONArray(idx);
    }

    public static JSONObject getJsonObject(final JSONObject jsonObject, String key) {
        if (jsonObject == null || PBUtils.isBlank(key)) {
            return null;
        }
        return jsonObject.optJSONObject(key);
    }

    public static JSONArray getJsonArray(final JSONObject jsonObject, String key) {
        if (jsonObject == null || PBUtils.isBlank(key)) {
            return null;
        }
        return jsonObject.optJSONArray(key);
    }

    public static String getStringOrDefault(final JSONObject jsonObject, String key, String defaultValue) {
        if (jsonObject == null || PBUtils.isBlank(key)) {
            return defaultValue;
        }
        // optString turns a number or boolean into its text, so {"a":5} with key "a" yields "5".
        String value = jsonObject.optString(key, defaultValue);
        // A value that is present but blank also falls back, so an empty string reaches the caller
        // only when it is the default itself.
        if (PBUtils.isBlank(value)) {
            return defaultValue;
        } else {
            return value;
        }
    }

    public static int getInt(final JSONObject jsonObject, String key, int defaultValue) {
        if(jsonObject == null || PBUtils.isBlank(key)){
            return defaultValue;
        }
        
        // optInt coerces numbers and numeric strings, so 7.9 gives 7 and "12" gives 12; any other
        // value yields defaultValue.
        return jsonObject.optInt(key, defaultValue);
    }

    public static long getLong(final JSONObject jsonObject, String key, long defaultValue) {
        if (jsonObject == null || PBUtils.isBlank(key)) {
            return defaultValue;
        }

        return jsonObject.optLong(key, defaultValue);
    }

    public static boolean getBoolean(final JSONObject jsonObject, String key, boolean defaultValue) {
        if (jsonObject == null || PBUtils.isBlank(key)) {
            return defaultValue;
        }

        return jsonObject.optBoolean(key, defaultValue);
    }


    public static String getStringOrEmpty(final JSONObject jsonObject, String key) {
        return getStringOrDefault(jsonObject, key, "");
    }

    public static int getIntOrZero(final JSONObject jsonObject, String key) {
        return getInt(jsonObject, key, 0);
    }

	public static void putJsonValue(JSONObject data, String key, Object value) {
        if (data != null && !PBUtils.isBlank(key)) {
            try {
                // Under org.json rules a null value removes the key; a JSONException, such as for
                // a NaN number, is logged and leaves data unchanged.
                data.put(key, value);
            } catch (JSONException e) {
                PassportLog.logDebug("JsonUtil", e.getMessage());
            }
        }
	}
}
