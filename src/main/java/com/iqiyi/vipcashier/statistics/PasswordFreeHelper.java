package com.iqiyi.vipcashier.statistics;

import com.iqiyi.basepay.pingback.PingbackHelper;

/**
 * Show and click pingbacks of the upgrade page's gift cards, with the rpage, block and rseat the
 * server gives each card and the VIP type of the page (t 21 shown, t 20 clicked, bstp 56).
 */
public class PasswordFreeHelper {

    public static void sendShow(String vipType, String rpage, String block, String rseat) {
        PingbackHelper.actPingback()
                .addParam("t", "21")
                .addParam("rpage", rpage)
                .addParam("block", block)
                .addParam("rseat", rseat)
                .addParam("vipType", vipType)
                .addParam("bstp", "56")
                .send();
    }

    public static void sendClick(String vipType, String rpage, String block, String rseat, int position) {
        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", rpage)
                .addParam("block", block)
                .addParam("rseat", rseat)
                .addParam("position", String.valueOf(position))
                .addParam("vipType", vipType)
                .addParam("bstp", "56")
                .send();
    }
}
