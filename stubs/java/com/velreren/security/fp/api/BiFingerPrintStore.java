/**
 * Stand-in for the fingerprint SDK's store (the SDK's core is not in the tree and not served):
 * keeps the device fingerprint the module saves in the SDK's preferences file, where
 * FpOuterUtils reads it back.
 */
package com.velreren.security.fp.api;

import android.content.Context;
import android.text.TextUtils;

public final class BiFingerPrintStore {
    static final String PREFS = "bi_fingerprint";
    static final String KEY_DFP = "dfp";

    private BiFingerPrintStore() {
    }

    /** An empty fingerprint is not kept (the stored one stays). */
    public static void saveFingerPrint(Context context, String dfp) {
        if (context == null || TextUtils.isEmpty(dfp)) {
            return;
        }
        FpOuterUtils.cached = dfp;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_DFP, dfp).apply();
    }
}
