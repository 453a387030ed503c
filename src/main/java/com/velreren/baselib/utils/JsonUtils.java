/*
 * Null-guarded helpers for reading and writing org.json objects: reads return the caller's
 * default, or null for nested objects, when the object is null or the key empty, and writes skip
 * such input and report JSONException instead of throwing it.
 */
package com.velreren.baselib.utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
        if (jsonObject == null || StringUtils.isEmpty(key)) {
            return null;
        }
        return jsonObject.optJSONObject(key);
    }

    public static String getString(JSONObject jsonObject, String key) {
        return getString(jsonObject, key, "");
    }

    public static String getString(JSONObject jsonObject, String key, String defaultValue) {
        if (jsonObject == null || StringUtils.isEmpty(key)) {
            return defaultValue;
        }
        return jsonObject.optString(key, defaultValue);
    }

    public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
        if (jsonObject == null || StringUtils.isEmpty(key)) {
            return defaultValue;
        }
        return jsonObject.optInt(key, defaultValue);
    }

    public static void putValue(JSONObject jsonObject, String key, Object value) {
        if (jsonObject == null || StringUtils.isEmpty(key)) {
            return;
        }
        // org.json put throws JSONException, for example for a NaN or infinite double, and here
        // the error is only reported, so a caller such as putValues keeps going with the next key.
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            ExceptionLogger.report(e);
        }
    }

    /**
     * Pairs keys and values by index, so values must hold at least keys.size() entries or get
     * throws IndexOutOfBoundsException, while extra values are ignored.
     */
    public static <T> void putValues(JSONObject jsonObject, List<String> keys, List<T> values) {
        for (int i = 0; i < keys.size(); i++) {
            putValue(jsonObject, keys.get(i), values.get(i));
        }
    }

    public static <T> JSONObject toJsonObject(List<String> keys, List<T> values) {
        JSONObject result = new JSONObject();
        putValues(result, keys, values);
        return result;
    }
}
