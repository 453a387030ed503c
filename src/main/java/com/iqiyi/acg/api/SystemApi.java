package com.iqiyi.acg.api;

import android.content.Context;
import java.io.File;

/**
 * The system services the API layer asks of its host (SystemApiImpl): set up on the application's
 * context, whether a network is available, and the cache folder.
 */
interface SystemApi {
    void onCreate(Context context);

    boolean isNetworkAvailable();

    File getCache();
}
