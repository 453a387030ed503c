package com.velreren.financesdk.forpay.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;
import com.velreren.financesdk.forpay.smallchange.model.WalletInfoModel;

/**
 * Reads the small change cashier's extras: the order and the wallet's state, JSON objects whose
 * keys are the models' field names. Text that isn't such an object gives null.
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
}
