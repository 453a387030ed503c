package org.velreren.context.error;

import android.util.Log;

/**
 * Where the context helpers report a caught throwable: it is logged and the caller carries on.
 */
public class ErrorHandler {
    private static final String TAG = "QyContext";

    public static void handleError(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        Log.e(TAG, "caught", throwable);
    }
}
