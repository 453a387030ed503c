package org.velreren.android.pingback.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.RestrictTo;

import org.velreren.android.pingback.utils.SessionManager;

/**
 * Registered by PingbackInitializer on the main process's Application: tells the session when the
 * app's pages pause and resume, so a session renews after a long stay in the background.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PingbackActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        SessionManager.onActivityResumed();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        SessionManager.onActivityPaused();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
