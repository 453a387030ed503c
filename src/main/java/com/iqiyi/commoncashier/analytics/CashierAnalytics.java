package com.iqiyi.commoncashier.analytics;

import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.commoncashier.config.CashierConfig;

/**
 * Pingbacks of the QiDou phone-bill recharge: its page could not be loaded (with the pay type the
 * user was on, empty when none); of the QiDou recharge: its page could not be loaded (with the
 * order's partner).
 */
public class CashierAnalytics {

    public static void reportTelPayFailure(String payType) {
        PayPingback.create()
                .addParam("t", "22")
                .addParam("rpage", "qidou_tel_pay")
                .addParam("bstp", CashierConfig.bstp)
                .addParam("rescode", "fail")
                .addParam("pay_type", payType)
                .send();
    }

    public static void reportRechargeFailure(String partner) {
        PayPingback.create()
                .addParam("t", "22")
                .addParam("rpage", "qidou_recharge")
                .addParam("bstp", CashierConfig.bstp)
                .addParam("rescode", "fail")
                .addParam("partner", partner)
                .send();
    }
}
