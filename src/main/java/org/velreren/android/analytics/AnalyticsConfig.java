package org.velreren.android.analytics;

/**
 * Settings of the analytics library: in debug mode it logs what it collects and sends.
 */
public final class AnalyticsConfig {

    private static volatile boolean sDebug;

    private AnalyticsConfig() {
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }
}
