/*
 * Plain response model for the cashier's third-party pay-code request. It has no parsing logic of
 * its own; its fields are filled from outside.
 */
package com.iqiyi.payment.model;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * @desc : 收银台获取第三方支付码的返回体
 */
public class CashierPayOrderData extends PayBaseModel {

    /**
     * Most fields start as "", but code, message, partner_order_no, pay_type and signType start
     * null, so callers must null-check those.
     */
    public String order_code = "";
    public String create_time = "";
    public String status = "";
    public String appid = "";
    public String mpackage = "";
    public String prepayid = "";
    public String partnerid = "";
    public String noncestr = "";
    public String timestamp = "";
    public String sign = "";
    public String content = "";
    public String code;
    public String message;
    public String partner = "";
    public String key = "";
    public String partner_order_no;
    public String pay_center_order_code = "";  //三方订单的credential
    public String data = "";                   //三方订单的credential
    public String pay_type;
    public String signType;
    public String payData = "";
    public String cardId = "";
    public String channelCode = "";            //银联波通参数
    public String channelData = "";            //银联波通参数
    public String channelMsg = "";             //银联波通参数
    public String wxsign_url = "";             //微信补签约接口
    public String isFingerprintOpen = "";      //后台配置指纹开关
    public String platform = "";               //订单使用的环境
    public String errorCode = "";
    public String errorMsg = "";
}
