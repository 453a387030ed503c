/*
 * Lazily creates one LogRecorder, but only after a fixed-name log directory exists under the app's
 * external files directory. getInstance returns null when the context is null, external storage is
 * unavailable, directory creation fails or an exception is thrown. Each later call retries until
 * an instance exists, and after that the context is ignored.
 */
package com.iqiyi.commom.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogRecorder {
    private static File logDir;
    private static LogRecorder instance;
    static {
        try {
            new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINESE);
            new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        } catch (Throwable e) {}
    }

    private LogRecorder() {

    }

    /**
     * On failure logDir is reset to null, so a half-initialised path is not left behind; mkdirs is
     * only tried when the directory is missing.
     */
    private static boolean initDir(Context context) {
        if (context == null) return false;
        File file = context.getExternalFilesDir(null);
        if (file == null) return false;
        logDir = new File(file.getAbsolutePath() + File.separator + "iQiyiUniConnLog");
        if (!logDir.exists() && !logDir.mkdirs()) {
            logDir = null;
            return false;
        }
        return true;
    }

    @SuppressLint("NewApi")
    public static LogRecorder getInstance(Context c) {
        Log.e("LogRecoder", "初始化");
        try {
            if (instance == null) {
                Log.e("LogRecoder", "初始化 instanse is null");
                if (c == null) return null;
                Log.e("LogRecoder", "初始化 context is not null");
                if (!initDir(c)) {
                    return null;
                }
                instance = new LogRecorder();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return instance;
    }
}
