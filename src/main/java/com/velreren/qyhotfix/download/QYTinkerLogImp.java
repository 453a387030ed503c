/*
 * Routes the library's log calls to Android Log and filters them by a static level. A call is
 * emitted when logLevel is at or below the call's own level, where 0 is verbose and 4 is error.
 * The field starts at 0, so everything prints until setLogLevel raises it. For example, level 2
 * drops v and d but keeps i, w and e.
 */
package com.velreren.qyhotfix.download;

import android.util.Log;

import com.tencent.tinker.lib.util.TinkerLog;

public class QYTinkerLogImp implements TinkerLog.TinkerLogImp {
    // 0 verbose, 1 debug, 2 info, 3 warning, 4 error
    private static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
        Log.w("Tinker.QYTinkerLog", "new log level: " + level);
    }

    @Override
    public void d(String tag, String msg, Object... obj) {
        // Arguments are applied with String.format only when some are given, so a message holding
        // a percent sign but no arguments is logged unchanged.
        if (logLevel <= 1) {
            if (obj != null && obj.length != 0) {
                msg = String.format(msg, obj);
            }
            Log.d(tag, msg);
        }
    }

    @Override
    public void e(String tag, String msg, Object... obj) {
        if (logLevel <= 4) {
            if (obj != null && obj.length != 0) {
                msg = String.format(msg, obj);
            }
            Log.e(tag, msg);
        }
    }

    @Override
    public void i(String tag, String msg, Object... obj) {
        if (logLevel <= 2) {
            if (obj != null && obj.length != 0) {
                msg = String.format(msg, obj);
            }
            Log.i(tag, msg);
        }
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
        if (obj != null && obj.length != 0) {
            format = String.format(format, obj);
        }
        if (format == null) {
            format = "";
        }

        String msg = format + "  " + Log.getStackTraceString(tr);

        Log.e(tag, msg);

    }

    @Override
    public void v(String tag, String msg, Object... obj) {
        if (logLevel <= 0) {
            if (obj != null && obj.length != 0) {
                msg = String.format(msg, obj);
            }
            Log.v(tag, msg);
        }
    }

    @Override
    public void w(String tag, String msg, Object... obj) {
        if (logLevel <= 3) {
            if (obj != null && obj.length != 0) {
                msg = String.format(msg, obj);
            }
            Log.w(tag, msg);
        }
    }
}
