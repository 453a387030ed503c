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

    private static volatile boolean sAccelerateOn;

    /** The user's download level under the controller's name: the vip status (1 plain, 5 member). */
    public static int getUserType() {
        return sVipStatus;
    }

    public static void setUserType(int userType) {
        sVipStatus = userType;
    }

    /** The member's download acceleration. */
    public static void setAccelerateOn(boolean on) {
        sAccelerateOn = on;
    }

    public static boolean isAccelerateOn() {
        return sAccelerateOn;
    }

    /** The speed limit under the controller's name: the limit switch. */
    public static void setSpeedLimit(boolean limit) {
        sLimitSwitchOn = limit;
    }

    /** The native core's concurrency monitor's errors: only with the core, so not handled here. */
    public static boolean shouldHandleConcurrentError() {
        return false;
    }

    /** Where the downloads run: 1 in this app (local), 2 in the native core's remote service (none here). */
    public static int getDownloadMode() {
        return 1;
    }

    /** Whether the device reports low memory (downloads give way to the player then). */
    public static boolean isLowMemory() {
        android.content.Context context = org.velreren.context.QyContext.getAppContext();
        if (context == null) {
            return false;
        }
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.lowMemory;
    }

    /** The engine's state for the logs. */
    public static String getDownloadState() {
        return "playing=" + sPlaying + " vipStatus=" + sVipStatus + " offline=" + sOffline;
    }
}
