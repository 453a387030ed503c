/*
 * Stand-in of react-native 0.20.1's NativeMap: the served class keeps its values in the JS
 * engine's native (JNI) map, which can't load on the JVM. Here the values are kept in Java, in
 * the order they were put; toString gives the map as JSON, as the native map's does.
 */
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NativeMap {
    /** Values: null, Boolean, Double, String, ReadableNativeMap, ReadableNativeArray. */
    final LinkedHashMap<String, Object> mValues = new LinkedHashMap<>();

    public NativeMap() {
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            for (java.util.Map.Entry<String, Object> entry : mValues.entrySet()) {
                json.put(entry.getKey(), NativeArray.jsonValue(entry.getValue()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
