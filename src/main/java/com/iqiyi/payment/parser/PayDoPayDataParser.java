/*
 * Turns a do-pay JSON response into PayDoPayData. It accepts either a bare result object or one
 * wrapped as response.header plus response.result. From the result it reads code, message, payType
 * and related ids, then the signing and order fields of the "data" object. When payType is "70" it
 * also fills an SMPayData from that same data object. Several keys are tried in two spellings,
 * with the lowercase form first and the camelCase form as fallback.
 */
package com.iqiyi.payment.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.model.SMPayData;

import org.json.JSONObject;

public class PayDoPayDataParser extends PayBaseParser<PayDoPayData> {
    @Nullable
    @Override
    public PayDoPayData parse(@NonNull JSONObject jsonObject) {
        PayDoPayData data = new PayDoPayData();

        // Defaults to the top-level object so that unwrapped responses are parsed directly; the
        // wrapped form replaces it below.
        JSONObject result = jsonObject;
        if (jsonObject.has("response")) {
            JSONObject responseJson = jsonObject.optJSONObject("response");
            JSONObject headerJson = responseJson.optJSONObject("header");
            // respcode and reason exist only in the wrapped form, with empty strings as their
            // defaults there; for a bare response they are not assigned.
            data.respcode = readString(headerJson, "respcode", "");
            data.reason = readString(headerJson, "reason", "");
            // If response has no "result" object, result becomes null and everything below is
            // skipped, leaving only respcode and reason filled.
            result = responseJson.optJSONObject("result");
        }
        if(result != null) {
            data.code = result.optString("code");
            data.message = result.optString("message");
            // optString returns "" for a missing key, so the "msg" fallback fires both when
            // "message" is absent and when it is empty.
            if(StringUtils2.isEmpty(data.message)) {
                data.message = result.optString("msg");
            }

            data.payType = result.optString("payType");
            data.serviceCode = result.optString("serviceCode");
            data.peopleId = result.optString("peopleId");

            JSONObject dataJson = result.optJSONObject("data");
            if (dataJson != null) {
                // content is first stored as text. If the same key holds an object, optString
                // gives its JSON text and the is_fp_open flag is then read from inside that
                // object.
                data.content = dataJson.optString("content");
                JSONObject contentJson = dataJson.optJSONObject("content");
                if(contentJson != null) {
                    data.isFingerprintOpen = contentJson.optString("is_fp_open");
                }
                data.orderCode = dataJson.optString("orderCode");
                data.sign = dataJson.optString("sign");
                data.timeStamp = dataJson.optString("timestamp");
                // Example: {"timeStamp":"123"} leaves timestamp empty, so the timeStamp key fills
                // the field with "123"; when both keys exist, the lowercase one wins.
                if(StringUtils2.isEmpty(data.timeStamp)) {
                    data.timeStamp = dataJson.optString("timeStamp");
                }
                data.nonceNum = dataJson.optString("noncestr");
                if(StringUtils2.isEmpty(data.nonceNum)) {
                    data.nonceNum = dataJson.optString("nonceNum");
                }
                data.wpackage = dataJson.optString("package");
                data.partnerId = dataJson.optString("partnerid");
                if(StringUtils2.isEmpty(data.partnerId)) {
                    data.partnerId = dataJson.optString("partnerId");
                }
                data.prepayId = dataJson.optString("prepayid");
                if(StringUtils2.isEmpty(data.prepayId)) {
                    data.prepayId = dataJson.optString("prepayId");
                }
                // order_code and orderCode are separate keys that are kept in separate fields.
                data.order_code = dataJson.optString("order_code");
                data.orderCode = dataJson.optString("orderCode");
                data.redirectUrl = dataJson.optString("redirectUrl");
                data.orderId = dataJson.optString("orderId", "");

                data.wxsign_url = dataJson.optString("url", "");

                // Only a payType equal to the string "70" builds mSMPayData; for any other type it
                // is not assigned. Its orderCode and url repeat values already copied above, while
                // its payType is read from data rather than from result.
                if("70".equals(data.payType)) {
                    data.mSMPayData = new SMPayData();
                    data.mSMPayData.subnum = dataJson.optString("subnum");
                    data.mSMPayData.orderCode = dataJson.optString("orderCode");
                    data.mSMPayData.type = dataJson.optString("type");
                    data.mSMPayData.companyname = dataJson.optString("companyname");
                    data.mSMPayData.url = dataJson.optString("url");
                    data.mSMPayData.unsubcode = dataJson.optString("unsubcode");
                    data.mSMPayData.price = dataJson.optString("price");
                    data.mSMPayData.subcode = dataJson.optString("subcode");
                    data.mSMPayData.pname = dataJson.optString("pname");
                    data.mSMPayData.unsubnum = dataJson.optString("unsubnum");
                    data.mSMPayData.payType = dataJson.optString("payType");
                    data.mSMPayData.originprice = dataJson.optString("originprice");
                    data.mSMPayData.mobile = dataJson.optString("mobile");
                }
            }
        }

        return data;
    }
}
