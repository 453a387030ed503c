package org.velreren.android.pingback.interceptor;

import android.support.annotation.NonNull;

import org.velreren.android.pingback.Pingback;

/**
 * Sees each pingback before it is queued; returning false drops it (the manager's interceptors
 * run in order and the first false stops the chain).
 */
public interface PingbackInterceptor {
    boolean intercept(@NonNull Pingback pingback);
}
