package com.iqiyi.acg.init;

import android.content.Context;

/**
 * One app-wide start-up, run once with the application context (AcgGlobalInitImpl's type).
 */
public interface AppInitializer {
    void start(Context context);
}
