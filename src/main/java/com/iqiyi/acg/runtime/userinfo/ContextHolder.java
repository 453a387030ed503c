package com.iqiyi.acg.runtime.userinfo;

import android.content.Context;

/**
 * The application context for the user-info helpers, set by the first screen or presenter that
 * needs it (only the application context is kept, so no screen is held).
 */
public class ContextHolder {
    public static Context appContext;

    public static void init(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
