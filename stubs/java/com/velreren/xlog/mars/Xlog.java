/*
 * Stand-in for the native xlog logger (the mars xlog library the log SDK loads; no JVM loads it).
 * It keeps the settings the SDK gives and writes each message at or above its module's level as a
 * plain text line to <logDir>/<yyyyMMdd>/<prefix>.xlog (no compression, no encryption); with the
 * console open for a module the line also goes to android.util.Log. Open counts as loaded.
 */
package com.velreren.xlog.mars;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Xlog {
    private static final String[] LEVEL_NAMES = {"V", "D", "I", "W", "E", "F"};

    private static volatile boolean loaded;
    private static volatile boolean enabled = true;
    private static String logDir;
    private static String namePrefix;
    private static int defaultLevel;
    private static final Map<String, Integer> levels = new HashMap<String, Integer>();
    private static final Map<String, Boolean> console = new HashMap<String, Boolean>();
    private static long maxFileSize;
    private static long maxAliveTime;
    private static long maxModuleStorageSize;

    public static synchronized void open(boolean loadLibrary, int level, String cacheDir, String logDir,
                                         String namePrefix, String pubKey) {
        Xlog.logDir = logDir;
        Xlog.namePrefix = namePrefix;
        Xlog.defaultLevel = level;
        levels.clear();
        console.clear();
        enabled = true;
        loaded = true;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static synchronized void close() {
        loaded = false;
        logDir = null;
        namePrefix = null;
        levels.clear();
        console.clear();
    }

    public static void flushSettings() {
        // the lines are written as they come; nothing is held back
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /** The level of a module (null: of all modules without their own). */
    public static synchronized void setLogLevel(String module, int level) {
        if (module == null) {
            defaultLevel = level;
        } else {
            levels.put(module, level);
        }
    }

    public static synchronized int getLogLevel(String module) {
        Integer level = module == null ? null : levels.get(module);
        return level == null ? defaultLevel : level;
    }

    public static synchronized void setConsoleLogOpen(String module, boolean open) {
        console.put(module, open);
    }

    public static void setMaxFileSize(long size) {
        maxFileSize = size;
    }

    public static void setMaxAliveTime(long seconds) {
        maxAliveTime = seconds;
    }

    public static void setMaxModuleStorageSize(long size) {
        maxModuleStorageSize = size;
    }

    /** Writes one message (level 0 verbose .. 5 fatal) of a module. */
    synchronized void write(int level, String tag, String module, String msg) {
        if (!loaded || !enabled || logDir == null || level < getLogLevel(module)) {
            return;
        }
        Date now = new Date();
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " "
                + LEVEL_NAMES[Math.max(0, Math.min(level, LEVEL_NAMES.length - 1))] + "/"
                + (tag == null ? "" : tag) + "[" + (module == null ? "" : module) + "] " + msg + "\n";
        Boolean open = console.containsKey(module) ? console.get(module) : console.get(null);
        if (Boolean.TRUE.equals(open)) {
            Log.println(Log.VERBOSE + Math.min(level, 5), module == null ? "xlog" : module, msg);
        }
        File dir = new File(logDir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, namePrefix + ".xlog"), true),
                    StandardCharsets.UTF_8);
            writer.write(line);
        } catch (IOException e) {
            Log.w("xlog", "write failed: " + e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
