/*
 * Turns a JSON reply into a CommonResponseModel by copying its top-level code, msg and data values
 * through readString.
 */
package com.velreren.financesdk.forpay.smallchange.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.base.parser.PayBaseParser;
import com.velreren.financesdk.forpay.smallchange.model.CommonResponseModel;

import org.json.JSONObject;

public class CommonForPayParser extends PayBaseParser<CommonResponseModel> {


    @Nullable
    @Override
    public CommonResponseModel parse(@NonNull JSONObject jsonObject) {
        // A fresh model is built on each call and returned even when keys are absent; what
        // readString yields then is decided by the base parser.
        CommonResponseModel responseModel = new CommonResponseModel();
        responseModel.code = readString(jsonObject, "code");
        responseModel.msg = readString(jsonObject, "msg");
        responseModel.data = readString(jsonObject, "data");
        return responseModel;
    }
}
