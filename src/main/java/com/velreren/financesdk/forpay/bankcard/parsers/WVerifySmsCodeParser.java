/*
 * Maps an SMS-code verification response onto WVerifySmsCodeModel. It keeps the raw JSON in result
 * plus code and msg, and from "data" the order fields, has_pwd, card_id and an int fee.
 */
package com.velreren.financesdk.forpay.bankcard.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.models.WVerifySmsCodeModel;
import com.velreren.financesdk.forpay.base.parser.PayBaseParser;

import org.json.JSONObject;

public class WVerifySmsCodeParser extends PayBaseParser<WVerifySmsCodeModel> {
    @Nullable
    @Override
    public WVerifySmsCodeModel parse(@NonNull JSONObject jsonObject) {
        WVerifySmsCodeModel verifySmsModel = new WVerifySmsCodeModel();
        verifySmsModel.result = jsonObject.toString();
        verifySmsModel.code = readString(jsonObject, "code");
        verifySmsModel.msg = readString(jsonObject, "msg");
        JSONObject data = readObj(jsonObject, "data");
        if (data != null) {
            verifySmsModel.has_pwd = readString(data, "has_pwd");
            verifySmsModel.order_code = readString(data, "order_code");
            verifySmsModel.order_status = readString(data, "order_status");
            // fee is the only numeric value read here; has_pwd, order_status and the rest are kept
            // as strings.
            verifySmsModel.fee = readInt(data, "fee");
            verifySmsModel.card_id = readString(data, "card_id");
        }
        return verifySmsModel;
    }
}
