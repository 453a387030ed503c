/*
 * Thin wrapper over android.util.Log with a process-wide tag and an on/off switch. toggle sets
 * logOn and the tag suffix, and nearly every method checks logOn before logging. The exceptions
 * are adf and printProto, which always log, and hisInfo, which checks its own logHisInfo flag
 * first. The timestamped variants format the current time through formatSync, which serialises
 * access to the shared SimpleDateFormat, and then pass through i, which applies the logOn check.
 * elapsed keeps the time of its previous call in lastTime to report intervals.
 */
package com.iqiyi.hcim.utils;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.hcim.proto.nano.ProtoPackets;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class L {

    /**
     * Time of the previous elapsed call in elapsedRealtime milliseconds. It starts at 0, so the
     * first interval is the time since boot.
     */
    private static long lastTime;
    private static String IM_TAG = "IM";
    private static String tag = IM_TAG;
    /**
     * Logging starts off until toggle is called with true.
     */
    private static boolean logOn = false;
    private static boolean logHisInfo = false;

    /**
     * This SimpleDateFormat is shared, so every use goes through formatSync, which locks on it.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    private static String formatSync(Date date) {
        synchronized (sdf) {
            return sdf.format(date);
        }
    }

    public static void i(String message) {
        if (logOn) {
            Log.i(tag + "-I", message);
        }
    }

    public static void hisInfo(String message) {
        if (logHisInfo) {
            String msg = formatSync(new Date());
            i("[PP][Utils][Timestamp][HistoryMessages][" + msg + "] 拉取历史消息, " + message);
        }
    }

    /**
     * The timestamp is formatted even when logging is off, because only the final call to i checks
     * logOn.
     */
    public static void p(String message) {
        String msg = formatSync(new Date());
        i("[PP][Utils][Timestamp][" + msg + "]" + message);
    }

    public static void pe(String message) {
        String msg = formatSync(new Date());
        i("[PP][Utils][Timestamp][" + msg + "][end] " + message);
    }

    public static void ps(String message) {
        String msg = formatSync(new Date());
        i("[PP][Utils][Timestamp][" + msg + "][start]" + message);
    }

    public static void w(Throwable throwable) {
        if (logOn) {
            Log.w(tag, throwable);
        }
    }

    public static void e(String message) {
        if (logOn) {
            Log.e(tag, message);
        }
    }

    /**
     * Logging is switched on or off as enabled says; the channel only adds a suffix to the tag.
     */
    public static void toggle(boolean enabled, String channel) {
        // An empty or null channel leaves the previous tag in place; "net" sets the tag to
        // "IM-NET".
        logOn = enabled;
        if (!TextUtils.isEmpty(channel)) {
            tag = IM_TAG + "-" + channel.toUpperCase();
        }
    }

    public static void w(String message) {
        if (logOn) {
            Log.w(tag, message);
        }
    }

    /**
     * Appends the throwable's top frame as "class:method:line" plus its simple class name and
     * message, and logs the result at error level.
     */
    public static void e(String message, Throwable throwable) {
        if (logOn) {
            StackTraceElement elem = throwable.getStackTrace()[0];
            String shortPath = elem.getClassName() + ":" + elem.getMethodName() + ":" + elem.getLineNumber();
            e(message + " @" + shortPath + ", " + throwable.getClass().getSimpleName() + ": " + throwable.getMessage());
        }
    }

    public static void d(String message) {
        if (logOn) {
            Log.d(tag, message);
        }
    }

    public static void d(String message, String detail) {
        if (logOn) {
            d(message + ", " + detail);
        }
    }

    public static void df(String format, Object... args) {
        if (logOn) {
            d(String.format(Locale.getDefault(), format, args));
        }
    }

    // Logs regardless of whether logging is switched on
    public static void adf(String format, Object... args) {
        Log.d(tag, String.format(Locale.getDefault(), format, args));
    }

    @Deprecated
    public static void i(String message, String detail) {
        if (logOn) {
            Log.i(tag, message + " " + detail);
        }
    }

    @Deprecated
    public static void i(String message, Throwable throwable) {
        if (logOn) {
            Log.i(tag, message, throwable);
        }
    }

    public static void e(Throwable throwable) {
        if (logOn) {
            Log.e(tag, throwable.getMessage(), throwable);
        }
    }

    /**
     * Uses the caller's class as the log tag: frame 1 of a fresh stack is the calling method, and
     * the package is cut at the last dot, so "com.a.B$C" gives "B$C".
     */
    public static void t(String logTag) {
        String className = new Exception().getStackTrace()[1].getClassName();
        String classNameNoPkg = className.substring(className.lastIndexOf(".") + 1);
        if (logOn) {
            Log.i(classNameNoPkg, logTag);
        }
    }

    @Deprecated
    public static void t(String str, String message) {
        String className = new Exception().getStackTrace()[1].getClassName();
        String classNameNoPkg = className.substring(className.lastIndexOf(".") + 1);
        if (logOn) {
            Log.i(classNameNoPkg, message);
        }
    }

    public static String formatDate(long millis) {
        return formatSync(new Date(millis));
    }

    /**
     * Logs the milliseconds since the previous call at debug level, then stores now for the next
     * interval.
     */
    public static void elapsed(String desc) {
        final long now = SystemClock.elapsedRealtime();
        d("Orz " + desc + " <" + (now - lastTime) + ">");
        lastTime = now;
    }

    /**
     * Logs under the fixed tag "PROTO" whatever logOn is, with the serialized size in parentheses.
     * Exceptions are printed, not rethrown.
     */
    private static void printProto(String tag, ProtoPackets.QYOneMessage msg) {
        try {
            Log.d("PROTO", tag + "(" + msg.getSerializedSize() + "): " + msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void printProtoReceived(ProtoPackets.QYOneMessage msg) {
        printProto("Recv", msg);
    }

    public static void printProtoSent(ProtoPackets.QYOneMessage msg) {
        printProto("Sent", msg);
    }
}
