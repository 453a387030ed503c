package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the OAID (MSA) SDK (not served): the helper entry, answering as MdidSdk does (the
 * device is not supported).
 */
public final class MdidSdkHelper {
    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return new MdidSdk().InitSdk(context, listener);
    }
}
