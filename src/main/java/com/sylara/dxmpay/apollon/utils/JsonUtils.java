package com.sylara.dxmpay.apollon.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;

/**
 * JSON to the wallet SDK's beans (Gson).
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    /** A text that is no JSON of the type is a JSONException. */
    public static <T> T fromJson(String json, Class<T> clazz) throws JSONException {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
