/*
 * Turns app storage locations into absolute directory paths, each ending with a separator and each
 * under an optional subdirectory name. Internal files, cache and user-preferred paths come from
 * StorageCheckor. The external files and external cache variants fall back to their internal
 * counterparts when their own location cannot be had.
 */
package org.velreren.basecore.thread;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import org.velreren.basecore.storage.StorageCheckor;

/**
 * Description: /data/data下各个目录路径统一管理
 */
public class CommonPathManager {
    public static String getFilesDir(Context context, String which) {
        // A null or empty which asks for "/" rather than "null/"; for example, which "logs" is
        // passed as "logs/".
        File file = TextUtils.isEmpty(which) ? StorageCheckor.getInternalDataFilesDir(context, "/") : StorageCheckor.getInternalDataFilesDir(context, which + "/");
        return file.getAbsolutePath() + File.separator;
    }

    public static String getCacheDir(Context context, String which) {
        File file = TextUtils.isEmpty(which) ? StorageCheckor.getInternalDataCacheDir(context, "/") : StorageCheckor.getInternalDataCacheDir(context, which + "/");
        return file.getAbsolutePath() + File.separator;
    }

    public static String getExternalFilesDir(Context context, String which) {
        File file = TextUtils.isEmpty(which) ? StorageCheckor.getInternalStorageFilesDir(context, "/") : StorageCheckor.getInternalStorageFilesDir(context, which + "/");
        // A null result from StorageCheckor means there is no such location, so the internal files
        // path is returned instead.
        if (file != null) {
            return file.getAbsolutePath() + File.separator;
        }
        return getFilesDir(context, which);
    }

    public static String getExternalCacheDir(Context context, String which) {
        // This asks the external cache directory of the app; when it is unavailable the fallback
        // below yields the internal cache path.
        File base = context.getExternalCacheDir();
        File file = base == null ? null : (TextUtils.isEmpty(which) ? base : new File(base, which));
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists, which would send every later call to the internal cache. For example, base
        // /x/cache and which "img" give "/x/cache/img/".
        if (file != null && (file.isDirectory() || file.mkdirs())) {
            return file.getAbsolutePath() + File.separator;
        }
        return getCacheDir(context, which);
    }

    public static String getUserPrefsExternalFilesDir(Context context, String which) {
        File file = TextUtils.isEmpty(which) ? StorageCheckor.getUserPreferFilesDir(context, "/") : StorageCheckor.getUserPreferFilesDir(context, which + "/");
        return file.getAbsolutePath() + File.separator;
    }
}
