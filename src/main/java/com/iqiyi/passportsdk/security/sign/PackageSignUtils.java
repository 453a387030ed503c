package com.iqiyi.passportsdk.security.sign;

/**
 * The switch the app turns on through the passport module (action 306) for checking the calling
 * package's signature; off until the app sets it.
 */
public class PackageSignUtils {

    private static volatile boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
