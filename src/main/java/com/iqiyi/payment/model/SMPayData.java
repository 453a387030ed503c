package com.iqiyi.payment.model;

/**
 * The SMS (phone bill) pay order of a do-pay answer: where and what to text, and the product.
 */
public class SMPayData {
    public String subnum;
    public String orderCode;
    public String subcode;
    public String unsubnum;
    public String unsubcode;
    public String mobile;
    public String companyname;
    public String pname;
    public String price;
    public String originprice;
    public String payType;
    public String type;
    public String url;
}
