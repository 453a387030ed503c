/*
 * Converts between org.json values and React Native bridge maps and arrays in both directions. It
 * also turns any Gson-serializable object into a bridge map by going through JSON text. The
 * JSON-to-bridge methods call each other for nested values, while the bridge-to-JSON method
 * recurses only into maps and hands arrays to ReactJsonUtil. Null input gives null, and so does an
 * empty object or map, but an empty JSONArray gives an empty array.
 */
package com.iqiyi.acg.rn;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.velreren.qyreact.utils.ReactJsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RnUtil {
    /**
     * Copies elements in index order and converts nested objects and arrays recursively. An
     * element whose get throws JSONException is skipped.
     */
    @Nullable
    public static WritableArray jsonArray2WritableArray(JSONArray jsonArray){
        WritableArray writableNativeArray =  new WritableNativeArray();
        if (jsonArray == null){
            return null;
        }
        if (jsonArray.length()<0){
            return null;
        }
        // Only null, boolean, int, double, string and nested object/array values are copied; a
        // Long element is skipped silently, so the result can be shorter than the input.
        for (int i=0;i<jsonArray.length();i++){
            try {
                Object value = jsonArray.get(i);
                if (value==null || value==JSONObject.NULL){
                    writableNativeArray.pushNull();
                }else if (value instanceof Boolean){
                    writableNativeArray.pushBoolean((boolean) value);
                }else if (value instanceof Integer){
                    writableNativeArray.pushInt((Integer) value);
                }else if (value instanceof Double){
                    writableNativeArray.pushDouble((Double) value);
                }else if (value instanceof String){
                    writableNativeArray.pushString((String) value);
                }else if (value instanceof JSONObject){
                    writableNativeArray.pushMap(jsonObj2WritableMap((JSONObject) value));
                }else if (value instanceof JSONArray){
                    writableNativeArray.pushArray(jsonArray2WritableArray((JSONArray) value));
                }
            } catch (JSONException e) {
            }
        }
        return writableNativeArray;
    }
    /**
     * An object with no keys returns null, not an empty map, so a nested empty object reaches
     * putMap or pushMap as null.
     */
    @Nullable
    public static WritableMap jsonObj2WritableMap(@Nullable JSONObject jsonObject){
        WritableMap writableMap =  new WritableNativeMap();
        if (jsonObject == null){
            return null;
        }
        Iterator<String> iterator =  jsonObject.keys();
        if (!iterator.hasNext()){
            return  null;
        }
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                // Values of other types, such as Long, are left out of the map without notice.
                Object value = jsonObject.get(key);
                if (value==null || value==JSONObject.NULL){
                    writableMap.putNull(key);
                }else if (value instanceof Boolean) {
                    writableMap.putBoolean(key, (Boolean) value);
                }else if (value instanceof Integer){
                    writableMap.putInt(key, (Integer) value);
                }else if (value instanceof Double){
                    writableMap.putDouble(key, (Double) value);
                }else if (value instanceof String){
                    writableMap.putString(key, (String) value);
                }else if (value instanceof JSONObject){
                    writableMap.putMap(key, jsonObj2WritableMap((JSONObject) value));
                }else if (value instanceof JSONArray){
                    writableMap.putArray(key, jsonArray2WritableArray((JSONArray) value));
                }
            } catch (JSONException e) {
            }
        }
        return writableMap;
    }
    /**
     * Serializes with the shared Gson instance and parses the text back. If parsing fails, the
     * exception is logged and the null object converts to a null result. Whole numbers too large
     * for int parse as Long and are therefore dropped by jsonObj2WritableMap.
     */
    public static WritableMap obj2WritableMap(@NonNull Object obj) {
        String json = JsonUtils.GSON.toJson(obj);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            AcgLog.logException(e);
        }
        return RnUtil.jsonObj2WritableMap(jsonObject);
    }
    /**
     * Flattens scalar entries into a HashMap whose non-null values are all strings, so true
     * becomes "true". Map and Array entries are skipped.
     */
    @Nullable
    public static Map<String, Object> readableMap2ArrayMap(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }

        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        if (!iterator.hasNextKey()) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = readableMap.getType(key);
            switch (type) {
                case Null:
                    map.put(key, null);
                    break;
                case Boolean:
                    map.put(key, String.valueOf(readableMap.getBoolean(key)));
                    break;
                case Number:
                    // Can be int or double.
                    double number = readableMap.getDouble(key);
                    // A whole number is written without a fraction, so 3.0 becomes "3" and 2.5
                    // stays "2.5". The long cast also keeps 1e10 as "10000000000" instead of
                    // "1.0E10".
                    map.put(key, number == (long) number ? String.valueOf((long) number) : String.valueOf(number));
                    break;
                case String:
                    map.put(key, String.valueOf(readableMap.getString(key)));
                    break;
                case Map:
                    break;
                case Array:
                default :
            }
        }
        return map;
    }

    /**
     * Numbers always arrive as doubles, so 3 sent from JS is stored as 3.0. A JSONException on one
     * key skips only that key.
     */
    @Nullable
    public static JSONObject readableMap2JsonObj(ReadableMap readableMap) {
        JSONObject jsonObject = new JSONObject();
        if (readableMap == null) {
            return null;
        }

        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        if (!iterator.hasNextKey()) {
            return null;
        }

        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = readableMap.getType(key);
            try {
                switch (type) {
                    case Null:
                        // org.json's put with a null value removes the key, so Null entries end up
                        // absent rather than stored as JSONObject.NULL.
                        jsonObject.put(key, null);
                        break;
                    case Boolean:
                        jsonObject.put(key, readableMap.getBoolean(key));
                        break;
                    case Number:
                        // Can be int or double.
                        jsonObject.put(key, readableMap.getDouble(key));
                        break;
                    case String:
                        jsonObject.put(key, readableMap.getString(key));
                        break;
                    case Map:
                        jsonObject.put(key, readableMap2JsonObj(readableMap.getMap(key)));
                        break;
                    case Array:
                        // Arrays are converted by ReactJsonUtil; falling into the empty default
                        // afterwards has no effect.
                        jsonObject.put(key, ReactJsonUtil.convertArrayToJson(readableMap.getArray(key)));
                    default:
                }
            } catch (JSONException ignored) {}
        }
        return jsonObject;
    }
}
