package com.heytap.mcssdk;

import android.content.Context;

import com.heytap.mcssdk.a21aUx.b;

/**
 * Stand-in for the OPPO push SDK (not served) under the short names the app's code uses: d(Context)
 * whether the device has OPPO push (it does not here), f() the push manager, a(context, key,
 * secret, callback) register, d() unregister. With no OPPO push service on this machine a
 * registration answers the callback with code -1 and no registration id; unregistering answers 0.
 */
public class a {

    public static final int CODE_NOT_SUPPORTED = -1;

    private static final a INSTANCE = new a();

    private b callback;

    private a() {
    }

    public static boolean d(Context context) {
        return false;
    }

    public static a f() {
        return INSTANCE;
    }

    public void a(Context context, String appKey, String appSecret, b callback) {
        this.callback = callback;
        if (callback != null) {
            callback.b(CODE_NOT_SUPPORTED, null);
        }
    }

    public void d() {
        if (callback != null) {
            callback.a(0);
        }
        callback = null;
    }
}
