package com.iqiyi.commoncashier.analytics;

import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.commoncashier.config.CashierConfig;

/**
 * Pingbacks of the QiDou phone-bill recharge: its page could not be loaded (with the pay type the
 * user was on, empty when none).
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
}
