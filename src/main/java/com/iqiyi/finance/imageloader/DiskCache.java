/*
 * Stores decoded images as files under the app cache directory, with one subdirectory per numeric
 * category and each file named by the MD5 hex of its image URI. save writes through a .w file and
 * then renames it to .r, and get and exists look only for the .r name. Before each save, trimCache
 * may start a background thread that recounts the category's bytes into totalSize. When that total
 * is over the limit, the thread deletes the oldest third of the files. totalSize and sizeCategory
 * are shared between save and that thread and are changed under the instance lock.
 */
package com.iqiyi.finance.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;

import com.iqiyi.finance.imageloader.gif.GifDrawable;
import com.iqiyi.finance.imageloader.gif.decoder.GifDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 磁盘 缓存策略
 */
public class DiskCache {

    private static final String defaultDirName = "image_cache" + File.separator + "default"; // 默认图片缓存子目录

    private static final String adDirName = "image_cache" + File.separator + "ad"; // 广告图片缓存子目录

    /**
     * Maps a category number to its subdirectory; getDirName uses the default directory for a
     * category with no entry.
     */
    private static SparseArray<String> dirNames = new SparseArray<>(3);


    /**
     * Byte limit per category; getSizeLimit treats a missing entry, or one of 1000 bytes or less,
     * as 20 MB.
     */
    private static SparseArray<Long> sizeLimits = new SparseArray<>(3);

    /**
     * Holds the File for each category so the path is built once per instance; the directory
     * itself is recreated whenever it is missing.
     */
    private SparseArray<File> cacheDirs = new SparseArray<>(3);

    /**
     * Bytes counted for sizeCategory by the last scan, then raised by saves and lowered by
     * deletions; it describes only one category at a time.
     */
    private volatile long totalSize = 0; // 磁盘已使用的缓存的大小

    /**
     * Non-null while a cleanup scan runs; the thread clears it under the lock so that a later
     * trimCache can start a new scan.
     */
    private Thread cleanupThread = null;

    /**
     * Starts at -1, which matches no category, so the first trimCache always scans.
     */
    private int sizeCategory = -1; // totalSize 所统计的缓存类别

    static {
        // Category 0 holds ordinary images and category 1 advertising images, each with its own
        // limit.
        dirNames.put(0, defaultDirName);
        sizeLimits.put(0, 20 * 1024 * 1024L); // 20M
        dirNames.put(1, adDirName);
        sizeLimits.put(1, 10 * 1024 * 1024L); // 10M
    }

