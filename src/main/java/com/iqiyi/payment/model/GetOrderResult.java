/*
 * Parses the get-pay-code response: code and message as strings, plus three optional sub-objects
 * built only when their JSON objects exist.
 */
package com.iqiyi.payment.model;

import android.support.annotation.NonNull;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.payment.beans.PayData;
import com.iqiyi.payment.beans.PayDataType;
import com.iqiyi.payment.beans.PayMetaData;

import org.json.JSONObject;

/**
 * Description: "获取第三方支付码"的返回
 */
public class GetOrderResult extends PayBaseModel {

    public String code;
    public String message;

    public PayDataType dataType;
    /**
     * 不建议使用metaData结构体来获取支付数据，
     * 而应该根据dataType里的payTypeMeta里的key，
     * 来学习获取meteData中的对应数据。
     */
    public PayMetaData metaData;
    public PayData payData;    //支付方需要的东西

    public GetOrderResult(@NonNull JSONObject obj) {

        code = readString(obj, "code");
        message = readString(obj, "message");

        // Each of dataType, metaData and payData stays null when its key is missing; payData comes
        // from the "data" key, not "payData".
        JSONObject dataObj = readObj(obj, "dataType");
        if (null != dataObj) {
            dataType = new PayDataType(dataObj);
        }

        JSONObject metaDataObj = readObj(obj, "payMetaData");
        if (null != metaDataObj) {
            metaData = new PayMetaData(metaDataObj);
        }

        JSONObject payDataObj = readObj(obj, "data");
        if (null != payDataObj) {
            payData = new PayData(payDataObj);
        }
    }
}
