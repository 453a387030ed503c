/*
 * Parses an order poll response into QdOrderInfo and decides whether polling should continue.
 */
package com.iqiyi.commoncashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.commoncashier.model.QdOrderInfo;

import org.json.JSONObject;

/**
 * Description： 奇豆订单信息解析
 */
public class QdOrderInfoParser extends PayBaseParser<QdOrderInfo> {
    @Nullable
    @Override
    public QdOrderInfo parse(@NonNull JSONObject object) {
        QdOrderInfo orderInfo = new QdOrderInfo();
        orderInfo.code = object.optString("code");

        JSONObject dataJsonObj = object.optJSONObject("data");
        // Only code A00000 with a data object is read. Any other code, or missing data, sets
        // needRetry to true and leaves status and fee null.
        if ("A00000".equals(orderInfo.code) && dataJsonObj!=null) {
            String retCode = dataJsonObj.optString("code");
            // An inner code of 200 or 401 means retry, so an inner code of 500 gives needRetry
            // false.
            orderInfo.needRetry = "200".equals(retCode) || "401".equals(retCode);
            orderInfo.status = dataJsonObj.optString("status");
            orderInfo.fee = dataJsonObj.optString("fee");
        } else {
            orderInfo.needRetry = true;
        }
        return orderInfo;
    }
}
