/*
 * Converts between JSON text, Gson-mapped objects and org.json trees. fromJson and fromJsonType
 * parse through a shared default Gson and return null instead of throwing. mapToJson,
 * collectionToJson and arrayToJson walk Java containers and pass each element through toJsonValue,
 * which recurses back into them for nested maps, collections and arrays. The remaining helpers
 * parse text into a JSONObject or JSONArray, read typed fields with a fallback, and build a Gson
 * that skips named fields.
 */
package com.iqiyi.acg.runtime.baseutils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtils {

    public static final Gson GSON = new Gson();
    public static final Gson PLAIN_GSON = new GsonBuilder().create();

    static {
        new GsonBuilder().disableHtmlEscaping().create();
    }

    /**
     * Any parse or mapping error is printed and yields null, so a null result can mean bad input
     * as well as a JSON null.
     */
    public static <T> T fromJson(String s, Class<T> classOfT) {
        T t = null;
        try {
            t = GSON.fromJson(s, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Maps a Java value to what org.json accepts. JSON trees, boxed primitives and strings pass
     * through, and containers convert recursively. Other java.* types such as BigDecimal become
     * their toString text, and everything else, or any exception, becomes null.
     */
    private static Object toJsonValue(Object value) {
        try {
            if (value == null) {
                return null;
            }

            if (value instanceof JSONArray) {
                return value;
            } else if (value instanceof JSONObject) {
                return value;
            } else if (value instanceof Collection) {
                return collectionToJson((Collection<?>) value);
            } else if (value.getClass().isArray()) {
                return arrayToJson(value);
            } else if (value instanceof Map) {
                return JsonUtils.mapToJson((Map<?, ?>) value);
            } else if (value instanceof Boolean
                    || value instanceof Byte
                    || value instanceof Character
                    || value instanceof Double
                    || value instanceof Float
                    || value instanceof Integer
                    || value instanceof Long
                    || value instanceof Short
                    || value instanceof String) {
                return value;
            } else if (value.getClass().getPackage().getName().startsWith("java.")) {
                return value.toString();
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    public static JSONObject parseJsonObject(String requestString) {
        JSONObject jsonObject = null;
        try {
            // Text that parses to something other than an object fails the cast, which is caught,
            // so null is returned.
            jsonObject = (JSONObject) new JSONTokener(requestString).nextValue();
        } catch (Exception e) {
            AcgLog.logException(e);
        }
        return jsonObject;
    }

    public static <T> T fromJsonType(String s, Type t) throws JsonSyntaxException {
        T t1 = null;
        try {
            t1 = GSON.fromJson(s, t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t1;
    }

    public static JSONObject mapToJson(Map<?, ?> map) {
        JSONObject json = new JSONObject();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // Keys must be strings: a non-string key throws ClassCastException and a null key
            // throws NullPointerException, both out of this method.
            String key = (String) entry.getKey();
            if (key == null) {
                throw new NullPointerException("key == null");
            }
            try {
                // org.json drops the key when the converted value is null, so null or unsupported
                // values leave no entry.
                json.put(key, toJsonValue(entry.getValue()));
            } catch (JSONException e) {
                AcgLog.logException(e);
            }
        }
        return json;
    }

    public static JSONArray collectionToJson(Collection<?> collection) {
        JSONArray result = new JSONArray();

        // A null collection gives an empty array.
        if (collection != null) {
            for (Object value : collection) {
                // Unsupported elements are kept as null entries, so positions match the source
                // collection.
                result.put(toJsonValue(value));
            }
        }

        return result;
    }

    /**
     * Reads elements reflectively, so primitive arrays work too: new int[]{1, 2} becomes [1,2].
     */
    public static JSONArray arrayToJson(Object object) throws JSONException {
        if (!object.getClass().isArray()) {
            throw new JSONException("Not a primitive data: " + object.getClass());
        }
        final int length = Array.getLength(object);
        JSONArray result = new JSONArray();

        for (int i = 0; i < length; ++i) {
            result.put(toJsonValue(Array.get(object, i)));
        }
        return result;
    }

    public static JSONArray parseJsonArray(String requestString) {
        JSONArray jsonArray = null;
        try {
            jsonArray = (JSONArray) new JSONTokener(requestString).nextValue();
        } catch (Exception e) {
            AcgLog.logException(e);
        }
        return jsonArray;
    }

    /**
     * org.json coerces here, so a numeric string such as "5" or a double such as 5.9 gives 5. A
     * missing or non-numeric value returns df.
     */
    public static int getIntOrDefault(JSONObject jsonObject, String key, int df) {
        try {
            return jsonObject.getInt(key);
        } catch (JSONException e) {
            return df;
        }
    }

    public static long getLongOrDefault(JSONObject jsonObject, String key, long df) {
        try {
            return jsonObject.getLong(key);
        } catch (JSONException e) {
            return df;
        }
    }

    /**
     * A non-string value is returned as its text, so 5 becomes "5"; a missing key returns df.
     */
    public static String getStringOrDefault(JSONObject jsonObject, String key, String df) {
        try {
            return jsonObject.getString(key);
        } catch (JSONException e) {
            return df;
        }
    }

    /**
     * Fields are matched by Java field name, not any serialized name, in every class and for both
     * writing and reading. A null or empty list skips nothing.
     */
    public static Gson gsonExcludingFields(final List<String> fields) {
        ExclusionStrategy myExclusionStrategy = new ExclusionStrategy() {

            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                if (CollectionUtils.isEmpty(fields)) return false;
                return f != null && fields.contains(f.getName());
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        };
        final Gson gson = new GsonBuilder().setExclusionStrategies(myExclusionStrategy).create();

        return gson;
    }
}
