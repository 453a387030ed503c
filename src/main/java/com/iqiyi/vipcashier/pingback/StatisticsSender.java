package com.iqiyi.vipcashier.pingback;

import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.pingback.PingbackHelper;
import com.iqiyi.vipcashier.model.DataParams;

/**
 * Pingbacks of the VIP cashier's title and agreement rows, sent on the act channel as
 * CashierPingback's are (t 20 a click, t 21 a show; the cashier's page, bstp 56, the boss
 * platform); rseat names what was tapped.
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
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .send();
    }

    /** The product title row's right link. */
    public static void sendRightTitleClick() {
        sendClickPingback("product_title", "right_title");
    }

    /** The agreement row whose text was updated since the user last saw it, tapped. */
    public static void sendUpdatedAgreementClick() {
        sendClickPingback("agreement", "agreement_updated");
    }

    /** The agreement row's update mark shown. */
    public static void sendAgreementUpdateShow() {
        PingbackHelper.actPingback()
                .addParam("t", "21")
                .addParam("rpage", RPAGE)
                .addParam("block", "agreement_updated")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .send();
    }

    /** The page's own agreement row tapped, on the page (rpage) and block the page was shown with. */
    public static void sendAgreementClick(String rpage, String block) {
        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", rpage)
                .addParam("block", block)
                .addParam("rseat", "agreement")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .send();
    }

    /** The user row tapped (rseat: sign in, change account...), with the page's product and entry. */
    public static void sendClick(DataParams info, String rseat) {
        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", RPAGE)
                .addParam("block", "user_info")
                .addParam("rseat", rseat)
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .addParam("v_pid", info != null ? info.pid : "")
                .addParam("vipType", info != null ? info.vipType : "")
                .addParam("v_fc", info != null ? info.fc : "")
                .addParam("v_fr", info != null ? info.fr : "")
                .send();
    }

    /** The VIP cashier's user row tapped; the same pingback as sendClick. */
    public static void sendUserClick(DataParams info, String rseat) {
        sendClick(info, rseat);
    }

    /** A card of the more-VIP list tapped, on the page (rpage) the list was opened from. */
    public static void send(String rpage) {
        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", rpage)
                .addParam("block", "more_vip")
                .addParam("rseat", "more_vip_card")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .send();
    }

    /** The privileges row's "more" link tapped, on the page and block the row was shown with. */
    public static void sendPrivilegeMoreClick(String rpage, String block) {
        PingbackHelper.actPingback()
                .addParam("t", "20")
                .addParam("rpage", rpage)
                .addParam("block", block)
                .addParam("rseat", "privilege_more")
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .send();
    }

    /** A marketing card shown: its link, the block, rseat and extra the server gave it, its position key. */
    public static void sendMarketShow(String url, String block, String rseat, String extra, String position) {
        market("21", url, block, rseat, extra, position);
    }

    /** A marketing card tapped. */
    public static void sendMarketClick(String url, String block, String rseat, String extra, String position) {
        market("20", url, block, rseat, extra, position);
    }

    private static void market(String t, String url, String block, String rseat, String extra, String position) {
        PingbackHelper.actPingback()
                .addParam("t", t)
                .addParam("rpage", RPAGE)
                .addParam("block", block)
                .addParam("rseat", rseat)
                .addParam("extra", extra)
                .addParam("position", position)
                .addParam("url", url)
                .addParam("bstp", "56")
                .addParam("v_plf", VipInfoUtils.getBossPlatform())
                .send();
    }
}
