/*
 * Holds the process-wide logging state behind QyXlog. initialize checks the paths, the prefix and
 * the free space, then opens the native Xlog logger and installs it into MarsXlogNative, after
 * which isReady() returns true. Settings such as log levels, console output, the enabled flag and
 * the size or age limits go straight to Xlog once it is loaded. Before that they are kept in
 * static fields, and openNativeLogger replays them. release() clears the ready and configured
 * flags so the next initialize opens the native side again. The remaining helpers list recent log
 * files under the log path and return the newest one as Base64 text.
 */
package com.velreren.xlog;

import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;

import com.velreren.xlog.mars.MarsXlogNative;
import com.velreren.xlog.mars.Xlog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QyXlogManager {

    /**
     * Codes returned by initialize: 0 for success, or a negative value naming the first check that
     * failed.
     */
    public static final int ERROR_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_LOG_PATH = -1;
    public static final int ERROR_CODE_CACHE_PATH = -2;
    public static final int ERROR_CODE_PREFIX = -3;
    public static final int ERROR_CODE_INITIALIZATION = -4;
    public static final int ERROR_CODE_NO_SPACE = -5;

    /**
     * LEVEL_ALL and LEVEL_VERBOSE share the value 0; defaultLogLevel uses LEVEL_ERROR (4).
     */
    public static final int LEVEL_ALL = 0;
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    public static final int LEVEL_NONE = 6;

    /**
     * These are set only by a successful openNativeLogger. Until then the getters return null, and
     * so does getLogList.
     */
    private static String logPath;
    private static String cachePath;
    private static String namePrefix;

    private static boolean ready;
    /**
     * Read only when openNativeLogger calls Xlog.open, so setEncryptionKey takes effect only if
     * called before the first successful initialize or after release.
     */
    private static String encryptionKey = "";
    /**
     * Zero means unset. The setters ignore non-positive values, so a limit can't be put back to
     * zero once set.
     */
    private static long maxFileSize;
    private static long maxModuleStorageSize;
    private static long maxAliveTime;
    /**
     * Becomes true once Xlog.open has run, which keeps a repeated openNativeLogger from opening
     * again; only release resets it.
     */
    private static boolean nativeConfigured;
    /**
     * Boxed so that null means never set, in which case openNativeLogger leaves the native enabled
     * state alone.
     */
    private static Boolean enabled;
    /**
     * Settings made before Xlog is loaded, keyed by name. The null key comes from setLogLevel(int)
     * and setConsoleLogOpen(boolean), and HashMap accepts it. Entries remain after they are
     * replayed.
     */
    private static HashMap<String, Integer> logLevels = new HashMap<>();
    private static HashMap<String, Boolean> consoleLogOpen = new HashMap<>();

    static int initialize(QyXlogParameters paramsQyxlog) {
        // Returns success at once when already ready, without examining the new parameters.
        if (ready) return ERROR_CODE_SUCCESS;

        String logPath = paramsQyxlog.getLogPath();
        if (TextUtils.isEmpty(logPath)) {
            return ERROR_CODE_LOG_PATH;
        }

        String cachePath = paramsQyxlog.getCachePath();
        if (TextUtils.isEmpty(cachePath)) {
            return ERROR_CODE_CACHE_PATH;
        }

        String namePrefix = paramsQyxlog.getNamePrefix();
        if (TextUtils.isEmpty(namePrefix)) {
            return ERROR_CODE_PREFIX;
        }

        // 30 MiB is 31,457,280 bytes. A failed lookup returns -1, which also fails this check.
        long availableStorageSize = getAvailableStorageSize(logPath);
        if (availableStorageSize < 30 * 1024 * 1024L) {
            return ERROR_CODE_NO_SPACE;
        }

        // An UnsatisfiedLinkError gets one more attempt. If the first attempt got past Xlog.open,
        // nativeConfigured keeps the second from opening again. Runtime exceptions are printed and
        // count as a failure. Other errors propagate out of the first attempt.
        boolean opened = false;
        try {
            opened = openNativeLogger(logPath, cachePath, namePrefix);
        } catch (UnsatisfiedLinkError err) {
            // a failed native link gets one more attempt
            try {
                opened = openNativeLogger(logPath, cachePath, namePrefix);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // release undoes any partial setup, including a native open that already ran, so a later
        // initialize starts over.
        if (!opened) {
            release();
            return ERROR_CODE_INITIALIZATION;
        }

        return ERROR_CODE_SUCCESS;
    }

    /**
     * The flags are cleared before Xlog.close, so QyXlog stops forwarding before the native side
     * shuts.
     */
    static void release() {
        try {
            ready = false;
            nativeConfigured = false;
            Xlog.close();
            MarsXlogNative.setLogger(null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void flushSettings() {
        try {
            if (Xlog.isLoaded()) {
                Xlog.flushSettings();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Walks up from path to the nearest existing directory and returns its free space as available
     * blocks times block size. For example, 10000 blocks of 4096 bytes give 40,960,000. Returns -1
     * when no ancestor exists or the query throws.
     */
    public static long getAvailableStorageSize(String path) {
        long size = -1;
        try {
            File base = new File(path);
            while (base != null && (!base.exists() || !base.isDirectory())) {
                base = base.getParentFile();
            }
            if (base == null || !base.exists()) {
                return -1;
            }
            String absolutePath = base.getAbsolutePath();
            StatFs fs = new StatFs(absolutePath);
            long b = fs.getBlockSize();
            long a = fs.getAvailableBlocks();
            size = a * b;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return size;
    }

    public static String getCachePath() {
        return cachePath;
    }

    /**
     * Among files under the log path modified in the last 7 days whose path contains
     * "<day>/<prefix>", picks the most recently modified. If that file is under 512 MiB and reads
     * as non-empty, returns "xlog@" followed by its bytes in Base64 without line breaks.
     * Otherwise, including for a null day, before initialization or on an error, returns null.
     */
    public static String getLastLogData(String day) {
        String base;
        try {
            base = getNamePrefix();
            if (day == null) return null;
            // With a null prefix the filter becomes "<day>/", which matches files in any directory
            // whose name ends with day.
            ArrayList<String> files = getLogList(7, day + "/" + (base == null ? "" : base));
            File f = null;
            long m = 0;
            if (files != null) {
                for (String p : files) {
                    File t = new File(p);
                    if (t.exists()) {
                        long l = t.lastModified();
                        // m starts at 0, so only a file with a positive modification time can be
                        // chosen.
                        if (l > m) {
                            m = l;
                            f = t;
                        }
                    }
                }
            }
            if (f != null && f.exists() && f.length() < 512 * 1024 * 1024) {
                byte[] content = XlogFileBytes.readBytes(f);
                if (content != null) {
                    String c = Base64.encodeToString(content, Base64.NO_WRAP);
                    if (c != null && c.length() > 0) {
                        return "xlog@" + c;
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    /**
     * Falls back to LEVEL_ERROR when Xlog isn't loaded or the query throws. Levels stored by
     * setLogLevel before loading are not consulted.
     */
    public static int getLogLevel(String level) {
        int logLevel = defaultLogLevel();
        try {
            if (Xlog.isLoaded()) {
                logLevel = Xlog.getLogLevel(level);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return logLevel;
    }

    /**
     * Returns null before a successful initialize or on an error, and an empty list when the log
     * path isn't a directory. One current time is taken, so every file is aged against the same
     * instant.
     */
    public static ArrayList<String> getLogList(int dayRange, String fileSufix) {
        try {
            if (logPath == null) return null;
            File logDir = new File(logPath);
            ArrayList<String> logFiles = new ArrayList<>();
            if (logDir.isDirectory()) {
                getLogList(dayRange, fileSufix, System.currentTimeMillis(), logDir, logFiles);
            }

            return logFiles;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    public static String getLogPath() {
        return logPath;
    }

    /**
     * Reports 204800 while unset, the same default that openNativeLogger writes back into the
     * field.
     */
    public static long getMaxFileSize() {
        return maxFileSize == 0 ? 204800L : maxFileSize;
    }

    public static String getNamePrefix() {
        return namePrefix;
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * Until Xlog is loaded, the value is stored. openNativeLogger applies it after switching the
     * console off for the null key, so a stored setting wins.
     */
    public static void setConsoleLogOpen(String openName, boolean isOpen) {
        try {
            if (Xlog.isLoaded()) {
                Xlog.setConsoleLogOpen(openName, isOpen);
            } else {
                consoleLogOpen.put(openName, isOpen);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void setEnabled(boolean isEnable) {
        try {
            if (Xlog.isLoaded()) {
                Xlog.setEnabled(isEnable);
            } else {
                enabled = isEnable;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Makes no native call; the key is used at the next Xlog.open in openNativeLogger.
     */
    public static void setEncryptionKey(String key) {
        encryptionKey = key;
    }

    public static void setLogLevel(String level, int logLevel) {
        try {
            if (Xlog.isLoaded()) {
                Xlog.setLogLevel(level, logLevel);
            } else {
                logLevels.put(level, logLevel);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Once Xlog is loaded, the value goes only to the native side and is not kept here.
     */
    public static void setMaxAliveTime(long maxAliveTime) {
        if (maxAliveTime <= 0) return;
        try {
            if (Xlog.isLoaded()) {
                Xlog.setMaxAliveTime(maxAliveTime);
            } else {
                QyXlogManager.maxAliveTime = maxAliveTime;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Unlike the other limits, this value is always kept in the field, so getMaxFileSize reflects
     * it even after Xlog is loaded.
     */
    public static void setMaxFileSize(long maxSize) {
        if (maxSize <= 0) return;
        try {
            maxFileSize = maxSize;
            if (Xlog.isLoaded()) {
                Xlog.setMaxFileSize(maxSize);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void setMaxModuleStorageSize(long maxSize) {
        if (maxSize <= 0) return;
        try {
            if (Xlog.isLoaded()) {
                Xlog.setMaxModuleStorageSize(maxSize);
            } else {
                maxModuleStorageSize = maxSize;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        setConsoleLogOpen(null, isOpen);
    }

    public static void setLogLevel(int logLevel) {
        setLogLevel(null, logLevel);
    }

    private static boolean isExcludedFile(File file) {
        return isOversized(file);
    }

    /**
     * Recursively collects the absolute paths of files under logRootPath that are at most 5 MiB,
     * younger than dayRange days measured from curTime, and whose path contains fileSufix after
     * position 0; a null or empty fileSufix accepts every path. Example: dayRange 7 allows ages
     * below 604,800,000 ms, so a file exactly 7 days old is skipped.
     */
    public static void getLogList(int dayRange, String fileSufix,
    long curTime, File logRootPath, ArrayList < String > logList) {
        File[] files = logRootPath.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                getLogList(dayRange, fileSufix, curTime
                        , file, logList);
            } else {
                if (isExcludedFile(file)) continue;
                long timeStamp = curTime - file.lastModified();
                // dayRange is widened to long before the multiply, so large ranges don't overflow
                // int.
                if (timeStamp >= dayRange * 86400000L) {
                    continue;
                }
                if (fileSufix == null || fileSufix.isEmpty()
                        || file.getAbsolutePath().indexOf(fileSufix) > 0) {
                    logList.add(file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Reports failure by throwing, not by returning false; it returns true only after every step
     * has run.
     */
    private static boolean openNativeLogger(String logPath, String cachePath, String namePrefix)
            throws UnsatisfiedLinkError, RuntimeException {
        // Runs once per configuration: it makes the paths absolute and passes !Xlog.isLoaded(),
        // the LEVEL_ERROR default and the encryption key to Xlog.open.
        if (!nativeConfigured) {
            if (logPath != null && (!logPath.isEmpty())) {
                logPath = (new File(logPath)).getAbsolutePath();
            }

            if (cachePath != null && (!cachePath.isEmpty())) {
                cachePath = (new File(cachePath)).getAbsolutePath();
            }

            Xlog.open(!Xlog.isLoaded(), defaultLogLevel(), cachePath,
                    logPath, namePrefix, encryptionKey);

            nativeConfigured = true;
        }

        Xlog.setConsoleLogOpen(null, false);

        // Unset limits fall back to 1048576 for module storage, 204800 for file size (also written
        // back to maxFileSize) and 432000 for alive time.
        Xlog.setMaxModuleStorageSize(maxModuleStorageSize == 0 ?
                1048576L : maxModuleStorageSize);
        if (maxFileSize == 0) {
            maxFileSize = 204800L;
        }
        Xlog.setMaxFileSize(maxFileSize);
        Xlog.setMaxAliveTime(maxAliveTime == 0 ?
                432000L : maxAliveTime);

        if (!logLevels.isEmpty()) {
            for (Map.Entry<String, Integer> entry : logLevels.entrySet()) {
                Xlog.setLogLevel(entry.getKey(), entry.getValue());
            }
        }

        if (!consoleLogOpen.isEmpty()) {
            for (Map.Entry<String, Boolean> entry : consoleLogOpen.entrySet()) {
                Xlog.setConsoleLogOpen(entry.getKey(), entry.getValue());
            }
        }

        if (enabled != null) {
            Xlog.setEnabled(enabled);
        }

        // The logger is installed and the paths are recorded before ready is set, so QyXlog
        // forwards only once an Xlog instance is in place.
        MarsXlogNative.setLogger(new Xlog());

        // If nativeConfigured was already true, these are the paths as passed in, not made
        // absolute.
        QyXlogManager.logPath = logPath;
        QyXlogManager.cachePath = cachePath;
        QyXlogManager.namePrefix = namePrefix;
        ready = true;

        return true;
    }

    /**
     * 5 MiB is 5,242,880 bytes; larger files are left out of getLogList.
     */
    private static boolean isOversized(File file) {
        return file.length() > 5 * 1024 * 1024;
    }

    private static int defaultLogLevel() {
        return LEVEL_ERROR;
    }
}
