package com.iqiyi.vipcashier.pingback;

import com.iqiyi.basepay.pay.util.VipInfoUtils2;
import com.iqiyi.basepay.pingback.PingbackHelper;

/**
 * Click pingbacks of the VIP cashier's title rows, sent on the act channel as CashierPingback's
 * clicks are (t 20, the cashier's page, bstp 56, the boss platform); rseat names what was tapped.
 */
public class StatisticsSender {

    private static final String RPAGE = "Mobile_Casher";

    static void sendClickPingback(String block, String rseat) {
        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", RPAGE)
                .addParam("block", block)
                .addParam("rseat", rseat)
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils2.getBossPlatform())
                .send();
    }

    /** The product title row's right link. */
    public static void sendRightTitleClick() {
        sendClickPingback("product_title", "right_title");
    }
}
