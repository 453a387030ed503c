package com.velreren.qyapm.agent.android;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.velreren.context.QyContext;

/**
 * The APM agent's state as its monitors, filters and models read it: whether it runs, its switches,
 * sampling rates (a rate out of its base), thresholds and the app's patch and plugin. Nothing in
 * this tree starts the agent or hands it a config, so it reads as not started, every monitor off;
 * the memory monitor turns itself off on a failure.
 */
public final class QyApm {

    private static final int SAMPLING_RATE_BASE = 100;

    private static volatile boolean memMonitorSwitch;

    private QyApm() {
    }

    /** The app's context (the APM has none of its own). */
    public static Context getContext() {
        return QyContext.getAppContext();
    }

    public static boolean isDebug() {
        return false;
    }

    public static boolean isStarted() {
        return false;
    }

    public static boolean hasEnterSplash() {
        return false;
    }

    public static boolean isQyapmSwitch() {
        return false;
    }

    public static boolean isNetworkMonitorSwitch() {
        return false;
    }

    public static boolean isNetworkMonitorRateSwitch() {
        return false;
    }

    public static boolean isNetworkFixedSRSwitch() {
        return false;
    }

    public static boolean isNetworkFailRecoverySwitch() {
        return false;
    }

    public static boolean isNetworkAdapterSwitch() {
        return false;
    }

    public static int getNetworkMonitorSamplingRate() {
        return 0;
    }

    public static int getNetworkMonitorSamplingRateBase() {
        return SAMPLING_RATE_BASE;
    }

    /** Patterns of the URLs the network monitor traces; none. */
    public static List<Pattern> getNetworkMonitorWhiteList() {
        return Collections.emptyList();
    }

    public static int getNetworkSummaryPartLimitErrorCount() {
        return 0;
    }

    public static boolean isBizTraceMonitorSwitch() {
        return false;
    }

    public static boolean isBizTraceMonitorRateSwitch() {
        return false;
    }

    public static boolean isBizTraceSummarySwitch() {
        return false;
    }

    public static boolean isBizTraceAllErrorSwitch() {
        return false;
    }

    public static boolean isFrozenFrameMonitorSwitch() {
        return false;
    }

    public static int getFrozenFrameMonitorUserSamplingRate() {
        return 0;
    }

    public static int getFrozenFrameMonitorUserSamplingRateBase() {
        return SAMPLING_RATE_BASE;
    }

    /** A frame longer than this (ms) is frozen. */
    public static long getFrozenFrameGap() {
        return 700;
    }

    /** How often (ms) the frozen frames found are posted. */
    public static long getFrozenFramePostGap() {
        return 60 * 1000;
    }

    public static boolean isMemMonitorSwitch() {
        return memMonitorSwitch;
    }

    public static void setMemMonitorSwitch(boolean on) {
        memMonitorSwitch = on;
    }

    public static int getMemMonitorUserSamplingRate() {
        return 0;
    }

    public static int getMemMonitorUserSamplingRateBase() {
        return SAMPLING_RATE_BASE;
    }

    public static int getMemMonitorPostSamplingRate() {
        return 0;
    }

    public static int getMemMonitorPostSamplingRateBase() {
        return SAMPLING_RATE_BASE;
    }

    /** The share of the heap in use above which the heap is dumped. */
    public static double getOOMDumpThreshold() {
        return 0.9;
    }

    public static int getOOMSamplingRate() {
        return 0;
    }

    public static int getOOMSamplingRateBase() {
        return SAMPLING_RATE_BASE;
    }

    public static int getOOMMinSDK() {
        return 21;
    }

    public static int getOOMMaxSDK() {
        return 28;
    }

    /** Where the OOM tracker posts zipped dumps; none is configured. */
    public static String getOOMUploadUrl() {
        return null;
    }

    public static String getPatchVersion() {
        return "";
    }

    public static String getPluginName() {
        return "";
    }

    public static String getPluginVersion() {
        return "";
    }
}
