/*
 * Gives models and parsers lenient readers for org.json objects, so parsing code can read fields
 * without try/catch. Each reader returns a default when the parent object is null, the key is
 * missing or the value cannot be converted: false, 0, 0L or an empty string for the two-argument
 * forms, which delegate to the three-argument ones, and null for the array and object readers. The
 * scalar readers also treat an empty key as missing.
 */
package com.iqiyi.finance.fingerprintpay.net;

import com.iqiyi.finance.fingerprintpay.util.StringUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共Model方法
 */
public abstract class JSONBaseModel implements Serializable {


    /**
     * 将数组转换成list.
     *
     * @param obj 父对象
     * @param key 数组对应的key。
     * @return key对应的数组转换成了List形式，没有数组时返回null
     */
    public List<String> parseArrayToListString(JSONObject obj, String key) {
        List<String> listJsons = new ArrayList<>();
        JSONArray jsonArray = readArr(obj, key);
        // An absent key or a non-array value gives null rather than an empty list, so callers can
        // tell missing from empty.
        if (jsonArray == null) {
            return null;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            // An element that getString cannot read is logged and skipped, so the result may hold
            // fewer items than the array.
            try {
                listJsons.add(jsonArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listJsons;
    }

    protected JSONArray readArr(JSONObject jsonObject, String name) {
        try {
            // optJSONArray returns null for a missing or non-array value; the catch also turns the
            // NullPointerException from a null jsonObject into null.
            return jsonObject.optJSONArray(name);
        } catch (Exception e) {
            return null;
        }
    }

    protected boolean readBoolean(JSONObject jsonObject, String name) {
        return readBoolean(jsonObject, name, false);
    }

    protected int readInt(JSONObject jsonObject, String name) {
        return readInt(jsonObject, name, 0);
    }

    /**
     * Behaves exactly like readInt with a default: same guards, same optInt call.
     */
    protected int readIntAdjust(JSONObject jsonObject, String name, int defaultValue) {
        if (jsonObject == null || StringUtils2.isEmpty(name)) {
            return defaultValue;
        }
        try {
            return jsonObject.optInt(name, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Also identical to readInt(jsonObject, name, defaultValue).
     */
    protected int readIntForceDefaultValue(JSONObject jsonObject, String name, int defaultValue) {
        if (jsonObject == null || StringUtils2.isEmpty(name)) {
            return defaultValue;
        }
        try {
            return jsonObject.optInt(name, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    protected long readLong(JSONObject jsonObject, String name) {
        return readLong(jsonObject, name, 0);
    }

    protected JSONObject readObj(JSONObject jsonObject, String name) {
        try {
            // Same handling as readArr: a missing key, a non-object value or a null parent yields
            // null.
            return jsonObject.optJSONObject(name);
        } catch (Exception e) {
            return null;
        }
    }

    protected String readString(JSONObject jsonObject, String name) {
        return readString(jsonObject, name, "");
    }

    protected boolean readBoolean(JSONObject jsonObject, String name,
                                  boolean defaultValue) {
        try {
            // The guard sits inside the try, so a null object or empty name falls through to the
            // default instead of throwing.
            if (jsonObject != null && !StringUtils2.isEmpty(name)) {
                return jsonObject.optBoolean(name, defaultValue);
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    protected int readInt(JSONObject jsonObject, String name, int defaultValue) {
        if (jsonObject == null || StringUtils2.isEmpty(name)) {
            return defaultValue;
        }
        try {
            // optInt coerces numbers and numeric strings, so "7" and 7.9 both give 7, while "abc"
            // gives defaultValue.
            return jsonObject.optInt(name, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    protected long readLong(JSONObject jsonObject, String name, long defaultValue) {
        if (jsonObject == null || StringUtils2.isEmpty(name)) {
            return defaultValue;
        }
        try {
            return jsonObject.optLong(name, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    protected JSONObject readObj(JSONArray jsonArray, int index) {
        try {
            return jsonArray.optJSONObject(index);
        } catch (Exception e) {
            return null;
        }
    }

    protected String readString(JSONObject jsonObject, String name, String defaultValue) {
        try {
            if (jsonObject != null && !StringUtils2.isEmpty(name)) {
                // A missing key yields defaultValue from optString; a non-string value such as 12
                // comes back as its text, "12".
                return StringUtils2.nullToEmpty(jsonObject.optString(name, defaultValue));
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }
}
