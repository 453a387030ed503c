/*
 * Converts values in both directions across the bridge. Two converters turn org.json objects and
 * arrays into writable maps and arrays for JavaScript, two turn readable maps and arrays into
 * JSON, and toHashMap and toArrayList produce plain Java collections. Each map converter and its
 * array twin call each other for nested values, so nesting depth is bounded only by the stack. The
 * JSON-to-bridge pair keeps Integer values as ints, while every converter that reads from the
 * bridge takes numbers as doubles.
 */
package com.velreren.qyreact.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/** Converts between JSON and the maps and arrays a page hands over the bridge. */
public final class ReactJsonUtil {
    private ReactJsonUtil() {
    }

    /**
     * Walks the object's keys and recurses into nested objects and arrays; a JSONException from
     * get goes to the caller.
     */
    public static WritableMap convertJsonToMap(JSONObject json) throws JSONException {
        WritableMap map = Arguments.createMap();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                map.putMap(key, convertJsonToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, convertJsonToArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value == JSONObject.NULL) {
                map.putNull(key);
            } else {
                map.putString(key, String.valueOf(value));
            }
        }
        return map;
    }

    /**
     * Applies the same type dispatch as convertJsonToMap by index, so element order is kept.
     */
    public static WritableArray convertJsonToArray(JSONArray json) throws JSONException {
        WritableArray array = Arguments.createArray();
        for (int i = 0; i < json.length(); i++) {
            Object value = json.get(i);
            if (value instanceof JSONObject) {
                array.pushMap(convertJsonToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(convertJsonToArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                array.pushInt((Integer) value);
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else if (value == JSONObject.NULL) {
                array.pushNull();
            } else {
                array.pushString(String.valueOf(value));
            }
        }
        return array;
    }

    /**
     * The map as plain Java values (strings, booleans, doubles, nested HashMaps and ArrayLists, null),
     * as newer react-native's ReadableMap.toHashMap gives it (the served 0.20.1 has none).
     */
    public static HashMap<String, Object> toHashMap(ReadableMap map) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // A null map yields an empty HashMap instead of failing.
        if (map == null) {
            return hashMap;
        }
        ReadableMapKeySetIterator iterator = map.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (map.getType(key)) {
                case Null:
                    hashMap.put(key, null);
                    break;
                case Boolean:
                    hashMap.put(key, map.getBoolean(key));
                    break;
                case Number:
                    // Numbers always come back as Double, so 3 from JavaScript becomes 3.0; a
                    // caller that needs an int must convert it.
                    hashMap.put(key, map.getDouble(key));
                    break;
                case String:
                    hashMap.put(key, map.getString(key));
                    break;
                case Map:
                    hashMap.put(key, toHashMap(map.getMap(key)));
                    break;
                case Array:
                    hashMap.put(key, toArrayList(map.getArray(key)));
                    break;
                // A type not listed here is skipped, so its key is absent from the result.
                default:
                    break;
            }
        }
        return hashMap;
    }

    /**
     * Expects a non-null array; elements keep index order, and an element of an unlisted type is
     * dropped, which moves the later elements down one place.
     */
    public static ArrayList<Object> toArrayList(ReadableArray array) {
        ArrayList<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.size(); i++) {
            switch (array.getType(i)) {
                case Null:
                    list.add(null);
                    break;
                case Boolean:
                    list.add(array.getBoolean(i));
                    break;
                case Number:
                    list.add(array.getDouble(i));
                    break;
                case String:
                    list.add(array.getString(i));
                    break;
                case Map:
                    list.add(toHashMap(array.getMap(i)));
                    break;
                case Array:
                    list.add(toArrayList(array.getArray(i)));
                    break;
                default:
                    break;
            }
        }
        return list;
    }

    /**
     * A null map gives an empty object. A null value becomes JSONObject.NULL, so its key stays
     * present.
     */
    public static JSONObject convertMapToJson(ReadableMap map) throws JSONException {
        JSONObject json = new JSONObject();
        if (map == null) {
            return json;
        }
        ReadableMapKeySetIterator iterator = map.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (map.getType(key)) {
                case Null:
                    json.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    json.put(key, map.getBoolean(key));
                    break;
                case Number:
                    // JSONObject.put with a double throws JSONException for NaN or infinity, and
                    // that exception reaches the caller.
                    json.put(key, map.getDouble(key));
                    break;
                case String:
                    json.put(key, map.getString(key));
                    break;
                case Map:
                    json.put(key, convertMapToJson(map.getMap(key)));
                    break;
                case Array:
                    json.put(key, convertArrayToJson(map.getArray(key)));
                    break;
                default:
                    break;
            }
        }
        return json;
    }

    /**
     * Appends elements in index order and, like toArrayList, expects a non-null array.
     */
    public static JSONArray convertArrayToJson(ReadableArray array) throws JSONException {
        JSONArray json = new JSONArray();
        for (int i = 0; i < array.size(); i++) {
            switch (array.getType(i)) {
                case Null:
                    json.put(JSONObject.NULL);
                    break;
                case Boolean:
                    json.put(array.getBoolean(i));
                    break;
                case Number:
                    json.put(array.getDouble(i));
                    break;
                case String:
                    json.put(array.getString(i));
                    break;
                case Map:
                    json.put(convertMapToJson(array.getMap(i)));
                    break;
                case Array:
                    json.put(convertArrayToJson(array.getArray(i)));
                    break;
                default:
                    break;
            }
        }
        return json;
    }
}
