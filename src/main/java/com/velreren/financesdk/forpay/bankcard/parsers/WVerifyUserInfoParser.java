/*
 * Maps a user-info verification response onto WVerifyUserInfoModel: code and msg from the top
 * level, and from "data" the trans_seq, sms_key, cache_key and order_code strings plus an int fee.
 */
package com.velreren.financesdk.forpay.bankcard.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.models.WVerifyUserInfoModel;
import com.velreren.financesdk.forpay.base.parser.PayBaseParser;

import org.json.JSONObject;

public class WVerifyUserInfoParser extends PayBaseParser<WVerifyUserInfoModel> {
    @Override
    @Nullable
    public WVerifyUserInfoModel parse(@NonNull JSONObject jsonObject) {
        WVerifyUserInfoModel verifyUserInfoModel = new WVerifyUserInfoModel();
        verifyUserInfoModel.code = readString(jsonObject, "code");
        verifyUserInfoModel.msg = readString(jsonObject, "msg");
        JSONObject data = readObj(jsonObject, "data");
        // A missing data object leaves those five fields at the model's defaults, while code and
        // msg are still set.
        if (data != null) {
            verifyUserInfoModel.trans_seq = readString(data, "trans_seq");
            verifyUserInfoModel.sms_key = readString(data, "sms_key");
            verifyUserInfoModel.cache_key = readString(data, "cache_key");
            verifyUserInfoModel.order_code = readString(data, "order_code");
            verifyUserInfoModel.fee = readInt(data, "fee");
        }
        return verifyUserInfoModel;
    }
}
