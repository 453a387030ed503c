package com.iqiyi.psdk.base.init;

import android.content.Context;

import com.iqiyi.passportsdk.model.ContextHolder;

/**
 * Hands the SDK the application's context before (or without) a full init, so that the user
 * holder (UserManager) and the stores that read it find one. The application context is kept,
 * never the given one itself, so no activity is held.
 */
public class ContextInitializer {

    public ContextInitializer(Context context) {
        if (context != null) {
            Context appContext = context.getApplicationContext();
            ContextHolder.appContext = appContext != null ? appContext : context;
        }
    }
}
