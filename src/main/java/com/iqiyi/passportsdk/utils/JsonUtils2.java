/*
 * Wraps org.json's opt readers so that a null object, array or key gives the default before any
 * lookup is made. The read, get and opt names for a type all end in the same opt method, so a
 * change there changes every alias.
 */
package com.iqiyi.passportsdk.utils;

import com.iqiyi.psdk.base.logging.ExceptionHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe readers for the passport JSON responses: a missing object, array or key gives the
 * empty value ("" for strings, 0, false, null for objects) instead of an exception.
 */
public class JsonUtils2 {

    public static String readString(JSONObject json, String key) {
        return optString(json, key);
    }

    public static String getString(JSONObject json, String key) {
        return optString(json, key);
    }

    /**
     * For example, optString(null, "uid") gives "" without touching any object, and a present
     * non-string value comes back as its string form, so 7 reads as "7".
     */
    public static String optString(JSONObject json, String key) {
        return json == null || key == null ? "" : json.optString(key);
    }

    public static int readInt(JSONObject json, String key) {
        return optInt(json, key);
    }

    public static int getInt(JSONObject json, String key) {
        return optInt(json, key);
    }

    /**
     * A numeric string such as "12" reads as 12, while a non-numeric value reads as 0, the same as
     * a missing key.
     */
    public static int optInt(JSONObject json, String key) {
        return json == null || key == null ? 0 : json.optInt(key);
    }

    public static boolean readBoolean(JSONObject json, String key, boolean defaultValue) {
        return optBoolean(json, key, defaultValue);
    }

    public static boolean optBoolean(JSONObject json, String key, boolean defaultValue) {
        // The caller's defaultValue, not false, stands for a null object, a null key or a missing
        // key.
        return json == null || key == null ? defaultValue : json.optBoolean(key, defaultValue);
    }

    public static JSONObject readObj(JSONObject json, String key) {
        return optJSONObject(json, key);
    }

    public static JSONObject readObject(JSONObject json, String key) {
        return optJSONObject(json, key);
    }

    public static JSONObject readJSONObject(JSONObject json, String key) {
        return optJSONObject(json, key);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return optJSONObject(json, key);
    }

    public static JSONObject optJSONObject(JSONObject json, String key) {
        return json == null || key == null ? null : json.optJSONObject(key);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return json == null || key == null ? null : json.optJSONArray(key);
    }

    /**
     * An index out of range, or an element that is not an object, gives null.
     */
    public static JSONObject getJsonObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static void put(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        // A JSONException, such as one for a NaN or infinite double, is only printed and leaves
        // the key unset, so callers get no sign that the put failed.
        try {
            json.put(key, value);
        } catch (JSONException e) {
            ExceptionHelper.printException(e);
        }
    }
}
