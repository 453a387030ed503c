/*
 * Copies the carrier payment confirmation result into a QiDouTelPayConfirmInfo, using optString so
 * every absent key becomes an empty string rather than null. The top-level code and message go to
 * code and msg, and the order fields come from data; without data, only code and msg are filled.
 */
package com.iqiyi.commoncashier.parser;

import android.support.annotation.NonNull;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.commoncashier.model.QiDouTelPayConfirmInfo;

import org.json.JSONObject;

/**
 * 运营商话费支付验证消息结果
 */

public class QiDouTelPayConfirmInfoParser extends PayBaseParser<QiDouTelPayConfirmInfo> {

    @Override
    public QiDouTelPayConfirmInfo parse(@NonNull JSONObject json) {
        QiDouTelPayConfirmInfo info = new QiDouTelPayConfirmInfo();
        info.code = json.optString("code");
        info.msg = json.optString("message");
        JSONObject e = json.optJSONObject("data");
        if(e != null){
            info.status = e.optString("status");
            info.order_code = e.optString("order_code");
            info.create_time = e.optString("create_time");
            info.pay_time = e.optString("pay_time");
            info.pay_type = e.optString("pay_type");
            info.base_pay_type = e.optString("base_pay_type");
            info.fee = e.optString("fee");
            info.fee_unit = e.optString("fee_unit");
            info.fee_code = e.optString("fee_code");
            info.service_id = e.optString("service_id");
            info.uid = e.optString("uid");
            info.partner = e.optString("partner");
            info.partner_order_no = e.optString("partner_order_no");
            // mobile comes from the key "moblie", exactly as spelled here.
            info.mobile = e.optString("moblie");
            info.extra_common_param = e.optString("extra_common_param");
        }

        return info;
    }
}
