package com.iqiyi.vipcashier.model;

/**
 * What the VIP cashier asks the store's checkout for (CashierRequests.createPayRequest and
 * createSubscribeRequest): the product and amount, the album and entry (fc, fr, fv) the user came
 * from, the coupon and whether to use it, the VIP type, auto-renew, and the bundles picked with
 * the product.
 */
public class VipPayParams {
    public String pid;
    public String serviceCode;
    public String amount;
    public String aid;
    public String vipType;
    public String couponCode;
    public String useCoupon;
    public String payAutoRenew;
    public String fc;
    public String fr;
    public String fv;
    public String selectedProductBundleCodes;
}
