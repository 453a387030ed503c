package com.iqiyi.passportsdk.interflowsdk.utils;

import java.security.SecureRandom;

/**
 * Stand-in for the interflow SDK's token cipher (not served; no key here): a fresh positive key
 * per attempt, and the token passed through unchanged.
 */
public class InterflowCrypto {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static long generateKey() {
        return 1 + (RANDOM.nextLong() & Long.MAX_VALUE) % (Long.MAX_VALUE - 1);
    }

    public static String decryptToken(String token, long key) {
        return token;
    }

    /** The value for the asking app under its request key: passed as it is (no cipher here). */
    public static String encryptWithKey(String value, long key) {
        return value;
    }

    public static String decryptWithKey(String value, long key) {
        return value;
    }
}
