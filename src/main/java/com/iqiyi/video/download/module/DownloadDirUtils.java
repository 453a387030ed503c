package com.iqiyi.video.download.module;

import android.content.Context;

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
}
