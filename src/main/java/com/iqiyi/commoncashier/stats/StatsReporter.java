/*
 * Sends the QiDou recharge page's pingbacks through page(), which fills t, the fixed rpage,
 * CashierConfig.bstp and partner; each report adds its own fields and sends at once. Unlike the
 * result page's pingbacks, pay type goes out only where a report takes one.
 */
package com.iqiyi.commoncashier.stats;

import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.commoncashier.config.CashierConfig;

/**
 * The QiDou recharge page's pingbacks: the page shown (t 22) with its recommended pay type and pay
 * types, a failed load, clicks (t 20) on an amount, a pay type, pay and the phone recharge link,
 * and the page left (t 30).
 */
public class StatsReporter {

    private static final String RPAGE = "qidou_recharge";

    /**
     * The rpage, block and rseat arguments go out as s2, s3 and s4; the pingback's own rpage stays
     * the fixed one.
     */
    public static void reportView(String payType, String partner, String rpage, String block, String rseat,
                                  String flags, String payTypes) {
        page("22", partner)
                .addParam("pay_type", payType)
                .addParam("s2", rpage)
                .addParam("s3", block)
                .addParam("s4", rseat)
                .addParam("mcnt", flags)
                .addParam("paytypes", payTypes)
                .send();
    }

    /**
     * A failed load is still a t 22 show, marked only by rescode "fail".
     */
    public static void reportLoadFail(String partner) {
        page("22", partner)
                .addParam("rescode", "fail")
                .send();
    }

    /**
     * rseat is built from the position: position "2" gives "amount_2".
     */
    public static void reportProductSelect(String position, String partner) {
        page("20", partner)
                .addParam("rseat", "amount_" + position)
                .send();
    }

    /**
     * rseat is "pay_type_" plus the position, sent with the chosen type and the whole list of pay
     * types.
     */
    public static void reportPayTypeSelect(String payType, String position, String partner, String payTypes) {
        page("20", partner)
                .addParam("rseat", "pay_type_" + position)
                .addParam("pay_type", payType)
                .addParam("paytypes", payTypes)
                .send();
    }

    public static void reportPay(String payType, String partner, String rpage, String block, String rseat,
                                 String flags) {
        page("20", partner)
                .addParam("rseat", "pay")
                .addParam("pay_type", payType)
                .addParam("s2", rpage)
                .addParam("s3", block)
                .addParam("s4", rseat)
                .addParam("mcnt", flags)
                .send();
    }

    public static void reportPhonePay(String partner) {
        page("20", partner)
                .addParam("rseat", "phone_pay")
                .send();
    }

    /**
     * The stay time goes out as rtime, as given.
     */
    public static void reportExit(String time, String partner) {
        page("30", partner)
                .addParam("rtime", time)
                .send();
    }

    /**
     * Returns the pingback unsent; callers add their fields and call send().
     */
    private static PayPingback page(String t, String partner) {
        return PayPingback.create()
                .addParam("t", t)
                .addParam("rpage", RPAGE)
                .addParam("bstp", CashierConfig.bstp)
                .addParam("partner", partner);
    }
}
