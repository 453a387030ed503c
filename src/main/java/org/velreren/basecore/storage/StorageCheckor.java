package org.velreren.basecore.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Where the app keeps its files: the private data dirs (files, cache), the app-specific external
 * dir (falling back to the private files dir when there is no external storage) and the public
 * external dirs. Each sub dir is created when asked for.
 */
public class StorageCheckor {

    /** The storages the app's files may be on (the shared external storage, its root path ending in a separator). */
    public static final java.util.List<StorageItem> sdCardItems = new java.util.ArrayList<StorageItem>();

    static {
        File external = Environment.getExternalStorageDirectory();
        if (external != null) {
            sdCardItems.add(new StorageItem(external.getAbsolutePath() + File.separator));
        }
    }

    private static File sub(File base, String subDir) {
        if (base == null) {
            return null;
        }
        File dir = (subDir == null || subDir.length() == 0) ? base : new File(base, subDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** context.getFilesDir()/subDir */
    public static File getInternalDataFilesDir(Context context, String subDir) {
        return sub(context.getFilesDir(), subDir);
    }

    /** context.getCacheDir()/subDir */
    public static File getInternalDataCacheDir(Context context, String subDir) {
        return sub(context.getCacheDir(), subDir);
    }

    /** The app-specific external files dir of the given type, else the private files dir. */
    public static File getInternalStorageFilesDir(Context context, String type) {
        File dir = null;
        try {
            dir = context.getExternalFilesDir(type);
        } catch (RuntimeException e) {
            // no external storage
        }
        if (dir == null) {
            return sub(context.getFilesDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The dir the user prefers for the app's files: the app-specific external one. */
    public static File getUserPreferFilesDir(Context context, String type) {
        return getInternalStorageFilesDir(context, type);
    }

    public static File getStoragePublicDir(Context context, String type) {
        return getStoragePublicDir(context, type, true);
    }

    /**
     * The public external dir of the given type (its root when type is null); in the sandbox
     * (scoped storage) model the app-specific dir stands in for it. create makes the dir.
     */
    public static File getStoragePublicDir(Context context, String type, boolean create) {
        File dir;
        if (isSandboxModel()) {
            dir = getInternalStorageFilesDir(context, type);
        } else if (type == null) {
            dir = Environment.getExternalStorageDirectory();
        } else {
            dir = Environment.getExternalStoragePublicDirectory(type);
        }
        if (dir != null && create && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Scoped storage: Android 10 and later. */
    public static boolean isSandboxModel() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Bytes free on the internal data partition. */
    public static long getAvailableInternalMemorySize() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
