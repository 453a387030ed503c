/*
 * Response model for a do-pay request that holds order identifiers and third-party signing fields;
 * it carries no logic.
 */
package com.iqiyi.payment.model;

import com.iqiyi.basepay.parser.PayBaseModel;

public class PayDoPayData extends PayBaseModel {

    /**
     * code, message, reason and respcode start null while the other string fields start as "", so
     * only these four need null checks.
     */
    public String code;

    public String message;

    public String reason;
    
    public String payType = "";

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
    public String redirectUrl = "";

    public String orderId = "";

    /**
     * 联通支付: 将此下报文传给联通安全中心进行支付
     */
    public SMPayData mSMPayData = null;

    /**
     * 微信补签约接口
     */
    public String wxsign_url = "";

    //跳转海外收银台的tcode
    public String respcode;

    public String peopleId = "";   //本人认证接口拿到的peopleId
    public String isFingerprintOpen = "";   //是否支持指纹支付，1:支持，0:不支持
}
