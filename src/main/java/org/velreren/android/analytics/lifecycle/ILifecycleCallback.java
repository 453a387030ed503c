package org.velreren.android.analytics.lifecycle;

/**
 * Told by LifecycleHelper when the page it follows becomes visible (started, or started again
 * after leaving) and when it stops being visible, with how long it was shown.
 */
public interface ILifecycleCallback {
    void onPageStarted();

    void onPageRestarted();

    void onPageEnded(long duration);
}
