package com.velreren.financesdk.forpay.analytics;

import com.velreren.financesdk.forpay.pingback.PingbackTracker;

/**
 * Pay password screens' pingbacks: records of type t (20 click, 21 block, 22 page) on the pay
 * alt endpoint through {@link PingbackTracker}; a page's stay time goes in "rtime" (milliseconds).
 */
public final class Analytics {

    private Analytics() {
    }

    /** A record of type t; null page, block or seat fields are left out. */
    public static void track(String t, String rpage, String block, String rseat) {
        PingbackTracker.track(t, rpage, block, rseat);
    }

    public static void trackEvent(String t, String rpage, String block, String rseat) {
        PingbackTracker.track(t, rpage, block, rseat);
    }

    /** A page's stay: type t, the page and the time spent on it. */
    public static void trackEvent(String t, String rpage, long stayMillis) {
        PingbackTracker.create("t", t).put("rpage", rpage).put("rtime", String.valueOf(stayMillis)).send();
    }

    /** A page's named click event (t 20): the event, the page and the seat clicked. */
    public static void sendEvent(String event, String rpage, String rseat) {
        PingbackTracker.create("t", "20").put("event", event).put("rpage", rpage).put("rseat", rseat).send();
    }

    public static void trackEvent(String event, String rpage, String rseat) {
        sendEvent(event, rpage, rseat);
    }

    /** A page's named block shown (t 21): the event and the block. */
    public static void trackEvent(String event, String block) {
        PingbackTracker.create("t", "21").put("event", event).put("block", block).send();
    }

    /**
     * A fresh map for a record's own fields (the tracker adds the pay pingbacks' common fields
     * when it sends).
     */
    public static java.util.Map<String, String> getCommonParams() {
        return new java.util.HashMap<>();
    }

    /** A record of type t with the page, block and seat, and the given fields. */
    public static void trackWithParams(String t, String rpage, String block, String rseat, java.util.Map<String, String> params) {
        com.velreren.financesdk.forpay.pingback.PingbackEvent event = PingbackTracker.create("t", t)
                .put("rpage", rpage).put("block", block).put("rseat", rseat);
        if (params != null) {
            for (java.util.Map.Entry<String, String> param : params.entrySet()) {
                event.put(param.getKey(), param.getValue());
            }
        }
        event.send();
    }
}
