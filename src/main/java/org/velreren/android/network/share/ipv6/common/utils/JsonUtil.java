/*
 * Reads values from an org.json object so that a null object counts the same as a missing key.
 * Each method returns null or the caller's default instead of throwing.
 */
package org.velreren.android.network.share.ipv6.common.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/** Null-safe reads of the configuration server's JSON: a missing object or key gives the default. */
public class JsonUtil {

    public static JSONObject readObj(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }

    public static JSONArray readArray(JSONObject object, String key) {
        return object == null ? null : object.optJSONArray(key);
    }

    /**
     * optInt also falls back to the default when the value can't be taken as a number, while a
     * numeric string such as "7" is read as 7.
     */
    public static int readInt(JSONObject object, String key, int defaultValue) {
        return object == null ? defaultValue : object.optInt(key, defaultValue);
    }

    public static long readLong(JSONObject object, String key, long defaultValue) {
        return object == null ? defaultValue : object.optLong(key, defaultValue);
    }

    public static double readDouble(JSONObject object, String key, double defaultValue) {
        return object == null ? defaultValue : object.optDouble(key, defaultValue);
    }
}
