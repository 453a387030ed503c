/*
 * Holds the fields of a pay-order response as public values. Most strings start empty, while code,
 * message, reason, respcode and mSMPayData start null, so readers must check those before use.
 */
package com.iqiyi.basepay.payment;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.payment.model.SMPayData;

public class PayDoPayData extends PayBaseModel {
    public String payType = "";
    public String code;
    public String message;
    public String reason;
    public String serviceCode = "";
    public String content = "";
    public String orderCode = "";
    public String sign = "";
    public String timeStamp = "";
    public String nonceNum = "";
    public String wpackage = "";
    public String partnerId = "";
    public String prepayId = "";
    public String order_code = "";
    public String respcode;
    public String redirectUrl = "";
    public String orderId = "";
    public SMPayData mSMPayData = null;
    public String wxsign_url = "";
    public String peopleId = "";
    public String isFingerprintOpen = "";
}
