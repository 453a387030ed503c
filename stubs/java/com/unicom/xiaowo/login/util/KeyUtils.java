package com.unicom.xiaowo.login.util;

/**
 * Stand-in for the Unicom one-click sign-in SDK (not served by any registry): it holds no key.
 */
public final class KeyUtils {
    private KeyUtils() {
    }

    public static String getKey() {
        return "";
    }
}
