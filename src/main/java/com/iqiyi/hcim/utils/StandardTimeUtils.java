/*
 * Keeps a server-to-local clock offset in HCPrefUtils. sync fetches the server time and stores the
 * difference from local time, syncTimeDiff runs that on a new thread, and getStandardTime adds the
 * stored offset to the local clock, so it reflects the last successful sync.
 */
package com.iqiyi.hcim.utils;

import android.content.Context;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.http.HCHttpActions;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class StandardTimeUtils {

    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    /**
     * Example: a stored diff of 500 with a local clock of 1000000 gives 1000500.
     */
    public static long getStandardTime() {
        return HCPrefUtils.getTimeDiff(HCSDK.getInstance().getSDKContext()) + System.currentTimeMillis();
    }

    /**
     * Runs on the calling thread. A server time of 0 leaves the stored offset unchanged, and
     * errors are logged.
     */
    public static void sync(final Context context) {
        try {
            long registerOrLogin = HCHttpActions.getStandardTime();
            if (registerOrLogin != 0) {
                registerOrLogin -= System.currentTimeMillis();
                L.d("StandardTimeUtils sync, diff: " + registerOrLogin);
                HCPrefUtils.setTimeDiff(context, registerOrLogin);
            }
        } catch (Throwable t) {
            L.e("StandardTimeUtils sync", t);
        }
    }

    /**
     * Each call starts a new thread named "sync-time-diff"; calls are not deduplicated.
     */
    public static void syncTimeDiff(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sync(context);
            }
        }, "sync-time-diff").start();
    }
}
