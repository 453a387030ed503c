/*
 * Parses a pay-data JSONObject into order code, URL and text fields. It also builds a PayObject,
 * but only when a "payObject" object is present.
 */
package com.iqiyi.payment.beans;

import android.support.annotation.NonNull;

import com.iqiyi.basepay.parser.PayBaseModel;

import org.json.JSONObject;

public class PayData extends PayBaseModel {

    public String orderCode;
    public String payUrl;
    public String payText;
    public PayObject payObject;

    public PayData(@NonNull JSONObject obj) {

        orderCode = readString(obj, "orderCode");
        payUrl = readString(obj, "payUrl");
        payText = readString(obj, "payText");
        JSONObject payObj = readObj(obj, "payObject");
        // payObject stays null when the key is missing, so readers must check it.
        if (null != payObj) {
            payObject = new PayObject(payObj);
        }
    }
}
