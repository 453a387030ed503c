/*
 * Holds the reply to a phone SMS cashier request, from order identifiers to signing parameters and
 * a redirect URL. Every field defaults to an empty string rather than null.
 */
package com.iqiyi.commoncashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * 手机短信获取收银台数据
 */
public class QiDouTelPayGetMsgInfo extends PayBaseModel {
    public String code = "";
    public String message = "";
    public String content = "";
    public String payCenterOrderCode = "";
    public String payType = "";
    public String createTime = "";

    public String status = "";
    public String partnerOrderNo = "";
    public String mobile = "";

    public String appId = "";
    public String mPackage = "";
    public String prepayId = "";
    public String partnerId = "";
    public String nonceStr = "";
    public String timestamp = "";
    public String sign = "";

    public String redirectUrl = "";
}
