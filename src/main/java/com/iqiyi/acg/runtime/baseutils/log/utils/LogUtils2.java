/*
 * Log helpers that format a LogEntry into one bracketed text line, send a message to
 * android.util.Log by priority, and turn a possibly null object into text. formatLogLine and
 * printLog share the same 1 to 6 priority scale, and levelName turns it into a short letter.
 */
package com.iqiyi.acg.runtime.baseutils.log.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志打印工具类
 */

public class LogUtils2 {
    /**
     * A shared static formatter with a millisecond field, used for the time stamp in
     * formatLogLine.
     */
    private static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    public static String formatLogLine(String template, LogEntry logEntry) {
        // The fields come out as time, level letter, tag, message, then the template, with a
        // newline at the end. For example, level 5 with tag "Net" and message "fail" gives
        // "[time][E][Net:fail]" followed by the template.
        return String.format("[%s][%s][%s:%s]%s\n", DATE_FORMAT.format(new Date(logEntry.getTimestamp())),
                levelName(logEntry.getLevel()), logEntry.getTag(), logEntry.getMessage(), template);
    }


    // priorities use the app's own scale: 1 verbose .. 6 wtf
    public static void printLog(int priority, @NonNull String tag, @NonNull String message) {
        switch (priority) {
            case 1:
                Log.v(tag, message);
                break;
            case 2:
                Log.d(tag, message);
                break;
            case 3:
                Log.i(tag, message);
                break;
            case 4:
                Log.w(tag, message);
                break;
            case 5:
                Log.e(tag, message);
                break;
            case 6:
                Log.wtf(tag, message);
                break;
            // Values outside 1 to 6, including 0, print nothing.
            default:
                break;
        }
    }

    public static String objectToString(@Nullable Object object) {
        if (object == null) {
            // A null object yields this fixed placeholder text instead of throwing.
            return "Object[object is null]";
        }
        return object.toString();
    }

    private static String levelName(@LogLevel$LogLevelType int priority) {
        String value = null;
        // Any value without its own case, including 2, falls to the default and yields "D".
        switch (priority) {
            default:
                value = "D";
                break;
            case 6:
                value = "Wtf";
                break;
            case 5:
                value = "E";
                break;
            case 4:
                value = "W";
                break;
            case 1:
                value = "V";
                break;
            case 3:
                value = "I";
                break;
        }
        return value;
    }

    /**
     * Takes a tag and a message and does nothing with either.
     */
    public static void noOp(@NonNull String tagName, @NonNull String logMessage) {
        // noOp
    }
}
