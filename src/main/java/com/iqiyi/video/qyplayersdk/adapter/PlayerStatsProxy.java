/*
 * Forwards statistics and pingback queries to one static PlayerStatAdapter. Each getter checks for
 * a provider first and returns a fixed fallback without one: an empty string, 0, false, "-1" or
 * "-4" depending on the getter. resetStats does nothing without a provider.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public class PlayerStatsProxy {
    private static PlayerStatAdapter provider;

    /**
     * Null is ignored, so once a provider is set it can be replaced but never cleared.
     */
    public static void setProvider(PlayerStatAdapter adapter) {
        if (adapter != null) {
            provider = adapter;
        }
    }

    public static String getSessionId() {
        if (provider == null) {
            return "";
        }
        return provider.getVipStatus();
    }

    public static int getInitLoginValue() {
        if (provider == null) {
            return 0;
        }
        return provider.getInitLoginPingbackValue();
    }

    public static String getPingbackParam() {
        if (provider == null) {
            return "";
        }
        return provider.getUserType();
    }

    public static int getPlayerVVStat() {
        if (provider == null) {
            return 0;
        }
        return provider.getPlayerVVStat();
    }

    /**
     * Without a provider this returns "-1", not the empty string the other string getters use.
     * Callers that test for a missing provider must compare against the fallback of the getter
     * they call.
     */
    public static String getTfStatus() {
        if (provider == null) {
            return "-1";
        }
        return provider.getTfStatus();
    }

    public static boolean isStatsEnabled() {
        if (provider == null) {
            return false;
        }
        return provider.isTrafficValid();
    }

    public static boolean isOfflineMode() {
        if (provider == null) {
            return false;
        }
        return provider.isVipUser();
    }

    public static void resetStats() {
        if (provider != null) {
            provider.resetStat();
        }
    }

    /**
     * Returns "-4" without a provider, whatever the value of logged.
     */
    public static String getStatsTag(boolean logged) {
        if (provider == null) {
            return "-4";
        }
        return provider.getLoginStatus(logged);
    }

    public static String getDeliverTrafficType() {
        if (provider == null) {
            return "";
        }
        return provider.getDeliverTrafficType();
    }
}
