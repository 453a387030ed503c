/*
 * Eager singleton that turns activity lifecycle callbacks into app-level foreground and background
 * switches, and passes every activity and fragment lifecycle step to one shared
 * ApmLifecycleObserver. registerLifecycleCallbacks installs a callbacks object that counts started
 * activities. When the count drops to zero the app goes to background, and the next start brings
 * it back to foreground. Each switch goes to the listener given to setListener. A resume flag is
 * cleared on each background switch and restored 30 seconds later on the MonitorThreads loop
 * thread; it tells the listener whether the last background stay lasted that long.
 */
package com.qualafen.crashreporter.core.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.qualafen.crashreporter.core.ApmLifecycleObserver;
import com.qualafen.crashreporter.logAux.Logger2;

public class AppSessionMonitor {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static volatile AppSessionMonitor instance = new AppSessionMonitor();

    /**
     * Built once in the constructor. It gets every record* call for activities and is also
     * registered as the fragment lifecycle callbacks of each FragmentActivity.
     */
    private ApmLifecycleObserver lifecycleObserver;
    /**
     * Created on the first registerLifecycleCallbacks call and reused by later calls.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    private AppStateListener listener;
    /**
     * False from each background switch until 30 seconds pass with no newer background switch;
     * handed to the listener on every foreground switch.
     */
    private volatile boolean resumeAllowed = true;
    /**
     * Counts background switches, so a delayed reset can tell whether it still belongs to the
     * latest one.
     */
    private volatile int backgroundGeneration = 0;

    private AppSessionMonitor() {
        lifecycleObserver = new ApmLifecycleObserver();
    }

    public static AppSessionMonitor getInstance() {
        return instance;
    }

    private void onEnterBackground(Activity activity) {
        Logger2.debug("AppSessionMonitor", activity.getClass().getSimpleName() + ":前台->后台");
        if (listener != null) listener.onForegroundToBackground(activity);
        resumeAllowed = false;
        // Example: going to background at 0 s makes generation 1, and a second background at 20 s
        // makes it 2. The task from 0 s then leaves the flag false at 30 s, and only the task
        // posted at 20 s sets it true at 50 s.
        final int generation = ++backgroundGeneration;
        MonitorThreads.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (generation == backgroundGeneration) resumeAllowed = true;
            }
        }, 30000);
    }

    /**
     * Passes the flag as it is now, so a return within 30 seconds of the last background switch
     * gives false.
     */
    private void onEnterForeground(Activity activity) {
        Logger2.debug("AppSessionMonitor", activity.getClass().getSimpleName() + ":后台->前台");
        if (listener != null) listener.onBackgroundToForeground(activity, resumeAllowed);
    }

    public ApmLifecycleObserver getLifecycleObserver() {
        return lifecycleObserver;
    }

    /**
     * The callbacks object is built only once, but each call registers it with the given
     * Application.
     */
    public void registerLifecycleCallbacks(final Application app) {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                // Activities started but not yet stopped; reaching exactly 0 outside a
                // configuration change marks the switch to background.
                private int startedCount = 0;
                // Starts true, so the first activity start after registration does not count as a
                // return from background.
                private boolean isForeground = true;

                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    // Fragment callbacks are registered with recursive set to true, so child
                    // fragments are observed too. They are removed again in onActivityDestroyed.
                    // shrunk android.arch.lifecycle.d is the served LifecycleOwner (the observer's record* take one)
                    if (activity instanceof android.arch.lifecycle.LifecycleOwner) {
                        lifecycleObserver.recordCreate((android.arch.lifecycle.LifecycleOwner) activity);
                    }
                    //监测Fragment生命周期
                    if (activity instanceof FragmentActivity) {
                        ((FragmentActivity) activity).getSupportFragmentManager().
                                registerFragmentLifecycleCallbacks(lifecycleObserver, true);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    startedCount++;
                    if (!isForeground) {
                        isForeground = true;
                        onEnterForeground(activity);
                    }
                    if (activity instanceof android.arch.lifecycle.LifecycleOwner) {
                        lifecycleObserver.recordStart((android.arch.lifecycle.LifecycleOwner) activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (activity instanceof android.arch.lifecycle.LifecycleOwner) {
                        lifecycleObserver.recordResume((android.arch.lifecycle.LifecycleOwner) activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (activity instanceof android.arch.lifecycle.LifecycleOwner) {
                        lifecycleObserver.recordPause((android.arch.lifecycle.LifecycleOwner) activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    startedCount--;
                    // During a configuration change such as rotation, the old activity stops
                    // before its replacement starts, so the count briefly hits 0. The
                    // isChangingConfigurations check keeps that from being reported as going to
                    // background.
                    if (startedCount == 0 && !activity.isChangingConfigurations()) {
                        isForeground = false;
                        onEnterBackground(activity);
                    }
                    if (activity instanceof android.arch.lifecycle.LifecycleOwner) {
                        lifecycleObserver.recordStop((android.arch.lifecycle.LifecycleOwner) activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (activity instanceof android.arch.lifecycle.LifecycleOwner) {
                        lifecycleObserver.recordDestroy((android.arch.lifecycle.LifecycleOwner) activity);
                    }
                    //监测Fragment生命周期
                    if (activity instanceof FragmentActivity) {
                        ((FragmentActivity) activity).getSupportFragmentManager().
                                unregisterFragmentLifecycleCallbacks(lifecycleObserver);
                    }
                }
            };
        }
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Replaces any earlier listener; passing null stops switch notifications.
     */
    public void setListener(AppStateListener listener) {
        this.listener = listener;
    }
}
