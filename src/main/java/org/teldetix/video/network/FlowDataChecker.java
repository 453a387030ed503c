package org.teldetix.video.network;

import android.content.Context;

import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils2;

/**
 * The player's checks of the network it plays over: off, Wi-Fi or a mobile (metered) network.
 * Carrier free-flow plans are an operator service that this app has no contract with here, so no
 * network counts as free flow.
 */
public class FlowDataChecker {

    /** No connection at all. */
    public static boolean isOffNetwork(Context context) {
        return context == null || NetworkUtils2.getNetworkStatus(context) == NetworkStatus.OFF;
    }

    /** A mobile (metered) connection: anything but Wi-Fi and off. */
    public static boolean isMobileNetwork(Context context) {
        return context != null && NetworkUtils2.isMobileNetwork(context);
    }

    public static boolean isMobileNetwork(NetworkStatus status) {
        return status != null && NetworkUtils2.isMobileStatus(status);
    }

    /** A network whose data counts against a plan: a mobile one. */
    public static boolean isFlowDataNetwork(NetworkStatus status) {
        return isMobileNetwork(status);
    }

    /** Data may flow without asking: on Wi-Fi, or on a mobile network with a free-flow plan. */
    public static boolean isFlowAllowed(NetworkStatus status) {
        return status == NetworkStatus.WIFI || (isMobileNetwork(status) && isFreeFlowNetwork());
    }

    /** Connected over a metered network without a free-flow plan: big downloads wait for Wi-Fi. */
    public static boolean isFlowLimited(Context context) {
        return isMobileNetwork(context) && !isFreeFlowNetwork();
    }

    /** Playing over a mobile network under a free-flow plan. */
    public static boolean isFreeFlowPlayback(Context context) {
        return isMobileNetwork(context) && isFreeFlowNetwork();
    }

    private static boolean isFreeFlowNetwork() {
        return false;
    }
}
