package org.velreren.android.network.share.ipv6.common;

import android.util.Log;

/** The IPv6 helpers' log: written to Android's log only while debug is on. */
public class DebugLog {

    public static boolean debug = false;

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
