/*
 * Checks whether the old SharedPreferences data for a name still holds content, finds the app's
 * shared_prefs directory, and forwards debug logs. MmkvBackedStorage uses the emptiness check to
 * decide whether to load its backup store.
 */
package com.iqiyi.datastorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.File;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

public class StorageUtils {

    public static boolean isBackupEmpty(String prefsName) {
        File dataDir = getDataDir2();
        if (dataDir != null && dataDir.exists()) {
            File backup = new File(dataDir,prefsName+".xml");
            // File.length() is 0 for a missing file, so both a missing file and one under 70 bytes
            // count as empty.
            if (backup.length()<70) {
                return true;
            }  else {
                //存在且不为空，需要从sp中取出加载
                return false;
            }
        } else {
            // Without a data directory, emptiness is judged by loading the preferences and
            // checking whether getAll() is non-empty.
            SharedPreferences prefs = DataStorage.getContext().
                    getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            if (prefs != null) {
                Map<String, ?> all = prefs.getAll();
                if (all != null && !all.isEmpty()) {
                    //存在且不为空，需要从sp中取出加载
                    return false;
                } else {
                    return true;
                }

            } else {
                return true;
            }
        }
    }


    /**
     * check /data/data/... /shared_prefs directory
     */
    public static File getDataDir2() {
        File dir = null;
        // getDataDir exists from API 24; older versions use the parent of the files directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dir = DataStorage.getContext().getDataDir();
        } else {
            dir = DataStorage.getContext().getFilesDir().getParentFile();
        }
        if (dir != null && dir.exists()) {
            // The shared_prefs path is returned without checking that it exists; isBackupEmpty
            // checks that.
            return new File(dir, "shared_prefs");
        } else {
            return null;
        }
    }

    public static void logDebug(String tag, Object...msg) {
        DebugLog.v(tag, msg);
    }
}
