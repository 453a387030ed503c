package com.iqiyi.acg.runtime;

import android.content.Context;

/**
 * A module of the runtime that {@link AcgRuntime#initModules(Context)} initialises once, lowest
 * priority value first.
 */
public interface AcgModule {
    int getPriority();

    void init(Context context);
}
