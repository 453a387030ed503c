package com.velreren.financesdk.forpay.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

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

    /** Finishes the activity unless it is gone or already finishing. */
    public static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Closes the activity with every activity below it in its task that shares its affinity: the
     * whole pay flow once it is done.
     */
    public static void finishAll(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finishAffinity();
        }
    }

    /** The window shrinks above the soft keyboard, so the input row and its button stay visible. */
    public static void adjustWindow(Activity activity) {
        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /** Opens the system keyboard for the view that has the focus on the screen. */
    public static void showSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        android.view.View focused = activity.getCurrentFocus();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (focused != null && imm != null) {
            imm.showSoftInput(focused, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
