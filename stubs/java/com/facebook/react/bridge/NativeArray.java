/*
 * Stand-in of react-native 0.20.1's NativeArray: the served class keeps its values in the JS
 * engine's native (JNI) array, which can't load on the JVM. Here the values are kept in a Java
 * list; toString gives the array as JSON, as the native array's does.
 */
package com.facebook.react.bridge;

import com.facebook.jni.HybridData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class NativeArray {
    /** Values: null, Boolean, Double, String, ReadableNativeMap, ReadableNativeArray. */
    final ArrayList<Object> mValues = new ArrayList<>();

    protected NativeArray(HybridData hybridData) {
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    JSONArray toJson() {
        JSONArray json = new JSONArray();
        for (Object value : mValues) {
            json.put(jsonValue(value));
        }
        return json;
    }

    static Object jsonValue(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof NativeMap) {
            return ((NativeMap) value).toJson();
        }
        if (value instanceof NativeArray) {
            return ((NativeArray) value).toJson();
        }
        if (value instanceof Double) {
            double d = (Double) value;
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
                return (long) d;
            }
        }
        return value;
    }

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        }
        if (value instanceof Boolean) {
            return ReadableType.Boolean;
        }
        if (value instanceof Double) {
            return ReadableType.Number;
        }
        if (value instanceof String) {
            return ReadableType.String;
        }
        if (value instanceof NativeMap) {
            return ReadableType.Map;
        }
        return ReadableType.Array;
    }

    static <T> T as(Object value, Class<T> type, String what) {
        if (!type.isInstance(value)) {
            throw new UnexpectedNativeTypeException("Value for " + what + " is " + typeOf(value)
                    + ", not " + type.getSimpleName());
        }
        return type.cast(value);
    }
}
