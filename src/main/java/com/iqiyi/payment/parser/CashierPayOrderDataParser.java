/*
 * Turns a cashier pay-order JSON response into a CashierPayOrderData. It copies the top-level code
 * and message, then the fields under "data", then the fields under "data.business_data". Each
 * nested level is read only when its object is present, so a response without "data" yields an
 * object holding just code and message. Both nested objects are also kept whole as JSON text in
 * data and payData, alongside the individual fields picked out of them.
 */
package com.iqiyi.payment.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.model.CashierPayOrderData;

import org.json.JSONObject;

public class CashierPayOrderDataParser extends PayBaseParser<CashierPayOrderData> {
    @Nullable
    @Override
    public CashierPayOrderData parse(@NonNull JSONObject jsonObject) {
        CashierPayOrderData data = new CashierPayOrderData();

        data.code = readString(jsonObject, "code");
        data.message = readString(jsonObject, "message");
        // "msg" is only a fallback: it is read just when "message" is empty, so a response
        // carrying both keeps "message".
        if(StringUtils2.isEmpty(data.message)) {
            data.message = readString(jsonObject, "msg");
        }

        JSONObject dataJson = readObj(jsonObject, "data");
        if (dataJson != null) {
            // The raw "data" text is kept so callers can still reach keys that this parser does
            // not copy into their own fields.
            data.data = dataJson.toString();
            data.partner_order_no = readString(dataJson, "partner_order_no");
            data.pay_type = readString(dataJson, "pay_type");
            data.create_time = readString(dataJson, "create_time");
            data.order_code = readString(dataJson, "order_code");
            data.partner = readString(dataJson, "partner");
            data.key = readString(dataJson, "key");
            data.pay_center_order_code = readString(dataJson, "pay_center_order_code");
            data.status = readString(dataJson, "status");
            data.content = readString(dataJson, "content");
            data.channelCode = readString(dataJson, "channel_code");
            data.channelData = readString(dataJson, "channel_data");
            data.channelMsg = readString(dataJson, "channel_msg");
            data.wxsign_url = readString(dataJson, "url");

            // business_data sits inside data, so it is never read when data is absent. Its keys
            // fill the separate payment fields below, and its whole text goes to payData.
            JSONObject businessData = readObj(dataJson, "business_data");
            if (businessData != null) {
                data.payData = businessData.toString();
                data.appid = readString(businessData, "appid");
                data.mpackage = readString(businessData, "package");
                data.prepayid = readString(businessData, "prepayid");
                data.partnerid = readString(businessData, "partnerid");
                data.noncestr = readString(businessData, "noncestr");
                data.timestamp = readString(businessData, "timestamp");
                data.sign = readString(businessData, "sign");
                data.signType = readString(businessData, "sigtype");
            }
        }

        return data;
    }
}
