/*
 * Turns a fingerprint-payment response into FingerprintForPayResponse by copying the top-level
 * code, msg and data values through readString. data is not parsed any further here.
 */
package com.velreren.financesdk.forpay.bankcard.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.models.FingerprintForPayResponse;
import com.velreren.financesdk.forpay.base.parser.PayBaseParser;

import org.json.JSONObject;

public class FingerprintForPayResponseParser extends PayBaseParser<FingerprintForPayResponse> {

    @Nullable
    @Override
    public FingerprintForPayResponse parse(@NonNull JSONObject jsonObject) {

        // A new model is built on every call, so two parses never share state.
        FingerprintForPayResponse response = new FingerprintForPayResponse();
        response.code = readString(jsonObject, "code");
        response.msg = readString(jsonObject, "msg");

        response.data = readString(jsonObject, "data");

        return response;
    }
}
