package com.velreren.financesdk.forpay.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Helpers that close the pay screens.
 */
public class ActivityUtil {

    private ActivityUtil() {
    }

    /**
     * Finishes the activity after the delay (ms) on the main thread, unless it is already
     * finishing by then.
     */
    public static void finishDelayed(final Activity activity, long delayMillis) {
        if (activity == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }, delayMillis);
    }
}
