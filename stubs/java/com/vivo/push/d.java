package com.vivo.push;

import android.content.Context;

/**
 * Stand-in for the vivo push SDK (not served): the per-app push client under the short names the
 * app's code calls: a(Context) the client, b() initialize, b(listener) turn push on, a(listener)
 * turn push off, a() the registration id, c() whether the device supports vivo push. No vivo
 * push service exists on this machine: the device is not supported, switching answers
 * STATE_NOT_SUPPORTED and there is no registration id.
 */
public class d {

    /** The state a switch request answers with when the device has no vivo push service. */
    public static final int STATE_NOT_SUPPORTED = 101;

    private static d instance;

    private boolean initialized;

    private d() {
    }

    public static synchronized d a(Context context) {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    public void b() {
        initialized = true;
    }

    public void b(a listener) {
        if (listener != null) {
            listener.a(c() && initialized ? 0 : STATE_NOT_SUPPORTED);
        }
    }

    public void a(a listener) {
        if (listener != null) {
            listener.a(c() ? 0 : STATE_NOT_SUPPORTED);
        }
    }

    public String a() {
        return null;
    }

    public boolean c() {
        return false;
    }
}
