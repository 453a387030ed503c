/*
 * Reports when the app enters the foreground and the background by counting activities that are
 * started but not yet stopped. register stores one listener and hooks one shared callback object
 * into the Application. The listener hears onForeground when the count reaches 1 and onBackground
 * when it falls back to 0, so moving between activities fires nothing.
 */
package com.iqiyi.passportsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleMonitor {
    private static final ActivityLifecycleMonitor instance = new ActivityLifecycleMonitor();

    private ForegroundListener listener;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        int startedCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // A stop without a matching start can leave the count negative; clamping it means the
            // next start still reads 1 and fires onForeground.
            if (startedCount < 0){
                startedCount = 0;
            }

            startedCount++;
            if (startedCount == 1) {
                if (null != listener) {
                    listener.onForeground();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // Example: two started activities stop, and the count goes 2, 1, 0; only the last stop
            // reports background.
            if (startedCount == 0) {
                if (null != listener) {
                    listener.onBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    private ActivityLifecycleMonitor() {
    }

    public static ActivityLifecycleMonitor getInstance() {
        return instance;
    }

    public void register(Application application, ForegroundListener listener) {
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }
}
