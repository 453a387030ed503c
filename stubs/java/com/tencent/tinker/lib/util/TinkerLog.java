// Stand-in for Tinker (hot-fix loader; its 1.9 releases are not served): its log. Lines go to the
// installed TinkerLogImp, or to Android's log with the arguments formatted into the message.
package com.tencent.tinker.lib.util;

import android.util.Log;

public class TinkerLog {
    private static volatile TinkerLogImp imp;

    public interface TinkerLogImp {
        void v(String tag, String msg, Object... obj);

        void i(String tag, String msg, Object... obj);

        void w(String tag, String msg, Object... obj);

        void d(String tag, String msg, Object... obj);

        void e(String tag, String msg, Object... obj);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... obj);
    }

    public static void setTinkerLogImp(TinkerLogImp logImp) {
        imp = logImp;
    }

    /**
     * Gives null until an implementation is set, unlike Tinker, whose log starts with a built-in
     * default; here the Android-log fallback sits in the static methods instead.
     */
    public static TinkerLogImp getImpl() {
        return imp;
    }

    public static void v(String tag, String format, Object... args) {
        TinkerLogImp logImp = imp;
        if (logImp != null) {
            logImp.v(tag, format, args);
        } else {
            Log.v(tag, format(format, args));
        }
    }

    public static void d(String tag, String format, Object... args) {
        TinkerLogImp logImp = imp;
        if (logImp != null) {
            logImp.d(tag, format, args);
        } else {
            Log.d(tag, format(format, args));
        }
    }

    public static void i(String tag, String format, Object... args) {
        TinkerLogImp logImp = imp;
        if (logImp != null) {
            logImp.i(tag, format, args);
        } else {
            Log.i(tag, format(format, args));
        }
    }

    public static void w(String tag, String format, Object... args) {
        TinkerLogImp logImp = imp;
        if (logImp != null) {
            logImp.w(tag, format, args);
        } else {
            Log.w(tag, format(format, args));
        }
    }

    public static void e(String tag, String format, Object... args) {
        TinkerLogImp logImp = imp;
        if (logImp != null) {
            logImp.e(tag, format, args);
        } else {
            Log.e(tag, format(format, args));
        }
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        TinkerLogImp logImp = imp;
        if (logImp != null) {
            logImp.printErrStackTrace(tag, tr, format, args);
        } else {
            Log.e(tag, format(format, args), tr);
        }
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
