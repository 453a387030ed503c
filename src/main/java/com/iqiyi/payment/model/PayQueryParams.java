package com.iqiyi.payment.model;

/**
 * The VIP pay result query: the order as the pay server answered it (order code, the server's own
 * order code, service and pay type) and the pay code the pay method returned.
 */
public class PayQueryParams {
    public String orderCode;
    public String orderId;
    public String order_code;
    public String serverOrderCode;
    public String payCode;
    public String payType;
    public String payTypeFromPay;
    public String serviceCode;
    public String peopleId;
    public String content;
    public String outTradeNo;
}
