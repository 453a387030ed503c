package com.iqiyi.payment.model;

/**
 * One pay order of the common cashier: the caller's order, the pay method picked, and what the
 * pay chain marks on it while it runs (request type, attempt, report step and code).
 */
public class OrderParams {
    public String partner;
    public String partnerOrderNo;
    public String orderNo;
    public String payOrder;
    public String cashierType;
    public String payType;
    public String cardId;
    public String walletInfo;
    public boolean marketDisplay;
    public String isFingerprintOpen;
    public String fingerprintOpen;
    public String requestType;
    public String attempt;
    public String reportStep;
    public String reportCode;
}
