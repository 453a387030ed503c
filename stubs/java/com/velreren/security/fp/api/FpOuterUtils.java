/**
 * Stand-in for the fingerprint SDK's outer API (its core gathers the device's traits natively and
 * asks the maker's fingerprint server for the device fingerprint; neither is in the tree or
 * served). It answers from what BiFingerPrintStore kept: the fingerprint of this run, else the
 * stored one; no environment info is gathered; a request reaches no server and fails, returning
 * what is kept.
 */
package com.velreren.security.fp.api;

import android.content.Context;

import com.velreren.security.fingerprint.dfp.ResultCallback;

public final class FpOuterUtils {
    /** The fingerprint saved in this run; null until one is. */
    static volatile String cached;

    private FpOuterUtils() {
    }

    public static String getCachedDfp(Context context) {
        String dfp = cached;
        return dfp != null ? dfp : getSpCachedDfp(context);
    }

    public static String getSpCachedDfp(Context context) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(BiFingerPrintStore.PREFS, Context.MODE_PRIVATE)
                .getString(BiFingerPrintStore.KEY_DFP, "");
    }

    public static String getCachedEnvInfo(Context context) {
        return "";
    }

    /** Returns the kept fingerprint; the callback hears that no fingerprint server answers. */
    public static String requestDfp(Context context, ResultCallback<String> callback) {
        if (callback != null) {
            callback.onFailed("no fingerprint server");
        }
        return getCachedDfp(context);
    }
}
