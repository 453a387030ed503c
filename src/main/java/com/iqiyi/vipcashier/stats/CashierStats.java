package com.iqiyi.vipcashier.stats;

import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.pingback.PingbackHelper;
import com.iqiyi.basepay.util.CommonUtils;

/**
 * Click pingbacks of the VIP cashier's product title row (t 20; the cashier's page, bstp 56, the
 * boss platform), with the extra field the page was opened with.
 */
public class CashierStats {

    /** The exchange-code row tapped; extraKey=extraValue goes along when a key is given. */
    public static void pingbackExpcodeClick(String extraKey, String extraValue) {
        com.iqiyi.basepay.pingback.PingbackBase pingback = PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", "Mobile_Casher")
                .addParam("block", "product_title")
                .addParam("rseat", "expcode")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform());
        if (!CommonUtils.isEmpty(extraKey)) {
            pingback.addParam(extraKey, extraValue);
        }
        pingback.send();
    }

    /** The first gift of the gift grid shown (t 21) on the page of the given VIP type. */
    public static void sendGiftShow(String vipType, String rseat, String block, String position) {
        gift("21", vipType, rseat, block, position);
    }

    /** A gift of the gift grid tapped (t 20). */
    public static void sendGiftClick(String vipType, String rseat, String block, String position) {
        gift("20", vipType, rseat, block, position);
    }

    private static void gift(String t, String vipType, String rseat, String block, String position) {
        PingbackHelper.actPingback()
                .addParam("t", t)
                .addParam("rpage", "Mobile_Casher")
                .addParam("block", block)
                .addParam("rseat", rseat)
                .addParam("position", position)
                .addParam("viptype", vipType)
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .send();
    }
}
