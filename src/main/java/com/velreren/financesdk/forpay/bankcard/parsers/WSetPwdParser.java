/*
 * Maps a set-password response onto WSetPwdModel. It keeps the whole JSON text in result and
 * copies the top-level code and msg. Only when a "data" object is read does it copy the
 * order_code, order_status and has_pwd strings.
 */
package com.velreren.financesdk.forpay.bankcard.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.models.WSetPwdModel;
import com.velreren.financesdk.forpay.base.parser.PayBaseParser;

import org.json.JSONObject;

public class WSetPwdParser extends PayBaseParser<WSetPwdModel> {
    @Nullable
    @Override
    public WSetPwdModel parse(@NonNull JSONObject jsonObject) {
        WSetPwdModel WSetPwdModel = new WSetPwdModel();
        WSetPwdModel.result = jsonObject.toString();
        WSetPwdModel.code = readString(jsonObject, "code");
        WSetPwdModel.msg = readString(jsonObject, "msg");
        JSONObject data = readObj(jsonObject, "data");
        // Without a data object, the three order fields stay at the model's defaults.
        if (data != null) {
            WSetPwdModel.order_code = readString(data, "order_code");
            WSetPwdModel.order_status = readString(data, "order_status");
            WSetPwdModel.has_pwd = readString(data, "has_pwd");
        }
        return WSetPwdModel;
    }
}
