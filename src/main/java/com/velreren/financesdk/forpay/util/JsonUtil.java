package com.velreren.financesdk.forpay.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;
import com.velreren.financesdk.forpay.smallchange.model.WalletInfoModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Reads the small change cashier's extras: the order and the wallet's state, JSON objects whose
 * keys are the models' field names. Text that isn't such an object gives null.
 * Also reads fields of the pay pages' JSON extras without throwing, and writes request parameters
 * as a JSON object string.
 */
public final class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static OrderInfoModel parseOrderInfo(String json) {
        return parse(json, OrderInfoModel.class);
    }

    public static WalletInfoModel parseWalletInfo(String json) {
        return parse(json, WalletInfoModel.class);
    }

    private static <T> T parse(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    /** The field as a string, "" when the object or the field is missing. */
    public static String readString(JSONObject json, String key) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    /** The field as an array, an empty array when the object or the field is missing. */
    public static JSONArray readArray(JSONObject json, String key) {
        JSONArray array = json == null || key == null ? null : json.optJSONArray(key);
        return array != null ? array : new JSONArray();
    }

    public static String toJson(Map<String, String> params) {
        if (params == null) {
            return "{}";
        }
        return new JSONObject(params).toString();
    }
}
