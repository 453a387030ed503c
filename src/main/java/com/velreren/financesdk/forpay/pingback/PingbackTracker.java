package com.velreren.financesdk.forpay.pingback;

/**
 * Starts pay pingback records for the bank card screens.
 */
public class PingbackTracker {

    private PingbackTracker() {
    }

    /**
     * A new record on the pay alt endpoint, with its first field (usually the type "t"); an empty
     * key starts an empty record.
     */
    public static PingbackEvent create(String key, String value) {
        return new PingbackEvent(PayPingback.newAltInstance()).put(key, value);
    }

    public static PingbackEvent createEvent(String key, String value) {
        return create(key, value);
    }

    public static PingbackEvent newEvent(String key, String value) {
        return create(key, value);
    }

    /**
     * Sends a record of type t at once; the page (rpage), block and seat (rseat) fields that are
     * null are left out.
     */
    public static void track(String t, String rpage, String block, String rseat) {
        PingbackEvent event = create("t", t);
        if (rpage != null) {
            event.put("rpage", rpage);
        }
        if (block != null) {
            event.put("block", block);
        }
        if (rseat != null) {
            event.put("rseat", rseat);
        }
        event.send();
    }

    public static void sendPingback(String t, String rpage, String block, String rseat) {
        track(t, rpage, block, rseat);
    }
}
