package com.iqiyi.acg.runtime.base;

import android.app.Activity;

/**
 * Cancels a Cancelable on behalf of the outside: a screen is cancelled by finishing it.
 */
class CancelableHelper {

    static void cancel(Cancelable target) {
        if (target instanceof Activity) {
            Activity activity = (Activity) target;
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
