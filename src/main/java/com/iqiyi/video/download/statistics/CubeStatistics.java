package com.iqiyi.video.download.statistics;

/**
 * The download engine's run-time state that its tasks, scheduling and statistics read: whether the
 * player is playing (downloads give way to it while it does, pauseForPlayer), the user's download
 * level (vip status: 1 plain, 5 limited), the speed limit switch, the native core's versions (none
 * here: no core), the last curl error and whether the device is offline.
 */
public class CubeStatistics {

    private static final CubeStatistics INSTANCE = new CubeStatistics();

    private static volatile boolean sPlaying;
    private static volatile boolean sPauseForPlayer;
    private static volatile int sVipStatus = 1;
    private static volatile boolean sLimitSwitchOn;
    private static volatile boolean sLimitExempt;
    private static volatile boolean sCurlError;
    private static volatile boolean sOffline;

    public static CubeStatistics getInstance() {
        return INSTANCE;
    }

    public static boolean isPlaying() {
        return sPlaying;
    }

    public static void setPlaying(boolean playing) {
        sPlaying = playing;
    }

    /** Whether downloads wait while the player plays. */
    public static boolean pauseForPlayer() {
        return sPauseForPlayer && sPlaying;
    }

    public static void setPauseForPlayer(boolean pauseForPlayer) {
        sPauseForPlayer = pauseForPlayer;
    }

    public static int getVipStatus() {
        return sVipStatus;
    }

    public static void setVipStatus(int vipStatus) {
        sVipStatus = vipStatus;
    }

    public static boolean isLimitSwitchOn() {
        return sLimitSwitchOn;
    }

    public static void setLimitSwitchOn(boolean on) {
        sLimitSwitchOn = on;
    }

    public static boolean isLimitExempt() {
        return sLimitExempt;
    }

    public static void setLimitExempt(boolean exempt) {
        sLimitExempt = exempt;
    }

    public static void setCurlError(boolean curlError) {
        sCurlError = curlError;
    }

    public static boolean isCurlError() {
        return sCurlError;
    }

    /** The native download core's version: none is loaded here. */
    public static String getHcdnVersion() {
        return "";
    }

    public static String getCubeVersion() {
        return "";
    }

    /** Downloads through the native core's double offline mode: only with the core. */
    public static boolean isDoubleOfflineEnabled() {
        return false;
    }

    /** H.265 downloads need the native core's decoder: off. */
    public static boolean isH265Enabled() {
        return false;
    }

    /** Whether the download servers reached are the maker's own (acp): not on this machine. */
    public static boolean isQiyiCom() {
        return false;
    }

    public static boolean isOffline() {
        return sOffline;
    }

    public static void setOffline(boolean offline) {
        sOffline = offline;
    }

    /** The engine's state for the logs. */
    public static String getDownloadState() {
        return "playing=" + sPlaying + " vipStatus=" + sVipStatus + " offline=" + sOffline;
    }
}
