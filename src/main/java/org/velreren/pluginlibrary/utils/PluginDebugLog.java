/*
 * Writes the plugin library's messages to the Android log under one of four tags (general,
 * download, install, runtime), each prefixed with its sub-tag in brackets, for example "[Loader]
 * ok". A volatile process-wide flag gates all of them: while it is off nothing is written, and the
 * four format variants skip formatting as well. Formatting uses Locale.US, and a format that
 * String.format rejects is written unformatted instead of throwing.
 */
package org.velreren.pluginlibrary.utils;

import android.util.Log;

import java.util.Locale;

/**
 * Log of the plugin library, by stage (download, install, runtime). Messages are written only in
 * debug mode; the format forms are formatted only then.
 */
public class PluginDebugLog {

    private static final String TAG = "plugin";
    private static final String DOWNLOAD_TAG = "plugin_download";
    private static final String INSTALL_TAG = "plugin_install";
    private static final String RUNTIME_TAG = "plugin_runtime";

    private static volatile boolean sDebug;

    private PluginDebugLog() {
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setIsDebug(boolean debug) {
        sDebug = debug;
    }

    public static void log(String subTag, Object msg) {
        // String.valueOf runs before write checks the flag, so the conversion happens even with
        // debugging off, and a null msg is logged as "null".
        write(TAG, subTag, String.valueOf(msg));
    }

    public static void formatLog(String subTag, String format, Object... args) {
        if (sDebug) {
            write(TAG, subTag, format(format, args));
        }
    }

    public static void downloadFormatLog(String subTag, String format, Object... args) {
        if (sDebug) {
            write(DOWNLOAD_TAG, subTag, format(format, args));
        }
    }

    public static void installFormatLog(String subTag, String format, Object... args) {
        if (sDebug) {
            write(INSTALL_TAG, subTag, format(format, args));
        }
    }

    public static void runtimeLog(String subTag, Object msg) {
        write(RUNTIME_TAG, subTag, String.valueOf(msg));
    }

    public static void runtimeFormatLog(String subTag, String format, Object... args) {
        if (sDebug) {
            write(RUNTIME_TAG, subTag, format(format, args));
        }
    }

    private static String format(String format, Object... args) {
        try {
            return String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    private static void write(String tag, String subTag, String msg) {
        if (sDebug) {
            Log.i(tag, "[" + subTag + "] " + msg);
        }
    }
}
