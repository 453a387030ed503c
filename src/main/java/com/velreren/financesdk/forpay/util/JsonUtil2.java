package com.velreren.financesdk.forpay.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Reads fields of the pay pages' JSON extras without throwing, and writes request parameters as
 * a JSON object string.
 */
public class JsonUtil2 {

    /** The field as a string, "" when the object or the field is missing. */
    public static String readString(JSONObject json, String key) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    /** The field as an array, an empty array when the object or the field is missing. */
    public static JSONArray readArray(JSONObject json, String key) {
        JSONArray array = json == null || key == null ? null : json.optJSONArray(key);
        return array != null ? array : new JSONArray();
    }

    public static String toJson(Map<String, String> params) {
        if (params == null) {
            return "{}";
        }
        return new JSONObject(params).toString();
    }
}
