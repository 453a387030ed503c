/*
 * Stores bitmaps as files under per-level cache directories and reads them back as scaled bitmaps.
 * save hashes the key, starts trimCache, writes the compressed image to a .tmp file and renames it
 * over the entry file. load and exists look up the entry under the same hashed name. getCacheDir
 * supplies the directories, preferring external storage and remembering the File per level. One
 * volatile cacheSize, shared by all levels, is rebuilt by each trim scan and grown by each save. A
 * trim runs on a background thread that is started only while no earlier one is recorded in
 * trimThread.
 */
package com.iqiyi.basepay.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Process;
import android.util.SparseArray;

import com.iqiyi.basepay.imageloader.AbstractImageLoader.ImageType;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.util.StringUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DiskCache {

    private static final String DEFAULT_DIR = "image_cache" + File.separator + "default";
    private static final String ALT_DIR = "image_cache" + File.separator + "";

    /**
     * Per-level settings: level 0 gets 20 MB and level 1 gets 10 MB; unknown levels fall back to
     * the default directory and 20 MB.
     */
    private static SparseArray<String> dirNames = new SparseArray<String>(3);
    private static SparseArray<Long> maxSizes = new SparseArray<Long>(3);

    /**
     * Resolved directories are cached per level, separately for external and internal storage, so
     * a change of mount state switches to the other map.
     */
    private SparseArray<File> internalDirs = new SparseArray<>(3);
    private SparseArray<File> externalDirs = new SparseArray<>(3);

    /**
     * Bytes believed to be on disk. It starts at 0, which makes the first trimCache call scan the
     * directory to learn the real size.
     */
    private volatile long cacheSize = 0;

    static {
        dirNames.put(0, DEFAULT_DIR);
        maxSizes.put(0, 1024L * 1024L * 20L);

        dirNames.put(1, ALT_DIR);
        maxSizes.put(1, 1024L * 1024L * 10L);

    }

    private File getCacheDir(Context context, int level) {
        if (context == null) {
            return null;
        }
        File dir;
        // External cache is used only while storage is mounted. If the app's external cache
        // directory is unavailable, the internal one is used under the same subdirectory name.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            dir = externalDirs.get(level);

            if (dir == null) {
                File externalCache = context.getExternalCacheDir();
                if (externalCache == null) {
                    // fall back to internal storage
                    externalCache = context.getCacheDir();
                }
                dir = new File(externalCache,
                        getDirName(level));
                externalDirs.put(level, dir);
            }
        } else {
            dir = internalDirs.get(level);
            if (dir == null) {
                dir = new File(context.getCacheDir(),
                        getDirName(level));
                internalDirs.put(level, dir);
            }
        }
        // Created on demand so the returned File can be written into at once; a failing mkdirs is
        // not detected here.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private File getEntryFile(Context context, String url, int level) {
        return getFileInDir(context, url + "", level);
    }

    private File getEntryFileForKey(Context context, String saveKey,
                                    int level) {
        // the file written first, renamed to the entry file once complete
        return getFileInDir(context, saveKey + ".tmp", level);
    }

    private Thread trimThread = null;


    public void trimCache(final Context context, final int level) {
        if (context == null) {
            return;
        }
        // A scan runs when the tracked size is over the limit or still unknown (0); otherwise no
        // thread is started.
        if (getMaxSize(level) < cacheSize || cacheSize == 0) {
            if (trimThread == null) {
                trimThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // set priority as background
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        try {
                            File cacheDir = getCacheDir(context, level);

                            List<File> files = new ArrayList<File>();
                            if (cacheDir != null) {
                                File[] fileList = cacheDir.listFiles();

                                if (fileList != null) {
                                    // cacheSize is reset and recounted from the real files, so
                                    // drift from earlier saves or deletions is corrected on each
                                    // scan.
                                    cacheSize = 0;
                                    for (File f : fileList) {
                                        if (f == null || !f.exists()
                                                || !f.isFile()) {
                                            continue;
                                        }
                                        cacheSize += f.length();
                                        files.add(f);
                                    }
                                }
                            }
                            // Deletes the oldest third by modification time: with 30 files over
                            // the limit, the 10 least recently modified go, whether that frees
                            // more or less than needed.
                            if (cacheSize > getMaxSize(level)) {
                                Collections.sort(files, new FileAgeComparator());
                                int count = files.size() / 3;
                                for (int i = 0; i < count; i++) {
                                    File f = files.get(i);
                                    if (f == null || !f.exists()
                                            || !f.isFile()) {
                                        continue;
                                    }
                                    cacheSize -= f.length();
                                    f.delete();
                                }
                            }

                        } catch (Exception e) {
                            LogUtil.logError(e);
                        }
                        // Clearing the field lets the next over-limit call start a new scan.
                        trimThread = null;
                    }
                }, "DiskCache");
                trimThread.start();
            }
        }
    }

    static class FileAgeComparator implements Comparator<File> {

        @Override
        public int compare(File lhs, File rhs) {
            // Ascending lastModified, so the oldest file sorts first.
            return Long.compare(lhs.lastModified(), rhs.lastModified());
        }
    }

    public void save(final Context context, String savekey,
                     ValueHolder value, ImageType imagetype, final int cacheLevel) {

        // A null value, key or context means nothing is written and no error is reported.
        if (null == value || null == savekey || context == null) {
            return;
        }

        // Trimming is asynchronous, so this write can still push the cache over the limit until
        // the next scan.
        trimCache(context, cacheLevel);

        savekey = hashKey(savekey);

        File tempFile = getEntryFileForKey(context, savekey, cacheLevel);
        // A leftover temp file from an earlier failed write is removed first; if it cannot be
        // deleted, the save is abandoned.
        if (tempFile == null || (tempFile.exists() && !tempFile.delete())) {
            return;
        }

        FileOutputStream fos = null;
        try {

            if (!tempFile.createNewFile()) {
                return;
            }
            fos = new FileOutputStream(tempFile);
            if (!imagetype.equals(ImageType.GIF)) {
                // For non-GIF types the holder must contain a Bitmap; otherwise the cast fails and
                // the catch deletes the temp file.
                Bitmap bitmap = (Bitmap) value.getValue();
                switch (imagetype) {
                    case PNG:
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        break;
                    case JPG:
                        // JPEG has no alpha channel, so a JPG request with transparency is stored
                        // as PNG to keep it; the quality of 100 is ignored for PNG, which is
                        // lossless.
                        if (bitmap.hasAlpha()) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        }
                        break;
                    default:
                        // CIRCLE and any other type are stored as PNG, which keeps the transparent
                        // corners a circle crop needs.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        break;
                }
            }

            File destFile = getEntryFile(context, savekey, cacheLevel);
            if (destFile != null) {
                // The entry is replaced, not merged: an old file under the same key is deleted
                // before the rename, and an undeletable one aborts the save.
                if (destFile.exists() && !destFile.delete()) {
                    return;
                }
                if (!tempFile.renameTo(getEntryFile(context, savekey, cacheLevel))) {
                    return;
                }
                final File cacheFile = getEntryFile(context, savekey,
                        cacheLevel);
                if (cacheFile != null) {
                    // Only the final file's length is added, so the trim limit counts completed
                    // entries.
                    cacheSize += cacheFile.length();
                }
            }
        } catch (Exception e) {
            // Any failure while writing removes the partial temp file, so it is never renamed into
            // place.
            if (tempFile.exists()) {
                tempFile.delete();
            }
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                    fos = null;
                } catch (IOException ex) {
                    LogUtil.logWarn(ex.getMessage());
                }
            }
        }
    }

    private String getDirName(int cacheLevel) {
        // Unknown levels map to the default directory, so they share files with level 0.
        String result = dirNames.get(cacheLevel);
        if (StringUtils2.isEmpty(result)) {
            result = DEFAULT_DIR;
        }
        return result;
    }

    private File getFileInDir(Context context, String fileName,
                              int cacheLevel) {

        File f = null;
        try {
            f = new File(getCacheDir(context, cacheLevel), fileName);
        } catch (Exception e) {
            ImageLogger.error("DiskCache", e);
        }
        return f;
    }

    public ValueHolder load(Context context, String url,
                            ImageType imagetype, boolean displayIcon, int cacheLevel, boolean isFilePath) {
        if (context == null) {
            return null;
        }
        ValueHolder value = null;
        File file = null;
        // With isFilePath, the url is a path to an existing file and is not hashed; otherwise it
        // is turned into the same name save used.
        if (isFilePath) {
            file = new File(url);
        } else {
            file = getEntryFile(context, hashKey(url), cacheLevel);
        }
        // GIF entries are never decoded here, so a GIF request always returns null.
        if (file != null && file.exists() && !imagetype.equals(ImageType.GIF)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            try {

                // Icons are decoded at full size. Anything else is limited to a 480-pixel side and
                // 384000 pixels; for example, a 1920x1080 file is read at sample size 4, giving
                // 480x270.
                if (!displayIcon) {
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 480, 384000);
                }
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(),
                        options);

                switch (imagetype) {
                    case CIRCLE:
                        Bitmap tmp = null;
                        // The square crop replaces the decoded bitmap, which is then recycled
                        // because nothing references it anymore.
                        tmp = BitmapUtil.toCircle(bmp);
                        if (tmp != null) {
                            bmp.recycle();
                            bmp = tmp;
                        }
                        break;

                    default:
                        break;
                }

                if (bmp != null) {
                    value = new ValueHolder<Bitmap>();
                    value.setValue(bmp);
                    return value;
                }

            } catch (Exception e) {

                ImageLogger.error("DiskCache", e);
            } catch (OutOfMemoryError e) {
                // Running out of memory ends in a null result after asking for a garbage
                // collection, as does any other exception above.
                System.gc();
            }
        }
        return value;
    }

    public ValueHolder load(Context context, String url,
                            ImageType imagetype, boolean displayIcon, int cacheLevel) {
        return load(context, url, imagetype, displayIcon, cacheLevel, false);
    }

    /**
     * Only checks that the entry file is present; its contents are not decoded.
     */
    public boolean exists(Context context, String url, int level) {
        File f = getEntryFile(context, hashKey(url), level);
        return f != null && f.exists();
    }

    private long getMaxSize(int level) {
        Long value = maxSizes.get(level);
        // Values of 1000 bytes or less are treated as unset and replaced by the 20 MB default.
        if (value == null || value <= 1000) {
            value = 1024L * 1024L * 20L;
        }
        return value;
    }

    /**
     * Hashes the key with a message digest, falling back to the key's hash code.
     */
    private static String hashKey(String key) {
        String cacheKey = "";
        try {
            MessageDigest mDigest = MessageDigest.getInstance("");
            mDigest.update(key.getBytes());
            cacheKey = toHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * Each byte becomes two lowercase hex digits, padding single digits with 0: bytes 0x0A and
     * 0xFF give "0aff".
     */
    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
