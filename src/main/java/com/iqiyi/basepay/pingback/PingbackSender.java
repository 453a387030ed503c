package com.iqiyi.basepay.pingback;

/**
 * Sends a cashier page's load result: which cashier (type) for which partner, the error code (empty
 * when the page loaded) and how long the load took, in milliseconds.
 */
public class PingbackSender {

    public static void send(String cashierType, String partner, String errorCode, String costTime) {
        PayPingback.create()
                .addParam("t", "22")
                .addParam("rpage", "cashier_load")
                .addParam("cashier_type", cashierType)
                .addParam("partner", partner)
                .addParam("rescode", errorCode)
                .addParam("tm", costTime)
                .send();
    }
}
