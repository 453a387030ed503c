/*
 * Reads and writes a per-key string cached in the public Downloads directory, gated on storage
 * permissions. getDataFromFile tries three places in turn and returns the first non-empty value: a
 * plain file under .ids named by the key, an AES-encrypted file under .secIds named by the key's
 * MD5, then the same encrypted layout under a hidden directory named after the package.
 * saveDataToFile writes only that last, package-scoped location, so the two shared locations are
 * read but never written here. Every lookup yields "" rather than null when nothing is found.
 */
package org.velreren.video.legacy;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.RestrictTo;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;

import org.velreren.video.security.AESUtil;
import org.velreren.video.security.MD5Util;
import org.velreren.video.util.FileUtil;

@RestrictTo(RestrictTo.Scope.LIBRARY)
class StorageHelper {
    private static final String QY_SEC_SAVE_DIR = ".secIds";
    static final String MACFILE = "md5_mac_v1x.txt";
    static final String QYIDFILE = "qyid_v1.txt";
    private static final String QY_SAVE_DIR = ".ids";
    static final String IMEIFILE = "imei_v1.txt";
    static final String OPENUDIDFILE = "openudid_v1.txt";


    private String getFromAppFile(Context context, String firstSource) {
        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        if (appDir == null) {
            return "";
        }

        // For package com.example.app and key k the path is Downloads/.com.example.app/.secIds/
        // followed by the MD5 of k plus ".cfg", the same place saveToAppFile writes.
        File QYSecFile = new File(appDir, "." + context.getPackageName() + "/" + QY_SEC_SAVE_DIR);
        if (!QYSecFile.exists()) {
            return "";
        }

        File cacheFile = new File(QYSecFile, MD5Util.toMd5(firstSource) + ".cfg");
        String iQiyiCache = FileUtil.getFileContent(context, cacheFile);
        // Decryption runs only on non-empty content, so a missing or empty file skips it and falls
        // through to return "".
        iQiyiCache = TextUtils.isEmpty(iQiyiCache) ? iQiyiCache : AESUtil.decryptLegacy(iQiyiCache);

        if (!TextUtils.isEmpty(iQiyiCache)) {
            return iQiyiCache;
        }

        return "";
    }

    private String getFromIqiyiCache(Context context, String firstSource) {
        String legacyFile = getFromLegacyFile(context, firstSource);

        // The plain legacy file wins over the shared encrypted file; the shared one is consulted
        // only when the legacy read comes back empty.
        return TextUtils.isEmpty(legacyFile) ? getFromSecretFile(context, firstSource) : legacyFile;
    }

    private String getFromLegacyFile(Context context, String firstSource) {
        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        if (appDir == null) {
            return "";
        }

        File QYSaveDir = new File(appDir, QY_SAVE_DIR);
        if (!QYSaveDir.exists()) {
            return "";
        }

        // Unlike the encrypted variants, the key is used unhashed as the file name here.
        File cacheFile = new File(QYSaveDir, firstSource);
        String iQiyiCache = FileUtil.getFileContent(context, cacheFile);

        if (!TextUtils.isEmpty(iQiyiCache)) {
            return iQiyiCache;
        }

        return "";
    }

    private String getFromSecretFile(Context context, String firstSource) {
        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        if (appDir == null) {
            return "";
        }

        File QYSecSaveDir = new File(appDir, QY_SEC_SAVE_DIR);
        if (!QYSecSaveDir.exists()) {
            return "";
        }

        File cacheFile = new File(QYSecSaveDir, MD5Util.toMd5(firstSource) + ".cfg");
        String iQiyiCache = FileUtil.getFileContent(context, cacheFile);
        iQiyiCache = TextUtils.isEmpty(iQiyiCache) ? iQiyiCache : AESUtil.decryptLegacy(iQiyiCache);

        if (!TextUtils.isEmpty(iQiyiCache)) {
            return iQiyiCache;
        }

        return "";
    }

    private void saveToAppFile(Context context, String firstSource, String data) {
        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        if (appDir == null) {
            return;
        }

        File QYSecFile = new File(appDir, "." + context.getPackageName() + "/" + QY_SEC_SAVE_DIR);
        if (!QYSecFile.exists()) {
            QYSecFile.mkdirs();
        }

        // If encryption yields an empty string nothing is written, so any earlier file for this
        // key stays in place.
        String encryptData = AESUtil.encryptLegacy(data);
        if (!TextUtils.isEmpty(encryptData)) {
            File cacheFile = new File(QYSecFile, MD5Util.toMd5(firstSource) + ".cfg");
            FileUtil.writeToFile(context, cacheFile, encryptData);
        }
    }

    public String getDataFromFile(Context context, String firstSource) {
        // READ_EXTERNAL_STORAGE exists from API 16 on; below that the check uses
        // WRITE_EXTERNAL_STORAGE instead.
        String permission = Build.VERSION.SDK_INT >= 16 ? Manifest.permission.READ_EXTERNAL_STORAGE
                : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        boolean externalStorageValid = ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;

        if (!externalStorageValid) {
            return "";
        }

        String iQiyiCache = getFromIqiyiCache(context, firstSource);
        return !TextUtils.isEmpty(iQiyiCache) ? iQiyiCache : getFromAppFile(context, firstSource);
    }

    public void saveDataToFile(Context context, String firstSource, String data) {
        // Saving checks the write permission at every API level; without it the call returns
        // silently.
        boolean externalStorageValid = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (!externalStorageValid) {
            return;
        }

        saveToAppFile(context, firstSource, data);
    }
}
