/*
 * Base for model and parser classes, with readers that pull typed values out of org.json objects
 * and arrays without throwing. Each scalar reader returns its default when the object is null, the
 * key is empty, the key is absent or the value can't be coerced, and exceptions are logged instead
 * of thrown. The object and array readers return null in the same cases. Subclasses call these
 * from their own parse code, so a bad field falls back to a default rather than ending the parse.
 */
package com.velreren.financesdk.forpay.base.parser;

import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.util.PayCommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * For the Json obj parser 2 java Obj
 */

public abstract class JSONBaseModel implements Serializable {


    /**
     * 解析JsonArray为List<String>
     */
    public List<String> parseArrayToListString(JSONObject jsonObject, String jsonArrayName) {
        // A missing key, or a value that is not an array, gives null rather than an empty list; an
        // empty array gives an empty list.
        List<String> strings = new ArrayList<>();

        JSONArray jsonArray = readArr(jsonObject, jsonArrayName);
        if (jsonArray == null) {
            return null;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // Elements that getString rejects are skipped after their stack trace is printed,
                // so the list can be shorter than the array. Android's getString coerces other
                // values to text, e.g. [1,"a"] gives ["1","a"].
                strings.add(jsonArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return strings;
    }

    protected JSONArray readArr(JSONObject jsonObject, String name) {
        JSONArray retArray = null;
        try {
            // A null jsonObject throws inside the try and is logged, so the result is still null.
            retArray = jsonObject.optJSONArray(name);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return retArray;
    }

    protected boolean readBoolean(JSONObject jsonObject, String name) {
        return readBoolean(jsonObject, name, false);
    }

    protected int readInt(JSONObject jsonObject, String name) {
        return readInt(jsonObject, name, 0);
    }

    /**
     * Gives the same result as readInt with an explicit default. An absent or non-numeric value
     * yields defaultVal, and a numeric string such as "12" is coerced to 12.
     */
    protected int readIntAdjust(JSONObject jsonObject, String name, int defaultVal) {

        if (jsonObject == null || PayCommonUtils.isEmptyOrNull(name)) {
            return defaultVal;
        }

        int retInt = defaultVal;
        try {
            retInt = jsonObject.optInt(name, defaultVal);
        } catch (Exception e) {
            Logger.logException(e);
        }

        return retInt;
    }

    /**
     * Behaves the same as readIntAdjust: the result is optInt with defaultVal after the same null
     * and empty-name checks.
     */
    protected int readIntForceDefaultValue(JSONObject jsonObject, String name, int defaultVal) {

        if (jsonObject == null || PayCommonUtils.isEmptyOrNull(name)) {
            return defaultVal;
        }

        int retInt = defaultVal;
        try {
            retInt = jsonObject.optInt(name, defaultVal);
        } catch (Exception e) {
            Logger.logException(e);
        }

        return retInt;
    }

    protected long readLong(JSONObject jsonObject, String name) {
        return readLong(jsonObject, name, 0L);
    }

    protected JSONObject readObj(JSONObject jsonObject, String name) {
        JSONObject retObj = null;
        try {
            // A null jsonObject, an absent key or a non-object value all give null.
            retObj = jsonObject.optJSONObject(name);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return retObj;
    }

    protected String readString(JSONObject jsonObject, String name) {
        // An absent key gives an empty string rather than null.
        return readString(jsonObject, name, "");
    }

    protected boolean readBoolean(JSONObject jsonObject, String name, boolean defaultVal) {

        if (jsonObject == null || PayCommonUtils.isEmptyOrNull(name)) {
            return defaultVal;
        }

        boolean retInt = defaultVal;
        try {
            // optBoolean also accepts the strings "true" and "false" in any letter case; other
            // values fall back to defaultVal.
            retInt = jsonObject.optBoolean(name, defaultVal);
        } catch (Exception e) {
            Logger.logException(e);
        }

        return retInt;
    }

    protected int readInt(JSONObject jsonObject, String name, int defaultVal) {

        if (jsonObject == null || PayCommonUtils.isEmptyOrNull(name)) {
            return defaultVal;
        }

        int retInt = defaultVal;
        try {
            // Doubles and numeric strings are truncated toward zero, e.g. 7.9 or "7.9" becomes 7.
            retInt = jsonObject.optInt(name, defaultVal);
        } catch (Exception e) {
            Logger.logException(e);
        }

        return retInt;
    }

    protected long readLong(JSONObject jsonObject, String name, long defaultVal) {

        if (jsonObject == null || PayCommonUtils.isEmptyOrNull(name)) {
            return defaultVal;
        }

        long retLong = defaultVal;
        try {
            // Coerces the same way as optInt, so "42" gives 42L.
            retLong = jsonObject.optLong(name, defaultVal);
        } catch (Exception e) {
            Logger.logException(e);
        }

        return retLong;
    }


    protected String readString(JSONObject jsonObject, String name, String defaultVal) {

        if (jsonObject == null || PayCommonUtils.isEmptyOrNull(name)) {
            return defaultVal;
        }
        String retVal = defaultVal;

        try {
            // optString turns non-string values into text, e.g. 5 becomes "5", and the result then
            // goes through PayCommonUtils.nullToEmpty.
            retVal = PayCommonUtils.nullToEmpty(jsonObject.optString(name, defaultVal));
        } catch (Exception e) {
            Logger.logException(e);
        }

        return retVal;
    }

    protected JSONObject readObj(JSONArray jsonArray, int i) {
        JSONObject retObj = null;
        try {
            // An out-of-range index or a non-object element gives null; a null array throws inside
            // the try and is logged, also giving null.
            retObj = jsonArray.optJSONObject(i);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return retObj;
    }

}
