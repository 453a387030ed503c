package com.iqiyi.video.download.traffic;

import android.content.Context;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * The operator's data plan as the downloads see it (free-flow "direct flow" plans): no operator
 * plan service is on this machine, so no plan is in force: no direct flow, no traffic status, no
 * CDN parameters of a plan.
 */
public class TrafficHelper {

    private static final String TAG = "TrafficHelper";

    public static boolean isDirectFlowValid() {
        return false;
    }

    public static boolean isTrafficUser() {
        return false;
    }

    public static String getBaseCdnParam() {
        return "";
    }

    public static String getTfStatus() {
        return "";
    }

    public static void notifyCubeError(Context context) {
        DebugLog.log(TAG, "cube error on a plan network");
    }

    public static void refreshTrafficStatus(Context context) {
        DebugLog.log(TAG, "refresh traffic status: no plan");
    }

    /** The plan's parameters for the core's requests (JSON): none without a plan. */
    public static String getTrafficParams() {
        return "";
    }

    /** Tells the main process the plan's state changed: there is no plan to tell of. */
    public static void sendBroadcastToMain(Context context) {
        DebugLog.log(TAG, "no plan state to send");
    }

    /** The plan's traffic is not used up: with no plan, nothing is used up. */
    public static boolean isTrafficValid() {
        return !isTrafficUser() || isDirectFlowValid();
    }

    /** The plan's free-flow type: none. */
    public static String getDirectFlowType() {
        return "";
    }

    public static String getDirectFlowStatement() {
        return "";
    }

    /** Counting the traffic a download uses against the plan: nothing to count against. */
    public static void startTrafficStatistics() {
        DebugLog.log(TAG, "traffic statistics: no plan");
    }

    public static void showTrafficExhaustedTip(Context context) {
        if (context != null) {
            android.widget.Toast.makeText(context, com.iqiyi.acg.R.string.player_sdk_download_traffic_exhausted,
                    android.widget.Toast.LENGTH_SHORT).show();
        }
    }
}
