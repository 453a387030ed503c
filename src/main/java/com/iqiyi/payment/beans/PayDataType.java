/*
 * Parses the "dataType" JSON into payCode, contentType and an optional PayTypeMeta. contentType is
 * meant to be compared with the three CONTENT_TYPE constants below.
 */
package com.iqiyi.payment.beans;

import android.support.annotation.NonNull;

import com.iqiyi.basepay.parser.JSONBaseModel;

import org.json.JSONObject;

/**
 * Description: 后台依赖的"dataType"字段
 */
public class PayDataType extends JSONBaseModel {

    public String payCode;
    public String contentType;
    public PayTypeMeta payTypeMeta;

    public static final String CONTENT_TYPE_URL = "url";  //调支付方的某个地址
    public static final String CONTENT_TYPE_TEXT = "text";  //支付方的数字序列
    public static final String CONTENT_TYPE_OBJ = "object";  //支付方需要的对象参数

    public PayDataType(@NonNull JSONObject obj) {
        payCode = readString(obj, "payCode");
        contentType = readString(obj, "contentType");
        JSONObject dataObj = readObj(obj, "payTypeMeta");
        // Without a "payTypeMeta" object the field stays null.
        if (null != dataObj) {
            payTypeMeta = new PayTypeMeta(dataObj);
        }
    }
}
