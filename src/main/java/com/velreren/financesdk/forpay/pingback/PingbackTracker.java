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
}
