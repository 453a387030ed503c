/*
 * Reads a skin package zip from disk and reports its contents through an IZipFileLoader callback.
 * loadSkinFile walks the entries in archive order. It decodes each .png entry into a Bitmap
 * reported by its bare file name, and flattens each .json entry into top-level key/value
 * callbacks. onSuccess follows the last entry, while onError reports a missing file or an
 * IOException. Reading happens on the calling thread, and loadSkinFileAsync hands the same call to
 * JobManagerUtils. Helpers read straight from the shared ZipInputStream, so each one consumes only
 * the current entry.
 */
package org.velreren.video.qyskin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;

public class ZipFileUtils {
    private static final String TAG = "ZipFileUtils";
    private static final String SKIN_JSON_FILE = ".json";
    private static final String SKIN_IMAGE_FILE = ".png";

    private ZipFileUtils() {
    }

    /**
     * Decodes from the zip stream positioned at the current entry and returns null when
     * BitmapFactory cannot decode it or throws IllegalArgumentException; that null is still passed
     * to onImageLoaded.
     */
    private static Bitmap getSkinImage(InputStream inputStream) {
        Bitmap skinImage = null;
        try {
            skinImage = BitmapFactory.decodeStream(inputStream);
        } catch (IllegalArgumentException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return skinImage;
    }

    /**
     * On a ZipInputStream, read returns -1 at the end of the current entry, not of the archive, so
     * this collects one entry as UTF-8 text. Only the byte buffer is closed here, because closing
     * inputStream would close the whole archive. Returns null on IOException.
     */
    private static String getSkinJsonContent(InputStream inputStream) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int read;
        try {
            while ((read = inputStream.read(buffer)) != -1) {
                data.write(buffer, 0, read);
            }
            return data.toString("UTF-8");
        } catch (IOException e) {
            DebugLog.e(TAG, "LoadSkinJsonContent >>> ", e);
        } finally {
            FileUtils.silentlyCloseCloseable(data);
        }
        return null;
    }

    /**
     * Accepts bare names ending in .png that do not start with a dot: "bg.png" passes, while
     * ".png" and "._bg.png" are rejected.
     */
    private static boolean isSkinImageFile(String entryName) {
        if (TextUtils.isEmpty(entryName)) {
            return false;
        }
        if (!entryName.startsWith(".") && entryName.endsWith(SKIN_IMAGE_FILE)) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as isSkinImageFile for the .json suffix: "skin.json" passes, ".json" does not.
     */
    private static boolean isSkinJsonFile(String entryName) {
        if (TextUtils.isEmpty(entryName)) {
            return false;
        }
        if (!entryName.startsWith(".") && entryName.endsWith(SKIN_JSON_FILE)) {
            return true;
        }
        return false;
    }

    /**
     * A missing file reports onError with an IllegalArgumentException and returns without
     * onSuccess; a null loader is allowed and silences every callback.
     */
    @WorkerThread
    public static void loadSkinFile(String skinFilePath, IZipFileLoader loader) {
        if (!FileUtils.isFileExist(skinFilePath)) {
            DebugLog.e(TAG, "LoadSkinFile >>> ", skinFilePath, " Not Exist !");
            if (null != loader) {
                loader.onError(new IllegalArgumentException("Skin File " + skinFilePath + " Not Exist !"));
            }
            return;
        }
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(skinFilePath)));
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                String fileName = entry.getName();
                // Keeps only the part after the last slash, so "skin/home/bg.png" becomes "bg.png"
                // and the suffix checks and callbacks see the bare name.
                int index = fileName.lastIndexOf('/');
                if (index >= 0) {
                    fileName = fileName.substring(index + 1, fileName.length());
                }
                if (isSkinImageFile(fileName)) {
                    if (null != loader) {
                        loader.onImageLoaded(fileName, getSkinImage(zipInputStream));
                    }
                } else if (isSkinJsonFile(fileName)) {
                    // Runs even with a null loader; malformed JSON is logged inside parseSkinJson
                    // and does not stop the loop.
                    parseSkinJson(zipInputStream, loader);
                }
                // Discards any unread bytes of the entry, such as one matching neither suffix,
                // before getNextEntry moves on.
                zipInputStream.closeEntry();
            }
            // Reached only after every entry was read without an IOException.
            if (null != loader) {
                loader.onSuccess();
            }
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            if (null != loader) {
                loader.onError(e);
            }
        } finally {
            FileUtils.silentlyCloseCloseable(zipInputStream);
        }
    }

    public static void loadSkinFileAsync(final String skinFilePath, final IZipFileLoader loader) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                loadSkinFile(skinFilePath, loader);
            }
        }, "LoadSkinFile");
    }

    /**
     * Each top-level key is reported through optString, so a nested object or array arrives as its
     * JSON text; an empty or unparsable entry yields no callbacks.
     */
    private static void parseSkinJson(InputStream inputStream, IZipFileLoader loader) {
        String jsonStr = getSkinJsonContent(inputStream);
        DebugLog.d(TAG, "ParseSkinJson >>> ", jsonStr);
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.optString(key);
                    if (null != loader) {
                        loader.onJsonLoaded(key, value);
                    }
                }
            }
        } catch (JSONException e) {
            DebugLog.e(TAG, "ParseSkinJson >>> ", e);
        }
    }
}
