package com.iqiyi.psdk.base.security;

import java.util.Map;

/**
 * Stand-in for the SDK's request cipher and signer. The real one encrypts phone numbers and
 * request URLs and signs request parameters with keys that belong to the app and are not in this
 * source, so here values go out as they are and no signature is added; the local passport
 * stand-in server reads them so.
 */
public final class StringEncoder {

    private StringEncoder() {
    }

    /** The value as it is (no cipher key here). */
    public static String encode(String value) {
        return value;
    }

    /** Adds no signature (no signing key here). */
    public static void signParams(Map<String, String> params) {
    }
}
