/*
 * Keeps VV records that could not be sent as newline-terminated UTF-8 lines in files under a
 * QIYI_VV_FAIL directory in the given app path, each file named by its creation time in
 * milliseconds. saveVv appends to a file the caller picks, or starts a fresh file once that file
 * would pass 61440 bytes (60 × 1024). listCachedFiles returns the files oldest first, so the last
 * element is the one callers keep appending to. readFile and deleteFile let a caller send a file's
 * contents and drop the file after success.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import org.velreren.android.corejar.debug.DebugLog;

class VvFailCache {
    private static final String TAG = "j";
    private final String cacheDir;
    /**
     * Lazily built File for the directory; ensureCacheDir and cacheFileExists both create it on
     * first use, and isCacheDirectory relies on one of them having run first.
     */
    private File cacheFile;

    VvFailCache(String appFilePath) {
        cacheDir = appFilePath + "/QIYI_VV_FAIL";
    }

    private void ensureCacheDir() {
        if (TextUtils.isEmpty(cacheDir)) {
            return;
        }
        if (cacheFile == null) {
            cacheFile = new File(cacheDir);
        }
        if (!cacheFile.exists()) {
            // mkdir creates only the last path level and its result is not checked; after a
            // failure, the next listCachedFiles call again finds no directory.
            cacheFile.mkdir();
        }
    }

    private boolean isCacheDirectory() {
        return cacheFile != null && cacheFile.isDirectory();
    }

    private boolean cacheFileExists() {
        if (TextUtils.isEmpty(cacheDir)) {
            return false;
        }
        if (cacheFile == null) {
            cacheFile = new File(cacheDir);
        }
        return cacheFile.exists();
    }

    void saveVv(String vvString, final File last) {
        // The check adds the string's char count, without its newline, to the file's byte length:
        // with last at 61000 bytes and a 500-char record, 61500 > 61440, so the record goes to a
        // new file.
        if (last.length() + vvString.length() > 61440L) {
            File newFile = createNewCacheFile();
            appendLine(newFile, vvString);
        } else {
            appendLine(last, vvString);

        }
    }

    File[] listCachedFiles() {
        // On the first call the directory is missing, so it is created and null is returned;
        // callers must treat null as no cached files.
        if (!cacheFileExists()) {
            ensureCacheDir();
            return null;
        }
        if (isCacheDirectory()) {
            File[] files = cacheFile.listFiles();
            if (files != null && files.length > 1) {
                // Sorted ascending by last-modified time, so the oldest file comes first and the
                // most recently written one comes last.
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File arg0, File arg1) {
                        long lastModifiedL0 = arg0.lastModified();
                        long lastModifiedL1 = arg1.lastModified();

                        return lastModifiedL0 < lastModifiedL1 ? -1
                                : lastModifiedL0 == lastModifiedL1 ? 0
                                : 1;
                    }
                });
            }
            return files;
        } else {
            File[] files = null;
            // If the path is a plain file, it is returned alone while it is under the size limit;
            // otherwise it is deleted and null is returned.
            if (cacheFile.exists() && cacheFile.isFile()) {
                if (cacheFile.length() < 61440L) {
                    files = new File[]{cacheFile};
                } else {
                    cacheFile.delete();
                }
            }

            return files;
        }
    }

    String readFile(final File file) {
        StringBuilder builder = new StringBuilder();
        BufferedInputStream reader = null;
        FileInputStream in = null;
        try {
            // A null or missing file gives an empty string, and so does a read error, because
            // decoding happens only after the whole read.
            if (file == null || !file.exists()) {
                return "";
            }
            in = new FileInputStream(file);
            reader = new BufferedInputStream(in);
            byte[] buf = new byte[1024];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int len = 0;
            while ((len = reader.read(buf)) != -1) {
                // Blocks are collected first and decoded together, so a multibyte UTF-8 character
                // across a block edge stays whole.
                bytes.write(buf, 0, len);
            }
            builder.append(new String(bytes.toByteArray(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return builder.toString();
    }

    private void appendLine(File toExtend, String line) {
        FileOutputStream writer = null;
        try {
            // Creates the file if needed; errors are logged and not rethrown, so the caller never
            // learns that a write failed.
            if (!toExtend.exists()) {
                toExtend.createNewFile();
            }
            writer = new FileOutputStream(toExtend, true); //开启文件, 追加到末尾
            writer.write((line + "\n").getBytes("UTF-8"));
            writer.close();
        } catch (Exception e) {
            DebugLog.e("PLAY_SDK_VV", TAG + "; create", e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    DebugLog.e("PLAY_SDK_VV", TAG, e.toString());
                }
            }
        }
    }

    File createNewCacheFile() {
        // The name is the current millisecond, so two calls in the same millisecond name the same
        // file and createNewFile leaves the existing one as it is. A creation error is printed and
        // the File is still returned, and appendLine tries the creation again.
        File newFile = new File(cacheDir + "/" + System.currentTimeMillis());
        try {
            newFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return newFile;
    }

    void deleteFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        // Takes a full path, as given by File.getPath, not a bare file name.
        File toDelete = new File(fileName);
        if (toDelete.exists()) {
            toDelete.delete();
        }
    }
}
