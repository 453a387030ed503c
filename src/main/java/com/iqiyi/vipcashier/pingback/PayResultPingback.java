/*
 * Builds and sends act pingbacks for the pay result page and its popup through PingbackHelper's
 * builder, with one builder per event, each finished by sendActPingback. Every event carries t,
 * rpage, bstp "56", v_plf from VipInfoUtils.getBossPlatform() and vipType. Every method except
 * sendRpageOnlyPingback also adds a block or rseat key made from vipType and a section word. The t
 * value marks the kind: "22" for the page-only event, "21" for block events and "20" for rseat
 * events. The gift, addmoney and boon methods each send two events, one keyed by position and one
 * by coupon code. No state is kept, so calls may come in any order.
 */
package com.iqiyi.vipcashier.pingback;

import com.iqiyi.basepay.pingback.PingbackHelper;
import com.iqiyi.basepay.pay.util.VipInfoUtils;

/**
 * Static helpers only: each public method maps one tracked moment to fixed parameter strings, so
 * changing a literal changes the key that is sent.
 */
public class PayResultPingback {

    /**
     * Page key for the result page itself: vipType "1" gives "payresult_1_rpage", and a null
     * vipType becomes "payresult_null_rpage" through string concatenation.
     */
    private static String buildRpage(String vipType) {
        return "payresult_" + vipType + "_rpage";
    }

    /**
     * Page key for the popup on the result page: vipType "1" gives "payresult_1_popup_rpage", so
     * popup events are reported under a separate rpage from page events.
     */
    private static String buildPopupRpage(String vipType) {
        return "payresult_" + vipType + "_popup_rpage";
    }

    /**
     * The only event here with neither a block nor an rseat, sent with t "22" under the result
     * page key.
     */
    public static void sendRpageOnlyPingback(String vipType) {
        PingbackHelper.actPingback()
                .addParam("t", "22")
                .addParam("rpage", buildRpage(vipType))
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();
    }

    /**
     * Sends two block events for one gift entry, first keyed by index and then by couponCode. For
     * index 2, vipType "1" and coupon "C9", the blocks are "payresult_1_gift_2_block" and
     * "payresult_1_gift_C9_block". A null couponCode yields "payresult_1_gift_null_block".
     */
    public static void sendGiftBlockPingback(int index, String vipType, String couponCode) {
        PingbackHelper.actPingback()
                .addParam("t", "21")
                .addParam("rpage", buildRpage(vipType))
                .addParam("block", "payresult_" + vipType + "_gift_" + index + "_block")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();

        // This event repeats the first one with the coupon code in place of the position.
        PingbackHelper.actPingback()
                .addParam("t", "21")
                .addParam("rpage", buildRpage(vipType))
                .addParam("block", "payresult_" + vipType + "_gift_" + couponCode + "_block")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();
    }

    /**
     * Takes couponCode first and index last, the reverse of sendGiftBlockPingback's order. It
     * sends two t "20" events, "payresult_1_gift_2_rseat" and then "payresult_1_gift_C9_rseat" for
     * the same example values.
     */
    public static void sendGiftRseatPingback(String couponCode, String vipType, int index) {
        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", buildRpage(vipType))
                .addParam("rseat", "payresult_" + vipType + "_gift_" + index + "_rseat")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();

        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", buildRpage(vipType))
                .addParam("rseat", "payresult_" + vipType + "_gift_" + couponCode + "_rseat")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();
    }

    /**
     * Same two-event pattern as the gift block, with the section word addmoney: index 2 and coupon
     * "C9" give "payresult_1_addmoney_2_block" and "payresult_1_addmoney_C9_block".
     */
    public static void sendAddMoneyBlockPingback(int index, String vipType, String couponCode) {
        PingbackHelper.actPingback()
                .addParam("t", "21")
                .addParam("rpage", buildRpage(vipType))
                .addParam("block", "payresult_" + vipType + "_addmoney_" + index + "_block")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();

        PingbackHelper.actPingback()
                .addParam("t", "21")
                .addParam("rpage", buildRpage(vipType))
                .addParam("block", "payresult_" + vipType + "_addmoney_" + couponCode + "_block")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();
    }

    /**
     * Rseat twin of sendAddMoneyBlockPingback, again taking couponCode first. Its two t "20"
     * events differ only in index versus couponCode inside the rseat key.
     */
    public static void sendAddMoneyRseatPingback(String couponCode, String vipType, int index) {
        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", buildRpage(vipType))
                .addParam("rseat", "payresult_" + vipType + "_addmoney_" + index + "_rseat")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();

        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", buildRpage(vipType))
                .addParam("rseat", "payresult_" + vipType + "_addmoney_" + couponCode + "_rseat")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();
    }

