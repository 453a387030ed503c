package com.iqiyi.acg.runtime;

/**
 * Constants of the app's request signatures. The update check masks its request time with
 * TIME_KEY before signing; the app's own key is in no file here, so the time goes unmasked (0):
 * the update server of this build (a local stand-in) does not check the signature.
 */
public final class SignConstants {
    public static final long TIME_KEY = 0L;

    private SignConstants() {
    }
}
