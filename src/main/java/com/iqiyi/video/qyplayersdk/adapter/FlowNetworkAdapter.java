package com.iqiyi.video.qyplayersdk.adapter;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * The app side of the core's flow (mobile data plan) network notice (the core's player callback 39).
 * This app keeps no flow plan (FlowDataChecker answers none), so the notice is only logged; the
 * caller then has the core module manager update its flow state.
 */
public final class FlowNetworkAdapter {
    private static volatile long lastChangeTime;

    private FlowNetworkAdapter() {
    }

    public static void notifyFlowNetworkChanged() {
        lastChangeTime = System.currentTimeMillis();
        DebugLog.d("PLAY_SDK", "{FlowNetworkAdapter}", " flow network changed at ", lastChangeTime);
    }
}
