/*
 * Static logcat helpers grouped by tag, each gated differently: i, d(msg) and e(msg) depend on the
 * constant DEBUG_FLAG, d2 always logs, and the d3, d4 and d5 families plus the two-argument d and
 * e depend on the runtime log3Switch.
 */
package com.velreren.qyapm.agent.android.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "qyapm";
    private static final String TAG4 = "apm-biztrace";

    /**
     * Constant false, so i, d(msg) and e(msg) print nothing; turning them on needs a rebuild.
     */
    private static final boolean DEBUG_FLAG = false;

    public static boolean getLog3Switch() {
        return log3Switch;
    }

    public static void setLog3Switch(boolean log3Switch) {
        Logger.log3Switch = log3Switch;
    }

    /**
     * Shared by every gated method except i, d(msg) and e(msg); false by default, so those stay
     * silent until setLog3Switch(true) is called.
     */
    private static boolean log3Switch = false;

    public static void i(String msg) {
        if (DEBUG_FLAG) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (DEBUG_FLAG) {
            Log.d(TAG, msg);
        }
    }

    private static final String TAG2 = "wapm";

    /**
     * Has no gate at all and writes at info level.
     */
    public static void d2(String msg) {
        Log.i(TAG2, msg);
    }

    private static final String TAG3 = "apm-httpapm";

    public static void d3(String msg) {
        if (log3Switch == false)
            return;
        Log.d(TAG3, msg);
    }

    public static void d3e(String msg) {
        if (log3Switch == false)
            return;
        Log.e(TAG3, msg);
    }

    public static void e(String msg) {
        if (DEBUG_FLAG) {
            Log.e(TAG, msg);
        }
    }

    public static void d4(String msg) {
        if (log3Switch == false)
            return;
        Log.d(TAG4, msg);
    }

    public static void d4e(String msg) {
        if (log3Switch == false)
            return;
        Log.e(TAG4, msg);
    }

    private static final String TAG5 = "apm-common-deliver";

    public static void d5(String msg) {
        if (log3Switch == false)
            return;
        Log.d(TAG5, msg);
    }

    public static void d5e(String msg) {
        if (log3Switch == false)
            return;
        Log.e(TAG5, msg);
    }

    /**
     * Takes the tag from the caller but still obeys log3Switch.
     */
    public static void d(String tag, String msg) {
        if (log3Switch == false)
            return;
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (log3Switch == false)
            return;
        Log.d(tag, msg);
    }
}
