/*
 * Base for JSON-backed models and parsers, providing read helpers that keep lookup failures from
 * escaping. Each typed reader returns its default when the object is null or the key is empty;
 * otherwise it makes the matching opt call with that default. Any exception is logged and the
 * default is kept. The two-argument forms supply false, 0, 0L or an empty string as the default.
 */
package com.iqiyi.basepay.parser;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.util.StringUtils2;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JSONBaseModel implements Serializable {

    /**
     * There is no null check here: a null object raises a NullPointerException inside the try,
     * which is logged, and null is returned, just as for a missing key or a non-array value.
     */
    protected JSONArray readArr(JSONObject jsonObject, String key) {
        JSONArray jsonArray = null;
        try {
            jsonArray = jsonObject.optJSONArray(key);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return jsonArray;
    }

    protected boolean readBoolean(JSONObject jsonObject, String key) {
        return readBoolean(jsonObject, key, false);
    }

    protected int readInt(JSONObject jsonObject, String key) {
        return readInt(jsonObject, key, 0);
    }

    /**
     * Returns defaultValues when the key is absent or its value can't be read as an int; for
     * example, {"n":"7"} yields 7 because optInt coerces numeric strings.
     */
    protected int readIntAdjust(JSONObject jsonObject, String key, int defaultValues) {
        int resultNum = defaultValues;
        if (jsonObject == null || StringUtils2.isEmpty(key)) {
            return resultNum;
        }
        try {
            resultNum = jsonObject.optInt(key, resultNum);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return resultNum;
    }

    protected int readIntForceDefaultValue(JSONObject jsonObject, String key, int defaultValues) {
        int resultNum = defaultValues;
        if (jsonObject == null || StringUtils2.isEmpty(key)) {
            return resultNum;
        }
        try {
            resultNum = jsonObject.optInt(key, resultNum);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return resultNum;
    }


    protected long readLong(JSONObject jsonObject, String key) {
        return readLong(jsonObject, key, 0L);
    }

    /**
     * Same null handling as readArr; a value that isn't an object also yields null.
     */
    protected JSONObject readObj(JSONObject jsonObject, String key) {
        JSONObject resultObj = null;
        try {
            resultObj = jsonObject.optJSONObject(key);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return resultObj;
    }

    /**
     * An index out of range or an element that isn't an object yields null, and a null array is
     * caught and logged.
     */
    protected JSONObject readObj(JSONArray jsonArray, int index) {
        JSONObject resultObj = null;
        try {
            resultObj = jsonArray.optJSONObject(index);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return resultObj;
    }

    protected String readString(JSONObject jsonObject, String key) {
        return readString(jsonObject, key, "");
    }

    protected boolean readBoolean(JSONObject jsonObject, String key, boolean defaultValues) {
        boolean resultString = defaultValues;
        if (jsonObject == null || StringUtils2.isEmpty(key)) {
            return resultString;
        }
        try {
            resultString = jsonObject.optBoolean(key, defaultValues);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return resultString;
    }

    protected int readInt(JSONObject jsonObject, String key, int defaultValues) {
        int resultNum = defaultValues;
        if (jsonObject == null || StringUtils2.isEmpty(key)) {
            return resultNum;
        }
        try {
            resultNum = jsonObject.optInt(key, defaultValues);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return resultNum;
    }

    protected long readLong(JSONObject jsonObject, String key, long defaultValues) {
        long resultNum = defaultValues;
        if (jsonObject == null || StringUtils2.isEmpty(key)) {
            return resultNum;
        }
        try {
            resultNum = jsonObject.optLong(key, defaultValues);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return resultNum;
    }

    /**
     * The opt result passes through StringUtils2.normalize; when the object is null or the key is
     * empty, the default is returned without that step.
     */
    protected String readString(JSONObject jsonObject, String key, String defaultValues) {
        String resultString = defaultValues;
        if (jsonObject == null || StringUtils2.isEmpty(key)) {
            return resultString;
        }
        try {
            resultString = StringUtils2.normalize(jsonObject.optString(key, defaultValues));
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return resultString;
    }
}
