/*
 * Builds statistics parameter maps and hands them, with a destination category, to a subclass's
 * dispatch method. The three deprecated send methods all funnel into sendPingback, which stamps
 * the current time, adds the optional fields only when present, and always writes rseat and the
 * numeric type t before dispatching. They differ in the category (LONGYUAN or LONGYUAN_ALT) and in
 * how rpage is prepared: either nullToEmpty passes it through or normalizeRpage rewrites it.
 * rseatState is read only by normalizeRpage, so the other two methods ignore it.
 */
package org.teldetix.video.statistics;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;

public abstract class AbstractPingbackAdapter {

    public enum PingbackUrlType {
        LONGYUAN,
        PAOPAO,
        OUTSITE,
        RECOMMEND,
        LONGYUAN_ALT,
        CAST,
        PLAY_ERROR,
        LVJING_OR_DOWNLOAD_OR_SHARE_PINGBACK_URL,
        BABEL
    }

    /**
     * Receives the map sendPingback has just created, or one a caller builds itself;
     * implementations may add or remove keys in it.
     */
    public abstract void dispatch(PingbackUrlType urlType, HashMap<String, String> params);

    @Deprecated
    public final void sendAltPingback(int pingbackType, String position, String rpage, String block, String rseat, int rseatState) {
        sendPingback(PingbackUrlType.LONGYUAN_ALT, pingbackType, position, nullToEmpty(rpage), block, rseat);
    }

    @Deprecated
    public final void sendLongyuanPingback(int pingbackType, String position, String rpage, String block, String rseat, int rseatState) {
        sendPingback(PingbackUrlType.LONGYUAN, pingbackType, position, nullToEmpty(rpage), block, rseat);
    }

    // to normalize rpage value
    @Deprecated
    public final void sendLongyuanPingbackAdjusted(int pingbackType, String position, String rpage, String block, String rseat, int rseatState) {
        sendPingback(PingbackUrlType.LONGYUAN, pingbackType, position, normalizeRpage(rpage, rseatState), block, rseat);
    }

    private void sendPingback(PingbackUrlType type, int pingbackType, String position, String rpage, String block, String rseat) {
        HashMap<String, String> params = new HashMap<>();
        // stime is milliseconds since the epoch, as a decimal string.
        params.put("stime", System.currentTimeMillis() + "");

        if (null != position) {
            params.put("position", position);
        }

        // An empty rpage is left out entirely, so the "" returned by nullToEmpty or normalizeRpage
        // never reaches the map.
        if (!StringUtils.isEmpty(rpage)) {
            params.put("rpage", rpage);
        }

        if (null != block) {
            params.put("block", block);
        }

        // rseat and t are written unconditionally; HashMap accepts a null rseat as the value.
        params.put("rseat", rseat);
        params.put("t", pingbackType + "");

        dispatch(type, params);
    }

    public String normalizeRpage(String rpage, int rseatState) {
        if (StringUtils.isEmpty(rpage)) {
            return "";
        }
        // State 3 adds a live_ prefix to the two player page names, so half_ply becomes
        // live_half_ply. The case falls through to default, which returns the possibly rewritten
        // value. Any other state or rpage comes back unchanged.
        switch (rseatState) {
            case 3:
                if ("half_ply".equals(rpage)) {
                    rpage = "live_half_ply";
                } else if ("full_ply".equals(rpage)) {
                    rpage = "live_full_ply";
                }
            default:
                return rpage;
        }
    }

    /**
     * Returns "" whenever StringUtils.isEmpty reports the value empty, and otherwise returns the
     * value itself.
     */
    public String nullToEmpty(String value) {
        return StringUtils.isEmpty(value) ? "" : value;
    }
}