    /**
     * Block events for a boon entry, keyed first by index and then by couponCode, under the result
     * page rpage.
     */
    public static void sendBoonBlockPingback(int index, String vipType, String couponCode) {
        PingbackHelper.actPingback()
                .addParam("t", "21")
                .addParam("rpage", buildRpage(vipType))
                .addParam("block", "payresult_" + vipType + "_boon_" + index + "_block")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();

        PingbackHelper.actPingback()
                .addParam("t", "21")
                .addParam("rpage", buildRpage(vipType))
                .addParam("block", "payresult_" + vipType + "_boon_" + couponCode + "_block")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();
    }

    /**
     * Rseat events for a boon entry, with couponCode as the first parameter. The index-keyed rseat
     * is sent before the coupon-keyed one.
     */
    public static void sendBoonRseatPingback(String couponCode, String vipType, int index) {
        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", buildRpage(vipType))
                .addParam("rseat", "payresult_" + vipType + "_boon_" + index + "_rseat")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();

        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", buildRpage(vipType))
                .addParam("rseat", "payresult_" + vipType + "_boon_" + couponCode + "_rseat")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();
    }

    /**
     * A single rseat for the boon section's see-more action. No index or coupon is involved, so it
     * fires once per call.
     */
    public static void sendBoonSeeMoreRseatPingback(String vipType) {
        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", buildRpage(vipType))
                .addParam("rseat", "payresult_" + vipType + "_boon_seemore_rseat")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();
    }

    /**
     * All popup events use buildPopupRpage, so they are reported under
     * "payresult_<vipType>_popup_rpage" rather than the page key. This one sends the rseat
     * "payresult_<vipType>_popup_close_rseat".
     */
    public static void sendPopupClosePingback(String vipType) {
        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", buildPopupRpage(vipType))
                .addParam("rseat", "payresult_" + vipType + "_popup_close_rseat")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();
    }

    /**
     * Block event for the popup as a whole, sent with t "21".
     */
    public static void sendPopupBlockPingback(String vipType) {
        PingbackHelper.actPingback()
                .addParam("t", "21")
                .addParam("rpage", buildPopupRpage(vipType))
                .addParam("block", "payresult_" + vipType + "_popup_block")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();
    }

    /**
     * Uses the same popup rpage and t as sendPopupBlockPingback but a different block literal, so
     * the two report under separate keys and are not interchangeable.
     */
    public static void sendPopupBlockAltPingback(String vipType) {
        PingbackHelper.actPingback()
                .addParam("t", "21")
                .addParam("rpage", buildPopupRpage(vipType))
                .addParam("block", "payresult_" + vipType + "_popup _block")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();
    }

    /**
     * Rseat counterpart of sendPopupBlockAltPingback; its rseat key is built from the same literal
     * pattern as that method's block.
     */
    public static void sendPopupRseatAltPingback(String vipType) {
        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", buildPopupRpage(vipType))
                .addParam("rseat", "payresult_" + vipType + "_popup _rseat")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();
    }

    /**
     * Block and rseat pair for the popup's small variant. Both use the section word "small", so
     * the two keys line up.
     */
    public static void sendPopupSmallBlockPingback(String vipType) {
        PingbackHelper.actPingback()
                .addParam("t", "21")
                .addParam("rpage", buildPopupRpage(vipType))
                .addParam("block", "payresult_" + vipType + "_popup_small_block")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();
    }

    public static void sendPopupSmallRseatPingback(String vipType) {
        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", buildPopupRpage(vipType))
                .addParam("rseat", "payresult_" + vipType + "_popup_small_rseat")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();
    }

    /**
     * Popup gift events take only couponCode, with no index, and send a single event per call,
     * unlike the page's gift methods. Coupon "C9" gives "payresult_1_popup_gift_C9_block".
     */
    public static void sendPopupGiftBlockPingback(String couponCode, String vipType) {
        PingbackHelper.actPingback()
                .addParam("t", "21")
                .addParam("rpage", buildPopupRpage(vipType))
                .addParam("block", "payresult_" + vipType + "_popup_gift_" + couponCode + "_block")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();
    }

    /**
     * Rseat counterpart of sendPopupGiftBlockPingback, keyed by the same coupon code.
     */
    public static void sendPopupGiftRseatPingback(String couponCode, String vipType) {
        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", buildPopupRpage(vipType))
                .addParam("rseat", "payresult_" + vipType + "_popup_gift_" + couponCode + "_rseat")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();
    }

    /**
     * Block for the popup's redbag section; sendPopupRedbagRseatPingback below uses the same
     * section word.
     */
    public static void sendPopupRedbagBlockPingback(String vipType) {
        PingbackHelper.actPingback()
                .addParam("t", "21")
                .addParam("rpage", buildPopupRpage(vipType))
                .addParam("block", "payresult_" + vipType + "_popup_redbag_block")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();
    }

    public static void sendPopupRedbagRseatPingback(String vipType) {
        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", buildPopupRpage(vipType))
                .addParam("rseat", "payresult_" + vipType + "_popup_redbag_rseat")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("vipType", vipType)
                .sendActPingback();
    }
}
