/*
 * Reads and writes whole text files under per-path read/write locks kept in a shared map. getLock
 * creates or reuses the lock for a path string, and releaseLock drops it once nobody holds or
 * waits on it, so every read or write pairs getLock with an unlock followed by releaseLock. Writes
 * run later on BackgroundHandler and return at once, while readString blocks the caller. Locks are
 * keyed by the exact string, so a write excludes readString, which keys by absolute path, only
 * when it is given that same absolute path.
 */
package com.velreren.qytraffic.basewrapper;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qytraffic.network.BackgroundHandler;
import com.velreren.qytraffic.network.TrafficLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FileUtils2 {
    /**
     * Maps a path string to its lock; every access is made inside synchronized (locks), so lookup,
     * creation and removal never interleave.
     */
    private final static ConcurrentMap<String, ReentrantReadWriteLock> locks = new ConcurrentHashMap<>();

    /**
     * Returns the existing lock for the path, or creates, stores and returns a new one; it never
     * returns null.
     */
    private static ReentrantReadWriteLock getLock(String lockFile) {
        synchronized (locks) {
            if (locks.containsKey(lockFile)) {
                return locks.get(lockFile);
            }

            if (!locks.containsKey(lockFile)) {
                locks.put(lockFile, new ReentrantReadWriteLock());
            }
            return locks.get(lockFile);
        }
    }

    /**
     * Called after every unlock, so the map keeps entries only for paths that are in use.
     */
    private static void releaseLock(final String path) {
        synchronized (locks) {
            if (locks.containsKey(path)) {
                ReentrantReadWriteLock lock = locks.get(path);
                // An entry is dropped only when no thread is waiting for it. The lock counts cover
                // all threads, so no other thread may still hold the lock.
                if (!lock.hasQueuedThreads() && lock.getReadLockCount() == 0 && !lock.isWriteLocked()) {
                    locks.remove(path);
                }
            }
        }
    }

    /**
     * Builds cacheDir/fileSubdir/filename without touching the disk, so no directory is created
     * here; a null context yields null.
     */
    public static File getCacheFile(Context context, String fileSubdir, String filename) {
        if (null == context) {
            return null;
        }

        File d = new File(context.getCacheDir(), fileSubdir);
        return new File(d, filename);
    }

    /**
     * Posts the write to BackgroundHandler and returns immediately, so a readString made right
     * afterwards may still see the old content. A null value or an empty path posts nothing. An
     * empty value still creates the file, or truncates it when isAppend is false.
     */
    private static void writeStringAsync(final String value, final String pathFile, final boolean isAppend) {
        if (value != null && !TextUtils.isEmpty(pathFile)) {
            BackgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    ReentrantReadWriteLock lock = FileUtils2.getLock(pathFile);
                    BufferedReader reader = null;
                    BufferedWriter writer = null;
                    FileWriter fileWriter = null;

                    try {
                        lock.writeLock().lock();
                        File e = new File(pathFile);
                        if (!e.getParentFile().exists()) {
                            e.getParentFile().mkdirs();
                        }

                        // A failed createNewFile is only logged; FileWriter below still tries to
                        // open the file and reports any failure as an IOException.
                        if (!e.exists() && !e.createNewFile() && TrafficLog.isEnabled()) {
                            TrafficLog.logInfo("FileUtils", new Object[]{"string2FileBg create file error"});
                        }

                        fileWriter = new FileWriter(e, isAppend);
                        reader = new BufferedReader(new StringReader(value));
                        writer = new BufferedWriter(fileWriter);
                        char[] buffer = new char[4096];

                        int n;
                        while ((n = reader.read(buffer)) != -1) {
                            writer.write(buffer, 0, n);
                        }

                        writer.flush();
                    } catch (IOException ioException) {
                        ExceptionUtils2.logThrowable(ioException);
                    } finally {
                        if (null != reader) {
                            FileUtils2.closeQuietly(reader);
                        }

                        if (null != writer) {
                            FileUtils2.closeQuietly(writer);
                        }

                        if (null != fileWriter) {
                            FileUtils2.closeQuietly(fileWriter);
                        }

                        // Unlock comes before release, because releaseLock removes the entry only
                        // once the write lock is free.
                        lock.writeLock().unlock();
                        FileUtils2.releaseLock(pathFile);
                    }

                }
            });
        }
    }

    public static void writeString(String data, String pathFile) {
        writeStringAsync(data, pathFile, false);
    }

    public static void writeString(String data, String pathFile, boolean isAppend) {
        writeStringAsync(data, pathFile, isAppend);
    }

    public static String readString(File file) {
        return readString(file, "UTF-8");
    }

    /**
     * Reads the whole file under the path's read lock, so it waits for any write in progress on
     * the same key. It decodes with enc, or with the platform default charset when enc is empty.
     * Returns "" for a null or missing file and when reading fails, for example when the charset
     * name is unknown, which raises UnsupportedEncodingException, an IOException.
     */
    public static String readString(File file, String enc) {
        if (file != null && file.exists()) {
            StringWriter sw = new StringWriter();
            boolean lockAcquired = false;
            ReentrantReadWriteLock.ReadLock readLock = null;
            ReentrantReadWriteLock lock = getLock(file.getAbsolutePath());
            if (null != lock && null != (readLock = lock.readLock())) {
                readLock.lock();
                lockAcquired = true;
            }

            if (!lockAcquired) {
                return "";
            } else {
                FileInputStream in = null;
                InputStreamReader reader = null;
                try {
                    in = new FileInputStream(file);
                    if (TextUtils.isEmpty(enc)) {
                        reader = new InputStreamReader(in);
                    } else {
                        reader = new InputStreamReader(in, enc);
                    }

                    char[] buffer = new char[4096];

                    int n;
                    while (-1 != (n = reader.read(buffer))) {
                        sw.write(buffer, 0, n);
                    }

                    String content = sw.toString();
                    return content;
                } catch (SecurityException | IOException e) {
                    ExceptionUtils2.logThrowable(e);
                } finally {
                    if (null != reader) {
                        closeQuietly(reader);
                    }

                    closeQuietly(sw);
                    closeQuietly(in);
                    // Runs after the return value has been computed, so the lock is held for the
                    // whole read and freed on every exit path.
                    readLock.unlock();
                    releaseLock(file.getAbsolutePath());
                }

                // Reached only when the try block threw.
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Logs any IOException from close instead of throwing it; null is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                ExceptionUtils2.logThrowable(e);
            }
        }

    }
}
