/*
 * Builds each cashier pingback on PayPingback with the same rpage and bstp and sends it at once;
 * clicks share one helper that fills t 20, rpage, bstp, rseat and partner, and each click adds its
 * own fields before sending.
 */
package com.iqiyi.commoncashier.config;

import com.iqiyi.basepay.pingback.PayPingback;

/**
 * The common cashier's pingbacks: the page shown (t 22) with its pay types, clicks (t 20) on a pay
 * type, the fold row and the submit button, the page left, and a load that failed. business and
 * bstp name the cashier in the result page's marketing pingbacks.
 */
public class CashierConfig {
    public static final String business = "common_cashier";
    /**
     * Public so that CashierAnalytics' recharge pingbacks send the same bstp.
     */
    public static final String bstp = "56";

    private static final String RPAGE = "common_cashier";

    /**
     * The caller's rpage, block and rseat travel as s2, s3 and s4, since rpage itself is fixed to
     * this cashier's page.
     */
    public static void sendCashierShow(String payType, String partner, String rpage, String block, String rseat,
                                       String expand, String payTypes) {
        PayPingback.create()
                .addParam("t", "22")
                .addParam("rpage", RPAGE)
                .addParam("bstp", bstp)
                .addParam("pay_type", payType)
                .addParam("partner", partner)
                .addParam("s2", rpage)
                .addParam("s3", block)
                .addParam("s4", rseat)
                .addParam("mcnt", expand)
                .addParam("paytypes", payTypes)
                .send();
    }

    public static void sendPayTypeClick(String payType, String sort, String partner, String expand) {
        // The rseat carries the pay type's position: sort "2" sends pay_type_2.
        click("pay_type_" + sort, partner)
                .addParam("pay_type", payType)
                .addParam("mcnt", expand)
                .send();
    }

    public static void sendFoldClick(String partner) {
        click("pay_type_fold", partner).send();
    }

    public static void sendSubmitClick(String payType, String partner, String rpage, String block, String rseat,
                                       String expand) {
        click("pay", partner)
                .addParam("pay_type", payType)
                .addParam("s2", rpage)
                .addParam("s3", block)
                .addParam("s4", rseat)
                .addParam("mcnt", expand)
                .send();
    }

    /** The page was left after stayTime milliseconds. */
    public static void sendPageExit(String stayTime, String partner) {
        // t 30 marks the page-leave pingback; stayTime goes as rtime exactly as given, so the
        // caller supplies the milliseconds as text.
        PayPingback.create()
                .addParam("t", "30")
                .addParam("rpage", RPAGE)
                .addParam("bstp", bstp)
                .addParam("rtime", stayTime)
                .addParam("partner", partner)
                .send();
    }

    public static void sendLoadFailed() {
        PayPingback.create()
                .addParam("t", "22")
                .addParam("rpage", RPAGE + "_fail")
                .addParam("bstp", bstp)
                .send();
    }

    /**
     * Returns the pingback unsent so each caller can add fields; nothing is sent until that caller
     * calls send.
     */
    private static PayPingback click(String rseat, String partner) {
        return PayPingback.create()
                .addParam("t", "20")
                .addParam("rpage", RPAGE)
                .addParam("bstp", bstp)
                .addParam("rseat", rseat)
                .addParam("partner", partner);
    }
}
