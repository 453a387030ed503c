/*
 * Works out where a skin package lives on disk, decides whether a skin may be used, and keeps skin
 * state in SettingsStore. The local path is the file name taken from the package URL, placed under
 * the app's external "skin" files directory. isSkinDownloaded chains hasSkinPackage, getFileName
 * and getLocalSkinPath, then checks that the file exists. The saved skin JSON lives under
 * "sp_key_skin" and the manual-choice flag under "sp_key_manual".
 */
package com.iqiyi.acg.runtime.skin.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.skin.SkinInfoBean;

import java.io.File;

/**
 * 皮肤的获取、存储、清理等
 */

public class SkinUtils2 {
    private final static String TAG = "b";

    /**
     * Returns the text after the last "/", e.g. ".../pkg/skin01.zip" gives "skin01.zip". No slash
     * gives null and a trailing slash gives "", both of which callers catch with isEmpty. A null
     * skinUrl throws NullPointerException.
     */
    public static String getFileName(String skinUrl) {
        int lastIndex = skinUrl.lastIndexOf("/");
        String subStr = lastIndex != -1 ? skinUrl.substring(lastIndex + 1) : null;
        return subStr;
    }

    public static boolean isSkinDownloaded(Context context, SkinInfoBean skinInfoBean) {
        if (hasSkinPackage(skinInfoBean)) {
            String zipPath = skinInfoBean.getSkinPackageUrl();
            String fileName = getFileName(zipPath);

            if (!TextUtils.isEmpty(fileName)) {
                String fullPath = getLocalSkinPath(context, fileName);
                if (!TextUtils.isEmpty(fullPath) && new File(fullPath).exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both bounds are inclusive: with pushStart 100 and pushEnd 200, a current time of 200 is
     * still inside. Any type other than 2 counts as outside.
     */
    private static boolean isInPushWindow(SkinInfoBean skinInfoBean) {
        if (skinInfoBean.getType() == 2) {
            long curTime = com.iqiyi.acg.runtime.userinfo.AppInfo.getCurrentTime();
            if (curTime >= skinInfoBean.getPushStart() && curTime <= skinInfoBean.getPushEnd()) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    private static boolean isSkinValid(SkinInfoBean skinInfoBean) {
        return true;
    }

    /**
     * For type 2, forceUse skips the time-window check. Every other type ignores forceUse.
     */
    public static boolean isSkinAvailable(SkinInfoBean skinInfoBean, boolean forceUse) {
        if (skinInfoBean == null) {
            return false;
        }

        if (skinInfoBean.getType() == 2) {
            // 推送皮肤：需要查看是否在推送时间内
            if (forceUse) {
                return isSkinValid(skinInfoBean);
            }
            if ( isSkinValid(skinInfoBean) && isInPushWindow(skinInfoBean)) {
                return true;
            } else {
                return false;
            }
        } else {
            return isSkinValid(skinInfoBean);
        }
    }

    public static String getLocalSkinPath(Context context, String fileName) {
        String fullPath = null;
        File dir;

        // Stays null when external storage is not emulated or the app has no external files
        // directory, so callers must check for null or empty.
        if (Environment.isExternalStorageEmulated() && (dir = context.getExternalFilesDir("skin")) != null) {
            fullPath = dir.getAbsolutePath() + File.separator + fileName;
        }

        Log.v(TAG, "the local full path is: " + fullPath);
        return fullPath;
    }

    /**
     * Uses the application context from AppState, and turns both a missing file name and a missing
     * directory into "" instead of null.
     */
    public static String getLocalSkinPathFromUrl(String url) {
        String fileName = getFileName(url);

        if (TextUtils.isEmpty(fileName)) {
            return "";
        }

        String fullPath = getLocalSkinPath(AppState.context, fileName);
        if (TextUtils.isEmpty(fullPath)) {
            return "";
        }

        return fullPath;
    }


    public static void clearSkinCache(Context context) {
        SettingsStore settingsStore = SettingsStore.getInstance(context);
        settingsStore.remove("sp_key_skin");
    }

    public static void saveSkinInfo(Context context, SkinInfoBean skinInfoBean) {
        SettingsStore settingsStore = SettingsStore.getInstance(context);
        // Overwrites any previously saved skin. getSavedSkinJson returns this JSON and
        // clearSkinCache removes it.
        settingsStore.putString("sp_key_skin", JsonUtils.toJson(skinInfoBean));
    }

    public static String getSavedSkinJson(Context context) {
        SettingsStore settingsStore = SettingsStore.getInstance(context);
        return settingsStore.getString("sp_key_skin");
    }

    public static boolean hasSkinPackage(SkinInfoBean skinInfoBean) {
        return skinInfoBean != null && !TextUtils.isEmpty(skinInfoBean.getSkinPackageUrl());
    }

    public static boolean isSkinEnabled(SkinInfoBean skinInfoBean) {
        return isSkinAvailable(skinInfoBean, false);
    }

    public static void setManualSkin(Context context, boolean value) {
        SettingsStore settingsStore = SettingsStore.getInstance(context);
        settingsStore.putBoolean("sp_key_manual", value);
    }

    public static boolean isManualSkin(Context context) {
        SettingsStore settingsStore = SettingsStore.getInstance(context);
        // False until setManualSkin has stored a value.
        return settingsStore.getBoolean("sp_key_manual", false);
    }
}
