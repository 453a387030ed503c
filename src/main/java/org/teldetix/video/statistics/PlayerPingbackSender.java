/*
 * Static helpers that send fixed player-interaction pingbacks through the adapter held by
 * PingbackController2. Most go through sendLongyuanPingbackAdjusted, where portrait becomes the
 * rseatState that normalizeRpage checks. Helpers using sendLongyuanPingback or sendAltPingback
 * ignore portrait. The type code t is 20 in most helpers, 21 in sendPingbackForType21 and 22 in
 * sendNoticePingback. Two helpers build maps by hand and call dispatch directly, which skips
 * sendPingback.
 */
package org.teldetix.video.statistics;

import java.util.HashMap;

import org.teldetix.video.constants.PlayTypeConstants;

public class PlayerPingbackSender {

    /**
     * playerType 1 or 4 sends three events: two LONGYUAN events with rseats half_ply_fanhui and
     * 507013_18, and one LONGYUAN_ALT map that also carries block bofangqi1. Types 2 and 3 send
     * only the 507013_18 event with the full-player rpage, and any other value sends nothing.
     */
    public static void sendBackButtonPingback(int playerType, int portrait) {
        if (playerType == 1 || playerType == 4) {
            // 发送pingback ：小屏
            PingbackController2.getAdapter().sendLongyuanPingbackAdjusted(20, null, PlayTypeConstants.halfPlayType, null, "half_ply_fanhui", portrait);

            PingbackController2.getAdapter().sendLongyuanPingbackAdjusted(20, null, PlayTypeConstants.halfPlayType, null, "507013_18", portrait);

            // This map is dispatched directly, so it carries no stime and its rpage is not
            // normalized.
            HashMap<String, String> map = new HashMap<>();
            map.put("t", "20");
            map.put("rpage", org.teldetix.video.constants.PlayTypeConstants.halfPlayType);
            map.put("block", "bofangqi1");
            map.put("rseat", "half_ply_fanhui");
            PingbackController2.getAdapter().dispatch(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
        } else if (playerType == 2) {
            // 发送pingback : 全屏
            PingbackController2.getAdapter().sendLongyuanPingbackAdjusted(20, null, PlayTypeConstants.fullPlayType, null, "507013_18", portrait);

        } else if (playerType == 3) {
            PingbackController2.getAdapter().sendLongyuanPingbackAdjusted(20, null, PlayTypeConstants.fullPlayType, null, "507013_18", portrait);
        }
    }

    public static void sendBackPingback(int playerType, int portrait) {
        // Same as sendBackButtonPingback with the same arguments.
        sendBackButtonPingback(playerType, portrait);
    }

    public static void sendPlayerSwitchPingback(boolean isFullPlay, int portrait) {
        PingbackController2.getAdapter().sendLongyuanPingbackAdjusted(20, null,
                isFullPlay ? PlayTypeConstants.fullPlayType : PlayTypeConstants.halfPlayType, null, "BFQ-kthjhy", portrait);
    }

    /**
     * Unlike sendPlayerPingbackPlain, this uses the unadjusted path, so portrait is ignored and
     * rpage is never rewritten.
     */
    public static void sendPlayerPingbackDefault(boolean isFullPlay, int portrait) {
        PingbackController2.getAdapter().sendLongyuanPingback(20, null,
                isFullPlay ? PlayTypeConstants.fullPlayType : PlayTypeConstants.halfPlayType, null, "BFQ-5ygmbp", portrait);
    }

    public static void sendPlayerPingbackPlain(boolean isFullPlay, int portrait) {
        PingbackController2.getAdapter().sendLongyuanPingbackAdjusted(20, null,
                isFullPlay ? PlayTypeConstants.fullPlayType : PlayTypeConstants.halfPlayType, null, "BFQ-5ygmbp", portrait);
    }

    /**
     * Sends the same event as sendPlayerSwitchPingback.
     */
    public static void sendPlayerSwitchPingbackAlt(boolean isFullPlay, int portrait) {
        PingbackController2.getAdapter().sendLongyuanPingbackAdjusted(20, null,
                isFullPlay ? PlayTypeConstants.fullPlayType : PlayTypeConstants.halfPlayType, null, "BFQ-kthjhy", portrait);
    }

    public static void sendPingbackForType21(int portrait, String rpage, String block, String rseat) {
        // Goes to LONGYUAN_ALT with t=21; sendAltPingback does not use portrait.
        PingbackController2.getAdapter().sendAltPingback(21, null, rpage, block, rseat, portrait);
    }

    public static void sendPingbackForType20(int portrait, String rpage, String block, String rseat) {
        // Same event as sendTypedPingback20: LONGYUAN_ALT with t=20.
        PingbackController2.getAdapter().sendAltPingback(20, null, rpage, block, rseat, portrait);
    }

    public static void sendNoticePingback(int portrait) {
        // t=22 with the dianboquan_notice page and no block; rseat is null.
        PingbackController2.getAdapter().sendLongyuanPingbackAdjusted(22, null, "dianboquan_notice", null, null, portrait);
    }

    public static void sendDolbyPingback() {
        // Dispatched straight to LONGYUAN without stime; since t is 20,
        // switchTypeAndUpdateExtParams leaves it unchanged.
        HashMap<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", org.teldetix.video.constants.PlayTypeConstants.fullPlayType);
        map.put("block", "dolby_block");
        map.put("rseat", "Dolby_on_auto");
        PingbackController2.getAdapter().dispatch(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, map);
    }

    public static void sendPlayerPingbackPlayMode(boolean isFullPlay, int portrait) {
        PingbackController2.getAdapter().sendLongyuanPingbackAdjusted(20, null,
                isFullPlay ? PlayTypeConstants.fullPlayType : PlayTypeConstants.halfPlayType, null, "BFQ-dbgm", portrait);
    }

    public static void sendTypedPingback20(int portrait, String rpage, String block, String rseat) {
        PingbackController2.getAdapter().sendAltPingback(20, null, rpage, block, rseat, portrait);
    }

    public static void sendDolbyUseNowPingback(int portrait) {
        // normalizeRpage turns the null rpage into "", which sendPingback then leaves out, so this
        // event has no rpage key.
        PingbackController2.getAdapter().sendLongyuanPingbackAdjusted(20, null, null, null, "dianboquan_usenow", portrait);
    }
}
