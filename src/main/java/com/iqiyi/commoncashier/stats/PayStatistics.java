/*
 * Sends the common cashier result page's pingbacks. Every method starts from page(), which sets
 * the event type t, the fixed rpage, CashierConfig.bstp, partner and pay type, then adds its own
 * fields and sends. A show is t 22, a stay is t 30, and clicks are t 20 told apart by rseat.
 */
package com.iqiyi.commoncashier.stats;

import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.commoncashier.config.CashierConfig;

/**
 * The common cashier result page's pingbacks: the page shown (with or without marketing), its stay
 * time when left, and clicks on return and done.
 */
public class PayStatistics {

    private static final String RPAGE = "common_cashier_result";

    public static void recordAdSpaceShown(String partner, String activityFlag, String payType) {
        page("22", partner, payType)
                .addParam("mcnt", activityFlag)
                .send();
    }

    public static void recordPageStay(String stayTime, String partner, String payType) {
        page("30", partner, payType)
                .addParam("rtime", stayTime)
                .send();
    }

    public static void recordReturnClick(String partner, String payType) {
        page("20", partner, payType)
                .addParam("rseat", "back")
                .send();
    }

    /**
     * Only the done click carries the order status.
     */
    public static void recordCompleteClick(String orderStatus, String partner, String payType) {
        page("20", partner, payType)
                .addParam("rseat", "finish")
                .addParam("order_status", orderStatus)
                .send();
    }

    /**
     * Returns the unsent pingback so callers can add fields before send().
     */
    private static PayPingback page(String t, String partner, String payType) {
        return PayPingback.create()
                .addParam("t", t)
                .addParam("rpage", RPAGE)
                .addParam("bstp", CashierConfig.bstp)
                .addParam("partner", partner)
                .addParam("pay_type", payType);
    }
}
