package com.velreren.baselib.utils;

import org.json.JSONObject;

/**
 * Lenient JSON reads of the base library: a missing object or key gives an empty value instead of
 * an exception.
 */
public class JsonUtil {

    /** The key's value as text, "" when the object or the key is missing. */
    public static String readString(JSONObject object, String key) {
        if (object == null || key == null) {
            return "";
        }
        return object.optString(key, "");
    }

    /** The key's object, or null. */
    public static JSONObject readObj(JSONObject object, String key) {
        if (object == null || key == null) {
            return null;
        }
        return object.optJSONObject(key);
    }
}
