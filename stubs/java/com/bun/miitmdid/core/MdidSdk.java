package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the OAID (MSA) SDK (not served): the SDK's direct entry. No vendor id service
 * exists on this machine: the listener hears that the device is not supported (no supplier) and
 * init answers INIT_ERROR_DEVICE_NOSUPPORT.
 */
public class MdidSdk {
    public int InitSdk(Context context, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
