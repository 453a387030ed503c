package com.iqiyi.payment.model;

/**
 * The common cashier's order check: which order, of which partner, paid by which method.
 */
public class CashierCheckParams {
    public String orderCode;
    public String partnerOrderNo;
    public String partner;
    public String payType;
    public String platform;
}
