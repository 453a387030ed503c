package com.iqiyi.video.download.retry;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * How a failing download tries again: a few times (finite, the default) or until it is paused
 * (infinite), as the download switch stored in the app's settings says.
 */
public class RetryPolicy2 {

    public static final String KEY_INFINITE_RETRY = "KEY_DOWNLOAD_INFINITE_RETRY";

    public static boolean isInfiniteRetryEnabled() {
        Context context = QyContext.getAppContext();
        return context != null && SharedPreferencesFactory.get(context, KEY_INFINITE_RETRY, false);
    }

    /** The same switch (the name the mixed task reads). */
    public static boolean isInfiniteRetry() {
        return isInfiniteRetryEnabled();
    }
}
