package com.velreren.baselib.privacy;

import android.content.Context;

/**
 * What the app tells the privacy layer: its context, whether the user has accepted the privacy
 * terms, how long (seconds, negative for ever) a cached value of each interval level holds, and
 * whether a context runs in the main process.
 */
public interface PrivacyLogic {
    Context getContext();

    boolean isLicensed();

    long getIntervalTime(int intervalLevel);

    boolean isMainProcess(Context context);
}
