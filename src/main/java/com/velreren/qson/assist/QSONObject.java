package com.velreren.qson.assist;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A keyed record of plain values (the plugin center keeps its cached instances so): put stores a
 * value under a key, the opt readers give the value converted to the asked type, or the default
 * when the key is missing or the value does not convert. Kept as a JSON object, so toString is
 * its JSON text.
 */
public class QSONObject {
    private final JSONObject json;

    public QSONObject() {
        json = new JSONObject();
    }

    public QSONObject(String text) throws QSONException {
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            throw new QSONException(e);
        }
    }

    public QSONObject put(String key, Object value) throws QSONException {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new QSONException(e);
        }
        return this;
    }

    public QSONObject put(String key, int value) throws QSONException {
        return put(key, (Object) value);
    }

    public QSONObject put(String key, long value) throws QSONException {
        return put(key, (Object) value);
    }

    public QSONObject put(String key, boolean value) throws QSONException {
        return put(key, (Object) value);
    }

    public QSONObject put(String key, double value) throws QSONException {
        return put(key, (Object) value);
    }

    public boolean has(String key) {
        return json.has(key);
    }

    public double optDouble(String key, double defaultValue) {
        return json.optDouble(key, defaultValue);
    }

    public int optInt(String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    public int optInt(String key) {
        return json.optInt(key);
    }

    public long optLong(String key, long defaultValue) {
        return json.optLong(key, defaultValue);
    }

    public long optLong(String key) {
        return json.optLong(key);
    }

    public String optString(String key, String defaultValue) {
        return json.optString(key, defaultValue);
    }

    public String optString(String key) {
        return json.optString(key);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
