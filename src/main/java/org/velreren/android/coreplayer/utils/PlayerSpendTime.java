package org.velreren.android.coreplayer.utils;

import android.os.SystemClock;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * How long the player core's slow steps take: releasing the core and setting its window (surface).
 * Each begin marks the step's start, its end logs and keeps the time spent in milliseconds.
 */
public class PlayerSpendTime {
    private static final String TAG = "PLAY_SDK_SPEND_TIME";

    private static long sStartAt;
    private static long sReleaseBeginAt;
    private static long sReleaseSpent;
    private static long sSetWindowBeginAt;
    private static long sSetWindowSpent;

    public static void onStart() {
        sStartAt = SystemClock.elapsedRealtime();
    }

    public static void releaseBegin() {
        sReleaseBeginAt = SystemClock.elapsedRealtime();
    }

    public static void releaseEnd() {
        sReleaseSpent = SystemClock.elapsedRealtime() - sReleaseBeginAt;
        DebugLog.d(TAG, "release spent ", sReleaseSpent, "ms");
    }

    public static void setWindowBegin() {
        sSetWindowBeginAt = SystemClock.elapsedRealtime();
    }

    public static void setWindowEnd() {
        sSetWindowSpent = SystemClock.elapsedRealtime() - sSetWindowBeginAt;
        DebugLog.d(TAG, "set window spent ", sSetWindowSpent, "ms");
    }

    public static long getReleaseSpent() {
        return sReleaseSpent;
    }

    public static long getSetWindowSpent() {
        return sSetWindowSpent;
    }

    public static long getStartAt() {
        return sStartAt;
    }
}
