/*
 * Maps an SMS verification response onto WVerifySmsModel, storing the raw JSON in jsonData and the
 * top-level code and msg.
 */
package com.velreren.financesdk.forpay.bankcard.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.models.WVerifySmsModel;
import com.velreren.financesdk.forpay.base.parser.PayBaseParser;

import org.json.JSONObject;

public class WVerifySmsParser extends PayBaseParser<WVerifySmsModel> {
    @Override
    @Nullable
    public WVerifySmsModel parse(@NonNull JSONObject jsonObject) {
        WVerifySmsModel wVerifyModel = new WVerifySmsModel();
        wVerifyModel.jsonData = jsonObject.toString();
        wVerifyModel.code = readString(jsonObject, "code");
        wVerifyModel.msg = readString(jsonObject, "msg");
        JSONObject data = readObj(jsonObject, "data");
        if (data != null) {
            // The model uses camelCase names for the snake_case keys, e.g. "order_status" lands in
            // orderStatus and "is_contract" in isContract. All five stay at their defaults without
            // a data object.
            wVerifyModel.orderStatus = readString(data, "order_status");
            wVerifyModel.hasPwd = readString(data, "has_pwd");
            wVerifyModel.orderCode = readString(data, "order_code");
            wVerifyModel.cardId = readString(data, "card_id");
            wVerifyModel.isContract = readString(data, "is_contract");
        }
        return wVerifyModel;
    }
}
