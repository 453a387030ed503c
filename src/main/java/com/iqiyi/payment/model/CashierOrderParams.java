package com.iqiyi.payment.model;

/**
 * The order a caller hands the common cashier (read from the cashier's URI).
 */
public class CashierOrderParams {
    public String partnerOrderNo;
    public String partner;
    public String platform;
    public String needRechargeQd;
    public String cashierType;
    public String amount;
    public String payType;
    public String ip;
    public String clientIp;
    public String orderId;
    public String errorCode;
    public String cardId;
    public String isFingerprintOpen;
    public String orderNo;
}
