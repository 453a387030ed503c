/*
 * Base for a deferred setup step: subclasses put their work in realInit, which PassportBootstrap
 * reaches through the package-private init.
 */
package com.iqiyi.passportsdk;

import android.content.Context;

public abstract class LazyInitializer {
    private static final boolean PRINT_TIME_COST = false;
    private static final String TAG = "LazyInit";

    protected String processName;
    protected Context context;

    public LazyInitializer() {

    }

    public abstract void realInit();

    void init() {
        realInit();
    }
}
