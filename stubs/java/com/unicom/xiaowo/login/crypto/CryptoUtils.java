package com.unicom.xiaowo.login.crypto;

/**
 * Stand-in for the Unicom one-click sign-in SDK (not served by any registry). The gateway's
 * answer is encrypted with the SDK's key, which the stand-in does not have: decrypting refuses,
 * so a caller reports a failed sign-in.
 */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    public static String decrypt(String data, String key) throws Exception {
        throw new UnsupportedOperationException("the Unicom SDK's decryption is not available");
    }
}
