package com.iqiyi.vipcashier.pingback;

/**
 * Pingbacks whose fields come with the server's data (a gift card's pingback id, channel and
 * source): the id is the pingback's type (t), the channel its block, the source its rseat; a
 * click also carries the card's position. Sent on the act channel as StatisticsSender's are.
 */
public class PingbackHelper {

    public static void sendPingback(String id, String channel, String source) {
        com.iqiyi.basepay.pingback.PingbackHelper.actPingback()
                .addParam("t", id)
                .addParam("rpage", "Mobile_Casher")
                .addParam("block", channel)
                .addParam("rseat", source)
                .addParam("bstp", "56")
                .send();
    }

    public static void sendPingback(String id, String channel, String source, int position) {
        com.iqiyi.basepay.pingback.PingbackHelper.actPingback()
                .addParam("t", id)
                .addParam("rpage", "Mobile_Casher")
                .addParam("block", channel)
                .addParam("rseat", source)
                .addParam("position", String.valueOf(position))
                .addParam("bstp", "56")
                .send();
    }
}
