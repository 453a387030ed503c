/*
 * Turns Android activity start and stop callbacks into one app-wide foreground and background
 * lifecycle. A count of started activities drives the LifecycleRegistry, which the class exposes
 * as its own Lifecycle. Observers added through addAppObserver get the start and stop hooks, but
 * only after registerActivityCallbacks has been called with the Application.
 */
package com.iqiyi.passportsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class PassportFontObserver implements LifecycleOwner {
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /**
     * Handles only ON_START and ON_STOP, so other events, such as the ON_CREATE the registry sends
     * first, are ignored.
     */
    public abstract static class AbstractAppLifecycleObserver implements LifecycleEventObserver {

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_START) {
                onAppStarted();
            } else if (event == Lifecycle.Event.ON_STOP) {
                onAppStopped();
            }
        }

        public abstract void onAppStarted();
        public abstract void onAppStopped();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public void registerActivityCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(activityCallbacks);
    }

    /**
     * The registry brings a late observer up to the current state, so one added while started gets
     * onAppStarted at once.
     */
    public void addAppObserver(final AbstractAppLifecycleObserver observer) {
        lifecycleRegistry.addObserver(observer);
    }

    private Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        int startedCount = 0;
        boolean started = false;

        @Override
        public void onActivityStarted(Activity activity) {
            // Stops without matching starts, as when callbacks are registered while an activity is
            // already started, push the count to -1, and this resets it before counting.
            if (startedCount < 0) {
                startedCount = 0;
            }
            startedCount++;
            // The flag keeps ON_START to one event per move out of the background, not one per
            // activity.
            if (startedCount >= 1 && !started) {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
                started = true;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            if (startedCount <= 0 && started) {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                started = false;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
