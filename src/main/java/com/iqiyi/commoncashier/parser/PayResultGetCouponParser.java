/*
 * Reads the get-coupon response into a PayResultGetCouponModel, taking code and msg from the top
 * level and the button label btn_name from data; without data, btnName is left as the model
 * created it.
 */
package com.iqiyi.commoncashier.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.commoncashier.model.PayResultGetCouponModel;

import org.json.JSONObject;

public class PayResultGetCouponParser extends PayBaseParser<PayResultGetCouponModel> {

    @Nullable
    @Override
    public PayResultGetCouponModel parse(@NonNull JSONObject json) {
        PayResultGetCouponModel model = new PayResultGetCouponModel();
        model.code = readString(json, "code");
        model.msg = readString(json, "msg");
        JSONObject dataJson = readObj(json, "data");
        if (dataJson != null) {
            model.btnName = readString(dataJson, "btn_name");
        }
        return model;
    }
}
