package com.velreren.financesdk.forpay.oldsmallchange.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.base.parser.PayBaseParser;
import com.velreren.financesdk.forpay.oldsmallchange.model.WBalancePayModel;

import org.json.JSONObject;

public class WBalancePayParser extends PayBaseParser<WBalancePayModel> {

    @Nullable
    @Override
    public WBalancePayModel parse(@NonNull JSONObject jsonObject) {

        WBalancePayModel pay = new WBalancePayModel();

        pay.resultData = jsonObject.toString();

        pay.code = readString(jsonObject, "code");
        pay.msg = readString(jsonObject, "msg");

        JSONObject dataObj = readObj(jsonObject, "data");
        // Without a data object, the order, status, fee and subject fields keep the model's
        // empty-string defaults.
        if (dataObj != null) {
            pay.partner_order_code = readString(dataObj, "partner_order_code");
            pay.order_code = readString(dataObj, "order_code");
            pay.status = readString(dataObj, "status");
            pay.fee = readString(dataObj, "");
            pay.subject = readString(dataObj, "subject");
        }

        return pay;
    }
}
