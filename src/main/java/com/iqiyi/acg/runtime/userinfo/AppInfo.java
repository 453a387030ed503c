package com.iqiyi.acg.runtime.userinfo;

import android.content.Context;
import android.os.Build;

import com.iqiyi.acg.runtime.tracking.AppState;

import org.velreren.context.QyContext;

/**
 * What the app's requests and pingbacks say about the app and the device: version, API level,
 * model, and the device ids under the names the pingback parameters use.
 */
public class AppInfo {

    /** The app's version name. */
    public static String getVersion() {
        return QyContext.getClientVersion(AppState.context);
    }

    /** The app's version name, as the Application and the hot-fix config name it. */
    public static String getVersionName() {
        return getVersion();
    }

    /** The app's version name, as the RN pages and task requests name it. */
    public static String getAppVersion() {
        return getVersion();
    }

    /** The app's key in requests (app_k, the IM client's app key): the key it was exported with. */
    public static String getAppKey() {
        return com.iqiyi.acg.runtime.baseutils.AppConfig.getExportKey();
    }

    /** The staged (gray) release this build belongs to: none here, so empty. */
    public static String getGrayVersion() {
        return "";
    }

    /** The pingback platform ("pf"), product ("p") and their code ("p1", as Pingback2 sends it). */
    public static String getPf() {
        return "2";
    }

    public static String getP() {
        return "22";
    }

    public static String getP1() {
        return getPf() + "_" + getP() + "_351";
    }

    public static String getApiLevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The device's app id ("iqid"). */
    public static String getIqid(Context context) {
        return QyContext.getQiyiId(context);
    }

    /** The install id ("biqid"), made once per install. */
    public static String getBiqid(Context context) {
        return QyContext.getAQyId(context);
    }

    /**
     * The device's cloud id (IQID) as the device-id library keeps it; empty until the library
     * has fetched it from its server (requestDeviceId).
     */
    public static String getDeviceId(Context context) {
        return org.velreren.video.DeviceId.getDeviceId(context);
    }

    /** Asks the device-id library to fetch the cloud id (IQID); getDeviceId answers it once it came. */
    public static void requestDeviceId(Context context) {
        org.velreren.video.DeviceId.fetchIqid(context);
    }

    /** The device parameter the pay requests carry: the device's app id. */
    public static String getDeviceParam(Context context) {
        return QyContext.getQiyiId(context);
    }

    /** What the app's once-per-install-of-a-version hints are keyed by: the version name. */
    public static String getIdentifier() {
        return getVersionName();
    }

    /** The Android id ("rid"). */
    public static String getRid(Context context) {
        return QyContext.getAndroidId(context);
    }

    /** The time now by the server's clock (the local clock corrected by the server's offset), in ms. */
    public static long getCurrentTime() {
        return com.iqiyi.acg.runtime.baseutils.http.HttpCommonParams.getServerTimeMillis();
    }

    /** The platform code the crash reporter files reports under (the pingback "p1"). */
    public static String getPlatformId() {
        return getP1();
    }

    /** The hardware platform's name, as the app's request parameters give it. */
    public static String getPlatformName() {
        return "GPhone";
    }

    /** "pad" on a screen at least 600dp wide at its narrowest, else "phone". */
    public static String getDeviceType() {
        return AppState.context != null
                && AppState.context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "pad" : "phone";
    }
}
