/*
 * Holds process-wide static settings: an application Context and two debug switches. Both switches
 * are anonymous implementations that always return false, so isDebug4 and isDebugEnabled report
 * false while these fields hold them. isDebugEnabled needs both switches to be true.
 */
package com.velreren.qyui.config;

import android.annotation.SuppressLint;
import android.content.Context;

import com.velreren.qyui.base.DebugConfig;
import com.velreren.qyui.base.DebugFlag;
import com.velreren.qyui.screen.ScreenCompat;

public class AppConfig {

    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static DebugFlag debugSwitch = new DebugFlag() {
        @Override
        public boolean isDebug() {
            return false;
        }
    };
    private static DebugConfig debugConfig = new DebugConfig() {
        @Override
        public boolean isDebug() {
            return false;
        }
    };

    public static Context getContext() {
        return context;
    }

    /** The application context the engine loads fonts and resources with. */
    public static void setContext(Context appContext) {
        if (appContext != null) {
            // Prefers the application context so the static field does not hold onto an Activity,
            // and falls back to the given context when it has none. A null argument leaves the
            // stored context unchanged.
            context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        }
    }

    public static long getScreenSize() {
        return ScreenCompat.getTimestamp();
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isDebugEnabled() {
        // Both the config switch and the flag switch must be on; either one alone gives false.
        return debugConfig.isDebug() && isDebug4();
    }

    public static boolean isDebug4() {
        return debugSwitch.isDebug();
    }
}
