package com.iqiyi.video.download.module;

import android.content.Context;

import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import java.io.File;

/**
 * Where the video downloads go on the device and whether they may use mobile data. A task's files
 * go in a directory of its own (its key, album_tv) under the offline video root in the app's
 * external files (its private files when there is no external storage).
 */
public class DownloadDirUtils {

    /** The user's setting: downloads may run on mobile data. */
    public static final String KEY_ALLOW_MOBILE = "KEY_DOWNLOAD_ALLOW_MOBILE";
    static final String ROOT_DIR = "offlineVideo";

    public static File getDownloadRoot(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, ROOT_DIR);
    }

    /** The directory for the task of this key (ends with a separator). */
    public static String getDownloadPath(String key) {
        return new File(getDownloadRoot(QyContext.getAppContext()), key).getAbsolutePath() + File.separator;
    }

    /** The same directory as getDownloadPath (the name the other callers use). */
    public static String getDownloadDir(String key) {
        return getDownloadPath(key);
    }

    public static boolean isAllowMobileDownload() {
        Context context = QyContext.getAppContext();
        return context != null && SharedPreferencesFactory.get(context, KEY_ALLOW_MOBILE, false);
    }

    public static boolean allowDownloadInMobile() {
        return isAllowMobileDownload();
    }

    /** Where a download's pieces wait before they are joined: "temp" under the offline root. */
    public static String getDownloadTempPath() {
        return new File(getDownloadRoot(QyContext.getAppContext()), "temp").getAbsolutePath() + File.separator;
    }

    // The signed-in user, as the player's sign-in adapter tells it (signed out: no membership).

    public static boolean isLogin() {
        return PlayerPassportUtils.isLogin();
    }

    public static boolean isVip() {
        return PlayerPassportUtils.isVip();
    }

    public static boolean isVipUser() {
        return PlayerPassportUtils.isVip();
    }

    public static boolean isGoldVip() {
        return PlayerPassportUtils.isGoldVip();
    }

    public static boolean isSportVip() {
        return PlayerPassportUtils.isSportVip();
    }

    /** Any other paid membership (fun, tennis, student, platinum, silver). */
    public static boolean isOtherVip() {
        return PlayerPassportUtils.isFunVip() || PlayerPassportUtils.isTennisVip() || PlayerPassportUtils.isStudentVip()
                || PlayerPassportUtils.isPlatinumVip() || PlayerPassportUtils.isSilverVip();
    }

    /** The signed-in user's cookie and id (null signed out). */
    public static String[] getPassportInfo() {
        if (!isLogin()) {
            return null;
        }
        return new String[]{PlayerPassportUtils.getAuthCookie(), PlayerPassportUtils.getUserId()};
    }

    /** The user's cookie and id for the download requests, in setUserInfo's order ("" each signed out). */
    public static String[] getUserInfo() {
        String uid = isLogin() ? PlayerPassportUtils.getUserId() : null;
        String cookie = isLogin() ? PlayerPassportUtils.getAuthCookie() : null;
        return new String[]{cookie == null ? "" : cookie, uid == null ? "" : uid};
    }

    /** The player core the downloads will play on: the system player here (no native core). */
    public static String getPlayCore() {
        return "system";
    }

    /** The device's network address as the download requests report it ("" when unknown). */
    public static String getNetIp() {
        return "";
    }

    public static String getQiyiId() {
        return QyContext.getQiyiId(QyContext.getAppContext());
    }

    /** The device's fingerprint for the core's requests: its qiyi id. */
    public static String getFingerPrint() {
        return getQiyiId();
    }

    /** The user's setting: the offline plays are reported (QYOfflineVideo pingback). */
    public static final String KEY_OFFLINE_PINGBACK = "KEY_DOWNLOAD_OFFLINE_PINGBACK";
    /** The user confirmed downloading on mobile data this time (the continue dialog's yes). */
    public static final String KEY_FORCE_MOBILE = "KEY_DOWNLOAD_FORCE_MOBILE";

    public static boolean isOfflinePingbackOn() {
        Context context = QyContext.getAppContext();
        return context != null && SharedPreferencesFactory.get(context, KEY_OFFLINE_PINGBACK, false);
    }

    public static boolean isMobileDownloadForced() {
        Context context = QyContext.getAppContext();
        return context != null && SharedPreferencesFactory.get(context, KEY_FORCE_MOBILE, false);
    }

    public static boolean isTennisVip() {
        return PlayerPassportUtils.isTennisVip();
    }

    public static boolean isSportsVip() {
        return PlayerPassportUtils.isSportVip();
    }

    public static boolean isFunVip() {
        return PlayerPassportUtils.isFunVip();
    }

    /** The player core the auto download's episodes will play on (its request's core param). */
    public static String getCoreInfo() {
        return getPlayCore();
    }
}
