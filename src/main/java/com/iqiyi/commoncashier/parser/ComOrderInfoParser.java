/*
 * Builds ComOrderInfo from an order response: the top-level code, plus status taken from the
 * nested data object.
 */
package com.iqiyi.commoncashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.commoncashier.model.ComOrderInfo;

import org.json.JSONObject;

/**
 * Description：通用收银台订单信息解析
 */
public class ComOrderInfoParser extends PayBaseParser<ComOrderInfo> {
    @Nullable
    @Override
    public ComOrderInfo parse(@NonNull JSONObject object) {
        ComOrderInfo orderInfo = new ComOrderInfo();
        orderInfo.code = object.optString("code");

        JSONObject dataJsonObj = object.optJSONObject("data");
        // When data is missing, status stays null; inside data, optString yields an empty string
        // for a missing key.
        if (dataJsonObj != null) {
            orderInfo.status = dataJsonObj.optString("status");
        }
        return orderInfo;
    }
}
