package com.velreren.financesdk.forpay.pingback;

import android.text.TextUtils;

/**
 * One pay pingback record (type t, rpage, block, rseat ...), sent to the pay pingback endpoint
 * with the pay SDK's fixed parameters.
 */
public class PingbackEvent implements PingbackSender {

    private final PayPingback pingback;

    PingbackEvent(PayPingback pingback) {
        this.pingback = pingback;
    }

    /**
     * Fields with an empty key are skipped; as with PayPingback, the first value given to a key
     * is kept.
     */
    @Override
    public PingbackEvent put(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            pingback.add(key, value);
        }
        return this;
    }

    @Override
    public PingbackEvent add(String key, String value) {
        return put(key, value);
    }

    public PingbackEvent addParam(String key, String value) {
        return put(key, value);
    }

    @Override
    public void send() {
        pingback.send();
    }
}
