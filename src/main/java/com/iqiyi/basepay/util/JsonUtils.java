/*
 * Null-tolerant wrappers over JSONObject's opt methods. A null object or an empty key returns the
 * default (null for optJSONObject) without touching the object.
 */
package com.iqiyi.basepay.util;

import org.json.JSONObject;

public class JsonUtils {
    public static String optString(JSONObject json, String key, String defaultValue) {
        if (json == null || StringUtils2.isEmpty(key)) return defaultValue;
        return json.optString(key, defaultValue);
    }

    public static String optStringOrEmpty(JSONObject json, String key) {
        return optString(json, key, "");
    }

    public static JSONObject optJSONObject(JSONObject json, String key) {
        if (json == null || StringUtils2.isEmpty(key)) return null;
        return json.optJSONObject(key);
    }


}
