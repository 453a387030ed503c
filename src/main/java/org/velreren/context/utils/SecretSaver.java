/*
 * Stores short string values under a ".secIds" folder inside the public Downloads directory, one
 * file per key. Each file is named by the MD5 of the key plus ".cfg" and holds AESUtil-encrypted
 * text. getData and saveData share that naming, so a key written by one is found by the other.
 * Both require the WRITE_EXTERNAL_STORAGE permission and quietly give up, returning "" or writing
 * nothing, when it is missing, when the directory is unavailable or when the input is empty.
 */
package org.velreren.context.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.velreren.baselib.crypto.Md5Utils;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.storage.NoPermissionException;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.video.security.AESUtil;
import org.velreren.video.util.FileUtil;

public class SecretSaver {
    private static final String TAG = "SecretSaver";
    private static final String SEC_DIR = ".secIds";

    /**
     * Returns "" rather than null on every failure path: an empty key, no permission, no storage
     * dir, a missing folder or file, or empty content after decryption.
     */
    public static String getData(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        boolean hasStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!hasStoragePermission) {
            return "";
        }
        File sdcard = null;
        try {
            sdcard = StorageCheckor.getStoragePublicDir(context, Environment.DIRECTORY_DOWNLOADS);
            if (sdcard == null) {
                return "";
            }
        } catch (NoPermissionException e) {
            return "";
        }

        DebugLog.v(TAG, "get data key: " + key + " from sdcard with AES decrypt");

        File dir = new File(sdcard, SEC_DIR);
        // Reading never creates the folder; only saveData does.
        if (!dir.exists()) {
            return "";
        }

        String fileName = Md5Utils.md5(key) + ".cfg";
        File secFile = new File(dir, fileName);
        String data = FileUtil.getFileContent(context, secFile);
        if (!TextUtils.isEmpty(data)) {
            // Decryption runs only on non-empty content, and an empty decryption result is
            // reported as "" below.
            data = AESUtil.decryptData(data);
        }
        if (!TextUtils.isEmpty(data)) {
            DebugLog.v(TAG, "get data key: " + key + " from sdcard with AES decrypt");
            return data;
        } else {
            return "";
        }
    }

    /**
     * An empty key or value is ignored, so this method cannot be used to clear a stored entry.
     */
    public static void saveData(Context context, String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        boolean hasStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!hasStoragePermission) {
            return;
        }
        File sdcard = null;
        try {
            sdcard = StorageCheckor.getStoragePublicDir(context, Environment.DIRECTORY_DOWNLOADS, false);
            if (sdcard == null) {
                return;
            }
        } catch (NoPermissionException e) {
            return;
        }

        File dir = new File(sdcard, SEC_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        DebugLog.v(TAG, "save data key: " + key + " to sdcard with AES encrypt");
        String data = AESUtil.encryptData(value);
        // When encryption yields nothing, no file is written and any earlier file for the key is
        // left in place.
        if (!TextUtils.isEmpty(data)) {

            String fileName = Md5Utils.md5(key) + ".cfg";
            File secFile = new File(dir, fileName);

            FileUtil.writeToFile(context, secFile, data);
        }
    }

}
