/*
 * Static helpers that report cashier page events. Each builds one parameter set, sends it through
 * PingbackHelper.altActPingback() with send(), then sends it again through actPingback() with
 * sendActPingback(). Every event carries t, rpage, vipType, a fixed bstp of 56 and the platform
 * from VipInfoUtils.getBossPlatform(), plus an rseat or block key where the event has one. The
 * page and VIP type come from two static fields that setRpage and setVipType overwrite and the
 * getters read at send time, so callers set them first; six methods ignore the stored page and use
 * defaultRpage. The t value separates kinds: 20 goes with an rseat, 22 with neither key, and 21
 * with a block except in sendSuccessShowPingback.
 */
package com.iqiyi.vipcashier.pingback2;

import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.pingback.PingbackHelper;
import com.iqiyi.basepay.util.StringUtils2;

// Every event is reported through both pingback channels.
public class CashierPingback {
    /**
     * Page name used in place of rpage by sendDefaultPagePingback, sendAddZffsBlockPingback,
     * sendPayTypeSeatPingback, sendSeatThreePingback, sendSeatFourPingback and
     * sendAddPayTypePingback; no shown code reassigns it, so setRpage never affects those six.
     */
    private static String defaultRpage = "zffsset";
    /**
     * Starts null and changes only through setRpage, so any getRpage-based event sent before the
     * first set carries a null rpage.
     */
    private static String rpage;
    /**
     * Same lifecycle as rpage, but read by every send method, including those that report on
     * defaultRpage.
     */
    private static String vipType;

