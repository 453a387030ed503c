package org.velreren.video.module.fingerprint.exbean;

import android.content.Context;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the fingerprint module on the module bus: the action (101 the cached fingerprint,
 * 102 the stored one, 103 the environment info, 104 fetch it and tell the callback, 105 the
 * current one), tagged with the module's id (0x2c00000) when it carries none, the caller's
 * context (the application's when left out) and, for 104, the callback.
 */
public class FingerPrintExBean extends ModuleBean {
    private static final int MODULE_FINGERPRINT = 0x2c00000;

    public Context context;
    public FingerPrintCallBack callBack;

    public FingerPrintExBean(int action) {
        super((action & ~0x3fffff) != 0 ? action : action | MODULE_FINGERPRINT);
    }
}
