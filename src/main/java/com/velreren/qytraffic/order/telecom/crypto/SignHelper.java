package com.velreren.qytraffic.order.telecom.crypto;

import com.velreren.qytraffic.network.NetworkUtils3;

/**
 * Signs the operator answers the carrier stores keep, so a cached answer that was changed on the
 * device can be told from one the module wrote: the text is kept with the MD5 of text and key
 * after it.
 */
public final class SignHelper {
    private SignHelper() {
    }

    public static String sign(String text, String key) {
        if (text == null) {
            text = "";
        }
        return text + "sign:" + NetworkUtils3.md5(text + key);
    }
}
