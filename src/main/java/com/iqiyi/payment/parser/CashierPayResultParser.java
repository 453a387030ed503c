/*
 * Turns a cashier pay-result JSON response into a CashierPayResultInternal: code and message come
 * from the top level, then order details come from the "data" object through the setters. Without
 * "data", only code and message are set. Unlike the pay-order parser, the message override here
 * depends on whether the "msg" key is present, not on whether "message" is empty.
 */
package com.iqiyi.payment.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.payment.model.CashierPayResultInternal;

import org.json.JSONObject;

public class CashierPayResultParser extends PayBaseParser<CashierPayResultInternal> {
    @Nullable
    @Override
    public CashierPayResultInternal parse(@NonNull JSONObject jsonObject) {
        CashierPayResultInternal data = new CashierPayResultInternal();

        data.setCode(readString(jsonObject, "code"));
        data.setMessage(readString(jsonObject, "message"));
        // Because the check is has() rather than an emptiness test, an empty "msg" still replaces
        // a non-empty "message".
        if (jsonObject.has("msg")) { // "msg" takes precedence over "message" when present
            data.setMessage(readString(jsonObject, "msg"));
        }

        JSONObject orderInfo = readObj(jsonObject, "data");
        if (orderInfo != null) {
            data.setUid(readString(orderInfo, "uid"));
            data.setService_id(readString(orderInfo, "service_id"));
            data.setSubject(readString(orderInfo, "subject"));
            data.setPid(readString(orderInfo, "pid"));
            data.setPay_time(readString(orderInfo, "pay_time"));
            data.setOrder_code(readString(orderInfo, "order_code"));
            data.setOrder_status(readString(orderInfo, "order_status"));
            data.setFee(readString(orderInfo, "fee"));
            data.setBonus(readString(orderInfo, "bonus"));
            data.setUpdate_time(readString(orderInfo, "update_time"));
            data.setExtra_common_param(readString(orderInfo, "extra_common_param"));
            data.setPay_type(readString(orderInfo, "pay_type"));
            data.setTrade_code(readString(orderInfo, "trade_code"));
            data.setCreate_time(readString(orderInfo, "create_time"));
            data.setReal_fee(readString(orderInfo, "real_fee"));
            data.setPartner(readString(orderInfo, "partner"));
            data.setPartner_order_no(readString(orderInfo, "partner_order_no"));
            data.setMobile(readString(orderInfo, "mobile"));
            // The result-page flag comes from the "market_display" key and is read as a boolean,
            // while every other field here is read as a string.
            data.setShowResultPage(readBoolean(orderInfo, "market_display"));
        }

        return data;
    }
}
