/*
 * Converts data between org.json values, Gson-serialisable objects and React Native bridge types.
 * JSON arrays and objects become WritableArray and WritableMap by recursing into nested
 * containers, and obj2WritableMap reaches that path by serialising an object to a JSON string
 * first. A ReadableMap from JavaScript becomes either a flat map of strings or a JSONObject, and
 * both paths use readNumber so that whole numbers come out as ints.
 */
package com.iqiyi.acg.rn.biz.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.velreren.qyreact.utils.ReactJsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HrnRnUtil {

    /**
     * Each index is read and pushed as the matching bridge type. An element of any other type is
     * skipped, and an index whose read throws JSONException is dropped, so the result can be
     * shorter than the input.
     */
    @Nullable
    public static WritableArray jsonArray2WritableArray(JSONArray jsonArray) {
        WritableArray array = new WritableNativeArray();

        if (jsonArray == null) {
            return null;
        } else if (jsonArray.length() < 0) {
            return null;
        }

        for (int i = 0; i < jsonArray.length(); i++) {

            try {
                Object value = jsonArray.get(i);
                // JSONObject.NULL is the sentinel org.json uses for JSON null, so it is checked
                // alongside a plain null.
                if (value == null || value == JSONObject.NULL) {
                    array.pushNull();
                } else if (value instanceof Boolean) {
                    array.pushBoolean((Boolean) value);
                } else if (value instanceof Integer) {
                    array.pushInt((Integer) value);
                } else if (value instanceof Double) {
                    array.pushDouble((Double) value);
                } else if (value instanceof Long) {
                    // Longs cross the bridge as doubles; for example, 3000000000 becomes 3.0E9,
                    // and magnitudes above 2^53 lose precision.
                    array.pushDouble(((Long) value).doubleValue());
                } else if (value instanceof String) {
                    array.pushString((String) value);
                } else if (value instanceof JSONObject) {
                    array.pushMap(jsonObj2WritableMap((JSONObject) value));
                } else if (value instanceof JSONArray) {
                    // Nested containers recurse, and because jsonObj2WritableMap returns null for
                    // an empty object, that null is what gets pushed for one.
                    array.pushArray(jsonArray2WritableArray((JSONArray) value));
                }
            } catch (JSONException ignore) {
            }
        }

        return array;
    }

    @Nullable
    public static WritableMap jsonObj2WritableMap(@Nullable JSONObject jsonObject) {
        WritableMap writableMap = new WritableNativeMap();

        if (jsonObject == null) {
            return null;
        }

        Iterator<String> iterator = jsonObject.keys();

        if (!iterator.hasNext()) {
            return null;
        }

        while (iterator.hasNext()) {
            String key = iterator.next();

            try {
                Object value = jsonObject.get(key);
                if (value == null || value == JSONObject.NULL) {
                    writableMap.putNull(key);
                } else if (value instanceof Boolean) {
                    writableMap.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    writableMap.putInt(key, (Integer) value);
                } else if (value instanceof Double) {
                    writableMap.putDouble(key, (Double) value);
                } else if (value instanceof Long) {
                    writableMap.putDouble(key, ((Long) value).doubleValue());
                } else if (value instanceof String) {
                    writableMap.putString(key, (String) value);
                } else if (value instanceof JSONObject) {
                    writableMap.putMap(key, jsonObj2WritableMap((JSONObject) value));
                } else if (value instanceof JSONArray) {
                    writableMap.putArray(key, jsonArray2WritableArray((JSONArray) value));
                }
            } catch (JSONException ignore) {
            }
        }

        return writableMap;
    }

    public static WritableMap obj2WritableMap(@NonNull Object object) {
        // If the Gson output is not a JSON object (a list gives an array, for instance), the
        // JSONObject constructor throws, the exception is logged, and the null JSONObject makes
        // the result null.
        String jsonStr = JsonUtils.GSON.toJson(object);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            AcgLog.logException(e);
        }
        return HrnRnUtil.jsonObj2WritableMap(jsonObject);
    }

    /**
     * 把ReadableMap转为Map<String, Object>
     *
     * @param readableMap: RN传过来的ReadableMap
     */
    @Nullable
    public static Map<String, Object> readableMap2ArrayMap(ReadableMap readableMap) {
        // A null map or one with no keys returns null rather than an empty map.
        if (readableMap == null) {
            return null;
        }

        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();

        if (!iterator.hasNextKey()) {
            return null;
        }

        // Every non-null value is stored as its String form, so booleans become "true" or "false"
        // and numbers become "3" or "2.5"; Map and Array entries match no case and are left out.
        Map<String, Object> hashMap = new HashMap<>();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType readableType = readableMap.getType(key);

            switch (readableType) {
                case Null:
                    // HashMap accepts null values, so a JavaScript null keeps its key with a null
                    // value.
                    hashMap.put(key, null);
                    break;
                case Boolean:
                    hashMap.put(key, String.valueOf(readableMap.getBoolean(key)));
                    break;
                case Number:
                    // Integral numbers keep their integer form; a fractional value such as 2.5
                    // keeps its fraction.
                    hashMap.put(key, String.valueOf(readNumber(readableMap, key)));
                    break;
                case String:
                    hashMap.put(key, String.valueOf(readableMap.getString(key)));
                    break;
            }
        }
        return hashMap;
    }

    /**
     * 把ReadableMap转为Json对象
     *
     * @param readableMap: RN传过来的ReadableMap
     */
    @Nullable
    public static JSONObject readableMap2JsonObj(ReadableMap readableMap) {
        JSONObject jsonObject = new JSONObject();
        // A null or key-less map returns null, and the recursion below follows the same rule, so
        // an empty nested map yields null.
        if (readableMap == null) {
            return null;
        }

        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();

        if (!iterator.hasNextKey()) {
            return null;
        }

        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType readableType = readableMap.getType(key);
            try {
                switch (readableType) {
                    case Null:
                        // org.json's put with a null value removes the key, so JavaScript nulls,
                        // and empty nested maps at the Map case, are absent from the result.
                        jsonObject.put(key, null);
                        break;
                    case Boolean:
                        jsonObject.put(key, readableMap.getBoolean(key));
                        break;
                    case Number:
                        // Integral numbers are stored as ints; fractional numbers keep their decimals.
                        jsonObject.put(key, readNumber(readableMap, key));
                        break;
                    case String:
                        jsonObject.put(key, readableMap.getString(key));
                        break;
                    case Map:
                        jsonObject.put(key, readableMap2JsonObj(readableMap.getMap(key)));
                        break;
                    case Array:
                        // The bridge ReadableArray is converted to a JSONArray.
                        jsonObject.put(key, ReactJsonUtil.convertArrayToJson(readableMap.getArray(key)));
                        break;
                }
            } catch (JSONException ignore) {
            }
        }
        return jsonObject;
    }

    /**
     * The bridge delivers every number as a double. A value with no fraction that fits in an int
     * is returned as an Integer, and anything else as the Double: 42.0 gives 42, 2.5 stays 2.5,
     * and 3e9 stays a Double because it exceeds Integer.MAX_VALUE.
     */
    private static Number readNumber(ReadableMap readableMap, String key) {
        double value = readableMap.getDouble(key);
        if (value == Math.rint(value) && value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
            return (int) value;
        }
        return value;
    }

}
