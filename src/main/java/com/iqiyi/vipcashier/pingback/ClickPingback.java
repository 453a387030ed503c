/*
 * Sends the auto-renew management page's show and click pingbacks through one builder. The
 * pingback helper fills the fields common to every event; each public method adds its own block
 * and rseat, and some add extra parameters before calling send. Shows pass an empty rseat, while
 * clicks name the tapped element, so a show and a click differ in t and in rseat.
 */
package com.iqiyi.vipcashier.pingback;

import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.pingback.PingbackBase;
import com.iqiyi.basepay.pingback.PingbackHelper;

/**
 * Show and click pingbacks by page. AutoRenewPingback: the auto-renew management page (rpage
 * "autorenew_management"; t 21 a show, t 20 a click; bstp 56, the boss platform), block and
 * rseat naming the part shown or tapped.
 */
public class ClickPingback {

    /**
     * Only builds the pingback and never sends it, so every caller must call send, after adding
     * any extra parameters. For example, sendVipClick("1") sends t=20, rpage=autorenew_management,
     * block=autorenew_vip, rseat=vip, bstp=56, v_plf and vipType=1.
     */
    static PingbackBase pingback(String t, String rpage, String block, String rseat) {
        return PingbackHelper.actPingback()
                .addParam("t", t)
                .addParam("rpage", rpage)
                .addParam("block", block)
                .addParam("rseat", rseat)
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform());
    }

    public static class AutoRenewPingback {
        private static final String RPAGE = "autorenew_management";

        /**
         * The page show uses t 22 with an empty block and rseat, while the element shows below use
         * t 21.
         */
        public static void sendPageShow() {
            pingback("22", RPAGE, "", "").send();
        }

        /**
         * The two agreement-row clicks share block "agreement" and differ only in rseat.
         */
        public static void sendServiceAgreementClick() {
            pingback("20", RPAGE, "agreement", "service_agreement").send();
        }

        public static void sendHelpFeedbackClick() {
            pingback("20", RPAGE, "agreement", "help_feedback").send();
        }

        /**
         * The paytype row and its button share block "autorenew_vip" and are told apart by rseat.
         */
        public static void sendPaytypeClick() {
            pingback("20", RPAGE, "autorenew_vip", "paytype").send();
        }

        public static void sendPaytypeButtonClick() {
            pingback("20", RPAGE, "autorenew_vip", "paytype_button").send();
        }

        /**
         * The VIP show and click add vipType, so each event is counted per VIP type.
         */
        public static void sendVipShow(String vipType) {
            pingback("21", RPAGE, "autorenew_vip", "").addParam("vipType", vipType).send();
        }

        public static void sendVipClick(String vipType) {
            pingback("20", RPAGE, "autorenew_vip", "vip").addParam("vipType", vipType).send();
        }

        public static void sendGiftCardShow(String vipType) {
            pingback("21", RPAGE, "gift_card", "").addParam("vipType", vipType).send();
        }

        public static void sendGiftCardClick(String vipType) {
            pingback("20", RPAGE, "gift_card", "gift_card").addParam("vipType", vipType).send();
        }

        /**
         * The show passes an empty rseat and the click passes "exclusive_gift"; both go through
         * exclusiveGift.
         */
        public static void sendExclusiveGiftShow(String interfaceCode, String strategyCode, String coverCode, String vipType) {
            exclusiveGift("21", "", interfaceCode, strategyCode, coverCode, vipType);
        }

        public static void sendExclusiveGiftClick(String interfaceCode, String strategyCode, String coverCode, String vipType) {
            exclusiveGift("20", "exclusive_gift", interfaceCode, strategyCode, coverCode, vipType);
        }

        /**
         * Renames the retain offer's codes to the parameter names inter_posi_code, strategy_code
         * and cover_code, and adds vipType.
         */
        private static void exclusiveGift(String t, String rseat, String interfaceCode, String strategyCode,
                                          String coverCode, String vipType) {
            pingback(t, RPAGE, "exclusive_gift", rseat)
                    .addParam("inter_posi_code", interfaceCode)
                    .addParam("strategy_code", strategyCode)
                    .addParam("cover_code", coverCode)
                    .addParam("vipType", vipType)
                    .send();
        }

        /**
         * The product show and click follow the same pattern as the exclusive gift, with block
         * "recommend_product".
         */
        public static void sendProductShow(String interfaceCode, String iconUrl, String extraInfo, String tag) {
            product("21", "", interfaceCode, iconUrl, extraInfo, tag);
        }

        public static void sendProductClick(String interfaceCode, String iconUrl, String extraInfo, String tag) {
            product("20", "product", interfaceCode, iconUrl, extraInfo, tag);
        }

        /**
         * The icon URL is sent as "icon" and the extra info as "extra", next to the interface code
         * and tag.
         */
        private static void product(String t, String rseat, String interfaceCode, String iconUrl, String extraInfo, String tag) {
            pingback(t, RPAGE, "recommend_product", rseat)
                    .addParam("inter_posi_code", interfaceCode)
                    .addParam("icon", iconUrl)
                    .addParam("extra", extraInfo)
                    .addParam("tag", tag)
                    .send();
        }

        /**
         * The service promise block only has a show event here; no click method exists for it.
         */
        public static void sendPromiseShow() {
            pingback("21", RPAGE, "service_promise", "").send();
        }
    }
}
