package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the OAID (MSA) SDK (not served): loads the SDK's native entry. There is no native
 * part here, so loading always succeeds and does nothing.
 */
public final class JLibrary {
    private JLibrary() {
    }

    public static void InitEntry(Context context) {
    }
}
