package com.iqiyi.vipcashier.model;

import android.net.Uri;

/**
 * The request of a VIP cashier page: which store (pid, vipType) and what the user had picked
 * (amount, auto-renew, pay type, coupon), read from the cashier URI and changed as the user
 * picks. The pop-up cashier and the store presenters send it; getKey names one such request.
 */
public class DataParams {
    public String pid = "";
    public String vipType = "";
    /** The page's pingback name (rpage) that the page's clicks report. */
    public String rpage = "";
    public String partnerCode = "";
    public String partner = "";
    public String albumId = "";
    public String fc = "";
    public String fr = "";
    public String fv = "";
    public String entry = "";
    public String amount = "";
    public String autoRenew = "";
    public String orderCode = "";
    public String couponCode = "";
    public String quickPayType = "";
    public String selectedBundle = "";
    public String testParam = "";
    public boolean isMoreVip;
    public boolean loginChanged;
    public boolean toLogin;

    /** Reads the page request from the cashier URI's query; missing parameters stay empty. */
    public void parseUri(Uri uri) {
        if (uri == null) {
            return;
        }
        pid = query(uri, "pid");
        vipType = query(uri, "vipType");
        partnerCode = query(uri, "partnerCode");
        albumId = query(uri, "aid");
        fc = query(uri, "fc");
        fr = query(uri, "fr");
        fv = query(uri, "fv");
        entry = query(uri, "entry");
        amount = query(uri, "amount");
        autoRenew = query(uri, "vippayautorenew");
        couponCode = query(uri, "expCard");
        testParam = query(uri, "test");
        isMoreVip = "allvips".equals(uri.getQueryParameter("vipCashierType"));
    }

    private static String query(Uri uri, String name) {
        String value = uri.getQueryParameter(name);
        return value == null ? "" : value;
    }

    /** One request's identity: the store and the picked amount and auto-renew. */
    public String getKey() {
        return pid + "_" + vipType + "_" + amount + "_" + autoRenew;
    }
}