    /**
     * 获取指定类别的图片缓存目录文件
     */
    private File getCategoryDir(Context context, int category) {
        if (context == null) {
            return null;
        }

        File dir = cacheDirs.get(category);
        if (dir == null) {
            dir = new File(context.getCacheDir(), getDirName(category)); // 子目录
            cacheDirs.put(category, dir);
        }
        // Checked on every lookup, so a cache directory removed from disk is rebuilt before the
        // next use.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The .r name is the one readers open; the .w name holds a file while save is writing it.
     */
    private File getReadFile(Context context, String filename, int category) {
        return getNamedFile(context, filename + ".r", category);
    }

    private File getWriteFile(Context context, String filename, int category) {
        return getNamedFile(context, filename + ".w", category);
    }

    private String getDirName(int category) {
        String result = (String) dirNames.get(category);
        return TextUtils.isEmpty(result) ? defaultDirName : result;
    }

    /**
     * 清理清掉一些缓存
     */
    public synchronized void trimCache(final Context context, final int category) {
        if (context == null) {
            return;
        }

        // Starts a scan when the last known size is over the limit, is zero, or was counted for
        // another category, since totalSize is zero before any scan. Only one cleanup thread runs
        // at a time; the check and the assignment happen under the lock.
        if ((getSizeLimit(category) < totalSize || totalSize == 0 || category != sizeCategory) && cleanupThread == null) {
            cleanupThread = new Thread(new Runnable() {
                public void run() {
                    // Runs at background thread priority so that listing and deleting files
                    // competes less with foreground work.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    try {
                        File dir = getCategoryDir(context, category);
                        List<File> files = new ArrayList<>();
                        File[] fs;

                        // Counts regular files only, and publishes the new total together with its
                        // category under the lock so save sees a matching pair.
                        if (dir != null && (fs = dir.listFiles()) != null) {
                            long size = 0;
                            for (File f : fs) {
                                if (f != null && f.exists() && f.isFile()) {
                                    size += f.length();
                                    files.add(f);
                                }
                            }
                            synchronized (DiskCache.this) {
                                totalSize = size;
                                sizeCategory = category;
                            }
                        }

                        // When over the limit, files are sorted oldest first and the first third
                        // is removed: 30 files lose their 10 oldest, while 2 files lose none
                        // because 2 / 3 is 0.
                        if (totalSize > getSizeLimit(category)) {
                            Collections.sort(files, new Sorter());

                            int removed = files.size() / 3;

                            for (int j = 0; j < removed; j++) {
                                File f = files.get(j);
                                if (f != null && f.exists() && f.isFile()) {
                                    synchronized (DiskCache.this) {
                                        // The length is read before the delete because a file that
                                        // no longer exists reports a length of 0.
                                        totalSize -= f.length();
                                    }
                                    f.delete();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Cleared on normal exit and after any caught exception, so later trimCache
                    // calls can start a new scan.
                    synchronized (DiskCache.this) {
                        cleanupThread = null;
                    }
                }
            }, "DiskCache");
            cleanupThread.start();
        }
    }

    private File getNamedFile(Context context, String name, int category) {
        File result = null;
        try {
            result = new File(getCategoryDir(context, category), name);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Schedules a trim, writes the image to the .w file and renames it to .r. A step that fails
     * makes the method return quietly, and exceptions inside the write are caught.
     */
    public void save(final Context context, final String uri, Resource resource, AbstractImageLoader.ImageType type, int category) {
        if (resource == null || uri == null || context == null) {
            return;
        }

        // trimCache only starts a background scan, so the write below does not wait for it.
        trimCache(context, category);

        String filename = hashKey(uri);
        File fileForWriting = getWriteFile(context, filename, category);


        // 既然写的地方不为空的话，如果传进来的file原来已经存在，先删除它
        if (fileForWriting != null) {
            if (fileForWriting.exists()) {
                if (!fileForWriting.delete()) {
                    return;
                }
            }
        } else {
            return;
        }


        FileOutputStream out = null;

        try {
            // A false result means the .w file appeared again after the delete above; this call
            // then gives up rather than write into it.
            if (!fileForWriting.createNewFile()) {
                return;
            }
            out = new FileOutputStream(fileForWriting);
            // A non-GIF resource must hold a Bitmap, compressed at quality 100; a GIF resource
            // must hold a GifDrawable, whose raw bytes are written unchanged.
            if (!type.equals(AbstractImageLoader.ImageType.GIF)) {
                Bitmap bitmap = (Bitmap) resource.getResource();
                switch (type) {
                    case PNG:
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        break;
                    case JPG:
                        // A JPG-typed bitmap with an alpha channel is stored as PNG, because JPEG
                        // would drop its transparency; get decodes either format from the same
                        // file.
                        if (bitmap.hasAlpha()) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        }
                        break;
                    // CIRCLE and any other non-GIF type are stored as PNG, which keeps any
                    // transparency.
                    default:
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        break;
                }
            } else {
                out.write(((GifDrawable) resource.getResource()).getData());
            }

            File fileForReading = getReadFile(context, filename, category);

            if (fileForReading != null) {
                // How renameTo treats an existing target depends on the platform, so the old .r
                // copy is deleted first.
                if (fileForReading.exists()) {
                    if (!fileForReading.delete()) {
                        return;
                    }
                }

                if (!fileForWriting.renameTo(getReadFile(context, filename, category))) {
                    return;
                }
                File mFileForReading = getReadFile(context, filename, category);
                // The new file is counted only when totalSize describes this category; otherwise
                // the next trimCache rescans anyway, because the category differs.
                synchronized (this) {
                    if (category == sizeCategory) {
                        totalSize += mFileForReading != null ? mFileForReading.length() : 0;
                    }
                }
            }
        } catch (Exception ex) {
            // Removes the partly written .w file after a failure.
            if (fileForWriting.exists()) {
                fileForWriting.delete();
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public Resource get(Context context, String uri, AbstractImageLoader.ImageType type, boolean ignorePixelLimit, int category) {
        return get(context, uri, type, ignorePixelLimit, category, false);
    }

    /**
     * With isLocalFile set, uri is used directly as a file path and category is ignored; otherwise
     * uri is hashed to find the category's .r file. Any failure, out-of-memory included, returns
     * null.
     */
    public Resource get(Context context, String uri, AbstractImageLoader.ImageType type, boolean ignorePixelLimit, int category, boolean isLocalFile) {
        if (context == null) {
            return null;
        }
        File file;

        if (isLocalFile) {
            file = new File(uri);
        } else {
            file = getReadFile(context, hashKey(uri), category);
        }

        Resource resource = null;

        if (file != null && file.exists()) {
            if (!type.equals(AbstractImageLoader.ImageType.GIF)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                try {
                    // Unless the pixel limit is ignored, a bounds-only decode reads the image size
                    // first, and BitmapUtils.calculateInSampleSize picks a sample size from 480
                    // and 400 * 960 = 384000.
                    if (!ignorePixelLimit) {
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 480, 400 * 960);
                    }

                    options.inJustDecodeBounds = false;
                    options.inDither = false;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                    // Only CIRCLE changes the decoded bitmap; the square original is recycled once
                    // a circular copy exists.
                    switch (type) {
                        case CIRCLE:
                            Bitmap result = BitmapUtils.toCircle(bitmap);
                            if (result != null) {
                                bitmap.recycle();
                                bitmap = result;
                            }
                            break;
                    }

                    if (bitmap != null) {
                        resource = new Resource<>();
                        resource.setResource(bitmap);
                    }
                } catch (Exception ex) {
                } catch (OutOfMemoryError ex) {
                    // Asks for a garbage collection after an out-of-memory decode; the method
                    // still returns null.
                    System.gc();
                }
            } else if (type.equals(AbstractImageLoader.ImageType.GIF)) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    GifDecoder gifDecoder = new GifDecoder(context);
                    GifDrawable gifDrawable = gifDecoder.decode(inputStream, 0, 0);
                    if (gifDrawable != null) {
                        resource = new Resource<>();
                        resource.setResource(gifDrawable);
                    }
                } catch (OutOfMemoryError e) {
                    System.gc();
                } catch (Exception e) {
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }

        return resource;
    }

    /**
     * Looks only for the .r file and decodes nothing, so an image still being written under its .w
     * name counts as absent.
     */
    public boolean exists(Context context, String uri, int category) {
        File f = getReadFile(context, hashKey(uri), category);
        return f != null && f.exists();
    }


    /**
     * Example: category 1 gives 10 MB; an unlisted category such as 5 gives 20 MB.
     */
    private long getSizeLimit(int category) {
        Long result = (Long) sizeLimits.get(category);
        return (result == null || result <= 1000) ? 20 * 1024 * 1024L : result;
    }

    /**
     * Returns the MD5 of the URI's bytes in the platform default charset as 32 lowercase hex
     * characters; if MD5 is unavailable, the decimal String hashCode is used instead.
     */
    private static String hashKey(String uri) {
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(uri.getBytes());
            result = toHex(digest.digest());
        } catch (NoSuchAlgorithmException ex) {
            result = String.valueOf(uri.hashCode());
        }
        return result;
    }

    private static String toHex(byte[] arr) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < arr.length; i++) {
            // Masking with 0xff turns a negative byte into 0..255, and one-digit results get a
            // leading 0, so byte 10 becomes 0a and every byte gives two characters.
            String s = Integer.toHexString(0xff & arr[i]);

            if (s.length() == 1) {
                builder.append('0');
            }

            builder.append(s);
        }

        return builder.toString();
    }

    /**
     * Orders files by modification time, oldest first, so cleanup deletes the least recently
     * written files.
     */
    static class Sorter implements Comparator<File> {
        public int compare(File f1, File f2) {
            return Long.compare(f1.lastModified(), f2.lastModified());
        }
    }
}
