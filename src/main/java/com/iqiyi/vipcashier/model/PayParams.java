package com.iqiyi.vipcashier.model;

/**
 * What the VIP cashier page was opened with and asks the store's checkout for: the store (pid,
 * VIP type, cashier code and type, country), the entry it came from (aid, fc, fr, fv, test), the
 * chosen amount and auto-renew type, the coupon and whether to use it, and the bundles picked
 * with the product (codes joined by commas).
 */
public class PayParams {
    public String pid = "";
    public String vipType = "";
    public String cashierCode = "";
    public String cashierType = "";
    public String country = "";
    public String aid = "";
    public String fc = "";
    public String fr = "";
    public String fv = "";
    public String test = "";
    public String amount = "";
    public String autoRenew = "";
    public String couponCode = "";
    public String useCoupon = "";
    public String bundleStr = "";
}
