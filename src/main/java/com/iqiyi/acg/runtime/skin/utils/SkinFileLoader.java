/*
 * Unpacks a skin zip file and hands its contents to a SkinLoadCallback one entry at a time.
 * loadSkinFile walks the archive in order. Each .png entry is decoded into a Bitmap and passed to
 * onImageLoaded under its bare file name. Each .json entry is read as UTF-8 and parsed into a
 * SkinBean: its theme sets SkinConfig.statusBarDarkTheme and its color map goes pair by pair to
 * onJsonLoaded. Directories and other entries are skipped, the callback may be null, and the walk
 * ends with onSuccess, or with onError if the file is missing or an exception escapes.
 */
package com.iqiyi.acg.runtime.skin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.skin.core.impl.theme.SkinConfig;
import com.iqiyi.acg.runtime.skin.model.SkinBean;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class SkinFileLoader {

    /**
     * Names starting with "." are rejected, so "bg.png" passes while ".bg.png" and an empty name
     * do not. The match is case-sensitive, so "bg.PNG" is ignored, and isJsonFile follows the same
     * rule.
     */
    private static boolean isPngFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        return !fileName.startsWith(".") && fileName.endsWith(".png");

    }

    private static boolean isJsonFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        return !fileName.startsWith(".") && fileName.endsWith(".json");
    }

    /**
     * Reads only the current zip entry. A decode failure or exception yields null, and that null
     * is still passed to onImageLoaded.
     */
    private  static Bitmap decodeSkinImage(InputStream zipInputStream) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(zipInputStream);
        } catch (Exception ex) {
            Logger2.error("ZipFileUtils", "LoadSkinImage >>> " + ex, new Object[0]);
        }
        return bitmap;
    }

    /**
     * Reads until -1, which on a ZipInputStream marks the end of the current entry, not of the
     * archive. The stream is left open because closing it would end the whole walk. Returns null
     * after an IOException.
     */
    private static String readStreamAsString(InputStream zipInputStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[2048];
        int length;
        try {
            while((length = zipInputStream.read(buf))!=-1) {
                out.write(buf, 0, length);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger2.error("ZipFileUtils", "LoadSkinJsonContent >>> " + e, new Object[0]);
        } finally {
            FileUtils.silentlyCloseCloseable(out);
        }
        return null;
    }

    /**
     * theme is applied before colors are checked, so a JSON with a theme but no colors still sets
     * the status bar flag. Exceptions, including any thrown by onJsonLoaded, are logged and
     * swallowed, and the walk continues with the next entry.
     */
    private static void parseSkinJson(InputStream zipInputStream, SkinLoadCallback callback) {
        String content = readStreamAsString(zipInputStream);
        Logger2.log("ZipFileUtils", "ParseSkinJson >>> " + content, new Object[0]);
        try {
            if (!TextUtils.isEmpty(content)) {
                SkinBean skin = JsonUtils.fromJson(content, SkinBean.class);
                if (skin == null) {
                    return;
                }
                if (skin.theme != null) {
                    SkinConfig.statusBarDarkTheme = skin.theme.statusBarDarkTheme;
                }
                if (CollectionUtils.isEmpty(skin.colors)) {
                    return;
                }
                for(Map.Entry<String, String> entry : skin.colors.entrySet()) {
                    if (callback != null) {
                        callback.onJsonLoaded(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Exception ex) {
            Logger2.error("ZipFileUtils", "ParseSkinJson >>> " + ex, new Object[0]);
        }
    }

    /**
     * Runs loadSkinFile on the job queue, so every callback fires on that worker thread rather
     * than on the caller's thread.
     */
    public static void loadSkinFileAsync(final String skinPath, final SkinLoadCallback callback) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                loadSkinFile(skinPath, callback);
            }
        }, "LoadSkinFile");
    }

    @WorkerThread
    public static void loadSkinFile(String skinPath, SkinLoadCallback callback) {
        // A missing file reports onError with an IllegalArgumentException and never reaches
        // onSuccess.
        if (!FileUtils.isFileExist(skinPath)) {
            Logger2.error("ZipFileUtils", "LoadSkinFile >>> " + skinPath + " Not Exist !", new Object[0]);
            if (callback != null) {
                callback.onError(new IllegalArgumentException("Skin File " + skinPath + " Not Exist !"));
            }
            return;
        }

        ZipInputStream zipInputStream = null;
        try {
            // Closing zipInputStream in finally also closes this file stream beneath it.
            FileInputStream inputStream = new FileInputStream(skinPath);
            zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String entryName = zipEntry.getName();
                Logger2.error("ZipFileUtils", "LoadSkinFile >>> " + entryName, new Object[0]);
                if (!zipEntry.isDirectory()) {
                    // Only the last path segment is used as the key, e.g. "skin/img/bg.png"
                    // becomes "bg.png". Same-named files in different folders therefore arrive
                    // under the same key.
                    int lastIndex = entryName.lastIndexOf('/');
                    if (lastIndex >= 0) {
                        entryName = entryName.substring(lastIndex + 1, entryName.length());
                    }
                    if (isPngFile(entryName)) {
                        if (callback != null) {
                            callback.onImageLoaded(entryName, decodeSkinImage(zipInputStream));
                        }
                    } else if (isJsonFile(entryName)) {
                        parseSkinJson(zipInputStream, callback);
                    }
                }
                // Skips whatever the handler left unread in this entry before moving to the next
                // one.
                zipInputStream.closeEntry();
            }
            // Reached only if no exception escaped any entry. An exception from onImageLoaded, or
            // from onSuccess itself, lands in the catch and is reported through onError.
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception ex) {
            Logger2.error("ZipFileUtils", "LoadSkinFile >>> " + ex.getMessage(), new Object[0]);
            if (callback != null) {
                callback.onError(ex);
            }
        }  finally {
            FileUtils.silentlyCloseCloseable(zipInputStream);
        }
    }
}