    /**
     * Click event (t 20) for seat qxlxby on the current page.
     */
    public static void sendRetainPingback() {
        PingbackHelper.altActPingback().addParam("t", "20").addParam("rpage", getRpage()).addParam("rseat", "qxlxby").addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).send();
        PingbackHelper.actPingback().addParam("t", "20").addParam("rpage", getRpage()).addParam("rseat", "qxlxby").addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).sendActPingback();
    }

    /**
     * Only iconType values 2 and 3 map to a seat. Any other value sends the event with an empty rseat and
     * does not skip it.
     */
    public static void sendSeatTypePingback(int iconType) {
        String rseat = "";
        if (iconType == 2) {
            rseat = "cqykt_clk_1";
        } else if (iconType == 3) {
            rseat = "cqykt_clk_2";
        }
        PingbackHelper.altActPingback().addParam("t", "20").addParam("rpage", getRpage()).addParam("rseat", rseat).addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).send();
        PingbackHelper.actPingback().addParam("t", "20").addParam("rpage", getRpage()).addParam("rseat", rseat).addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).sendActPingback();
    }

    /**
     * Builds the seat by concatenation, so "a" gives "qxlxby_save_a_y" and a null type gives
     * "qxlxby_save_null_y". sendSaveNoPingback differs only in ending with "_n", and
     * sendSaveBlockPingback reports the bare "qxlxby_save_a" as a type 21 block.
     */
    public static void sendSavePingback(String type) {
        PingbackHelper.altActPingback().addParam("t", "20").addParam("rpage", getRpage()).addParam("rseat", "qxlxby_save_" + type + "_y").addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).send();
        PingbackHelper.actPingback().addParam("t", "20").addParam("rpage", getRpage()).addParam("rseat", "qxlxby_save_" + type + "_y").addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).sendActPingback();
    }

    /**
     * Overwrites the page for all later events that read getRpage, with no reset; the last value
     * set stays until the next call.
     */
    public static void setRpage(String newRpage) {
        rpage = newRpage;
    }

    /**
     * Same overwrite rule for vipType, which every event in this class sends.
     */
    public static void setVipType(String newVipType) {
        vipType = newVipType;
    }

    /**
     * Click event for seat zfgl on the current page.
     */
    public static void sendPayEntryPingback() {
        PingbackHelper.altActPingback().addParam("t", "20").addParam("rpage", getRpage()).addParam("rseat", "zfgl").addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).send();
        PingbackHelper.actPingback().addParam("t", "20").addParam("rpage", getRpage()).addParam("rseat", "zfgl").addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).sendActPingback();
    }

    public static String getRpage() {
        return rpage;
    }

    public static String getVipType() {
        return vipType;
    }

    /**
     * Type 21 event that carries a block key, cqykt, instead of an rseat.
     */
    public static void sendBlockPingback() {
        PingbackHelper.altActPingback().addParam("t", "21").addParam("rpage", getRpage()).addParam("block", "cqykt").addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).send();
        PingbackHelper.actPingback().addParam("t", "21").addParam("rpage", getRpage()).addParam("block", "cqykt").addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).sendActPingback();
    }

    /**
     * Type 22 event with neither rseat nor block, always on defaultRpage; sendPageEventPingback
     * sends the same shape on the stored rpage.
     */
    public static void sendDefaultPagePingback() {
        PingbackHelper.altActPingback().addParam("t", "22").addParam("rpage", defaultRpage).addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).send();
        PingbackHelper.actPingback().addParam("t", "22").addParam("rpage", defaultRpage).addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).sendActPingback();
    }

    public static void sendAddZffsBlockPingback() {
        PingbackHelper.altActPingback().addParam("t", "21").addParam("rpage", defaultRpage).addParam("block", "addzffs").addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).send();
        PingbackHelper.actPingback().addParam("t", "21").addParam("rpage", defaultRpage).addParam("block", "addzffs").addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).sendActPingback();
    }

    /**
     * Same shape as sendDefaultPagePingback but with the page from setRpage, so it reports a null
     * rpage until a page is set.
     */
    public static void sendPageEventPingback() {
        PingbackHelper.altActPingback().addParam("t", "22").addParam("rpage", getRpage()).addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).send();
        PingbackHelper.actPingback().addParam("t", "22").addParam("rpage", getRpage()).addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).sendActPingback();
    }

    /**
     * Click on seat zdxfhelp on the current page.
     */
    public static void sendHelpPingback() {
        PingbackHelper.altActPingback().addParam("t", "20").addParam("rpage", getRpage()).addParam("rseat", "zdxfhelp").addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).send();
        PingbackHelper.actPingback().addParam("t", "20").addParam("rpage", getRpage()).addParam("rseat", "zdxfhelp").addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).sendActPingback();
    }

    /**
     * Click on seat ktlxby on the current page.
     */
    public static void sendKtPingback() {
        PingbackHelper.altActPingback().addParam("t", "20").addParam("rpage", getRpage()).addParam("rseat", "ktlxby").addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).send();
        PingbackHelper.actPingback().addParam("t", "20").addParam("rpage", getRpage()).addParam("rseat", "ktlxby").addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).sendActPingback();
    }

    /**
     * Block name built like the seat in sendSavePingback but with no "_y" or "_n" ending; a null
     * type yields "qxlxby_save_null".
     */
    public static void sendSaveBlockPingback(String type) {
        PingbackHelper.altActPingback().addParam("t", "21").addParam("rpage", getRpage()).addParam("block", "qxlxby_save_" + type).addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).send();
        PingbackHelper.actPingback().addParam("t", "21").addParam("rpage", getRpage()).addParam("block", "qxlxby_save_" + type).addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).sendActPingback();
    }

    /**
     * With a non-empty suffix, "x" gives "Qxlxby_success_x_n". With an empty or null suffix, the middle
     * part is dropped and the seat is "Qxlxby_success_n". The check comes after the concatenation,
     * so a null suffix is still handled.
     */
    public static void sendSuccessPingback(String suffix) {
        String rseat = "Qxlxby_success_" + suffix + "_n";
        if (StringUtils2.isEmpty(suffix)) {
            rseat = "Qxlxby_success_n";
        }
        PingbackHelper.altActPingback().addParam("t", "20").addParam("rpage", getRpage()).addParam("rseat", rseat).addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).send();
        PingbackHelper.actPingback().addParam("t", "20").addParam("rpage", getRpage()).addParam("rseat", rseat).addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).sendActPingback();
    }

    /**
     * The "_n" counterpart of sendSavePingback: "b" gives "qxlxby_save_b_n".
     */
    public static void sendSaveNoPingback(String type) {
        PingbackHelper.altActPingback().addParam("t", "20").addParam("rpage", getRpage()).addParam("rseat", "qxlxby_save_" + type + "_n").addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).send();
        PingbackHelper.actPingback().addParam("t", "20").addParam("rpage", getRpage()).addParam("rseat", "qxlxby_save_" + type + "_n").addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).sendActPingback();
    }

    /**
     * Maps pay types to seats out of numeric order: 2, 3, 4, 1 and 6 give endings _1 to _5, so
     * payType 1 gives "702203_2_4". A payType of 5, 0 or any other value sends an empty rseat, and
     * the event always goes out under defaultRpage.
     */
    public static void sendPayTypeSeatPingback(int payType) {
        String rseat;
        if (payType == 2) {
            rseat = "702203_2_1";
        } else if (payType == 3) {
            rseat = "702203_2_2";
        } else if (payType == 4) {
            rseat = "702203_2_3";
        } else if (payType == 1) {
            rseat = "702203_2_4";
        } else if (payType == 6) {
            rseat = "702203_2_5";
        } else {
            rseat = "";
        }
        PingbackHelper.altActPingback().addParam("t", "20").addParam("rpage", defaultRpage).addParam("rseat", rseat).addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).send();
        PingbackHelper.actPingback().addParam("t", "20").addParam("rpage", defaultRpage).addParam("rseat", rseat).addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).sendActPingback();
    }

    /**
     * This is the type 21 counterpart of sendSuccessPingback and has no "_n" suffix. For example
     * "x" gives "Qxlxby_success_x", and an empty suffix gives "Qxlxby_success".
     */
    public static void sendSuccessShowPingback(String suffix) {
        String rseat = "Qxlxby_success_" + suffix;
        if (StringUtils2.isEmpty(suffix)) {
            rseat = "Qxlxby_success";
        }
        // The rseat key is kept here even at type 21, where the other type 21 events send a block.
        PingbackHelper.altActPingback().addParam("t", "21").addParam("rpage", getRpage()).addParam("rseat", rseat).addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).send();
        PingbackHelper.actPingback().addParam("t", "21").addParam("rpage", getRpage()).addParam("rseat", rseat).addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).sendActPingback();
    }

    /**
     * Fixed seat 702203_3 on defaultRpage; sendSeatFourPingback differs only in sending 702203_4.
     */
    public static void sendSeatThreePingback() {
        PingbackHelper.altActPingback().addParam("t", "20").addParam("rpage", defaultRpage).addParam("rseat", "702203_3").addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).send();
        PingbackHelper.actPingback().addParam("t", "20").addParam("rpage", defaultRpage).addParam("rseat", "702203_3").addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).sendActPingback();
    }

    public static void sendSeatFourPingback() {
        PingbackHelper.altActPingback().addParam("t", "20").addParam("rpage", defaultRpage).addParam("rseat", "702203_4").addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).send();
        PingbackHelper.actPingback().addParam("t", "20").addParam("rpage", defaultRpage).addParam("rseat", "702203_4").addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).sendActPingback();
    }

    /**
     * Only payType values 2 and 3 produce a seat. Any other value still sends the event, with an empty
     * rseat.
     */
    public static void sendAddPayTypePingback(int payType) {
        String rseat;
        if (payType == 2) {
            rseat = "702203_add_1";
        } else if (payType == 3) {
            rseat = "702203_add_2";
        } else {
            rseat = "";
        }
        // Reported on defaultRpage like the other 702203 seats, whatever setRpage holds.
        PingbackHelper.altActPingback().addParam("t", "20").addParam("rpage", defaultRpage).addParam("rseat", rseat).addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).send();
        PingbackHelper.actPingback().addParam("t", "20").addParam("rpage", defaultRpage).addParam("rseat", rseat).addParam("vipType", getVipType()).addParam("bstp", "56").addParam("v_plf", VipInfoUtils.getBossPlatform()).sendActPingback();
    }
}
