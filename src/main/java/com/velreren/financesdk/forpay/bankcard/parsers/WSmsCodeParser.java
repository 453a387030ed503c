/*
 * Maps an SMS-code request response onto WSmsCodeModel, storing the raw JSON text in jsonData
 * along with the top-level code and msg.
 */
package com.velreren.financesdk.forpay.bankcard.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.models.WSmsCodeModel;
import com.velreren.financesdk.forpay.base.parser.PayBaseParser;

import org.json.JSONObject;

/**
 * 获取短信验证码的parser
 */
public class WSmsCodeParser extends PayBaseParser<WSmsCodeModel> {
    @Override
    @Nullable
    public WSmsCodeModel parse(@NonNull JSONObject jsonObject) {
        WSmsCodeModel model = new WSmsCodeModel();
        model.jsonData = jsonObject.toString();
        model.code = readString(jsonObject, "code");
        model.msg = readString(jsonObject, "msg");

        JSONObject data = readObj(jsonObject, "data");
        // The fields from "data" (cache_key, order_code, the channel response code and message,
        // sms_key and trans_seq) are filled only when that object is read. Otherwise they keep the
        // model's defaults while code and msg are still set.
        if (data != null) {
            model.cache_key = readString(data, "cache_key");
            model.order_code = readString(data, "order_code");
            model.channel_resp_code = readString(data, "channel_resp_code");
            model.channel_resp_msg = readString(data, "channel_resp_msg");
            model.sms_key = readString(data, "sms_key");
            model.trans_seq = readString(data, "trans_seq");
        }
        return model;
    }
}
