/*
 * Maps a payment-password check response onto WVerifyPwdModel. It takes code and message, and when
 * "data" is read, the uid and wallet_pwd_token strings.
 */
package com.velreren.financesdk.forpay.bankcard.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.models.WVerifyPwdModel;
import com.velreren.financesdk.forpay.base.parser.PayBaseParser;

import org.json.JSONObject;

/**
 * 支付验证密码
 */

public class WVerifyPwdParser extends PayBaseParser<WVerifyPwdModel> {
    @Override
    @Nullable
    public WVerifyPwdModel parse(@NonNull JSONObject jsonObject) {
        WVerifyPwdModel verifyPwdModel = new WVerifyPwdModel();
        verifyPwdModel.code = readString(jsonObject, "code");
        // The top-level text is read from the "message" key, not "msg" as in the other bank-card
        // parsers.
        verifyPwdModel.message = readString(jsonObject, "message");

        JSONObject data = readObj(jsonObject, "data");
        if (data != null) {
            verifyPwdModel.uid = readString(data, "uid");
            verifyPwdModel.wallet_pwd_token = readString(data, "wallet_pwd_token");
        }
        return verifyPwdModel;
    }
}
