/*
 * Static logging front end that sends tagged messages at six severities (verbose, debug, info,
 * warning, error, fatal), plus flush, to MarsXlogNative, and hands init and deinit to
 * QyXlogManager. Every log and flush call first checks QyXlogManager.isReady(), so calls made
 * before init succeeds, or after deinit, are dropped rather than queued. Varargs forms join their
 * arguments into one string before sending. A native call that throws UnsatisfiedLinkError is made
 * once more, and a second failure propagates to the caller. Two-argument forms send an empty first
 * argument and put the caller's tag in the second position, the slot that three-argument forms use
 * for module.
 */
package com.velreren.xlog;

import com.velreren.xlog.mars.MarsXlogNative;

public class QyXlog {

    /**
     * Message sent by e(tag, module, Throwable) when the throwable is null or its message is null.
     */
    private static final String EXCEPTION_TRACE_STR = "Exception Trace";

    /**
     * Joins the elements in order in two passes. The first pass converts each element to a string
     * (null becomes "null") and sums the lengths, so the builder is sized once and never grows.
     * Example: ("id=", 5, null) gives lengths 3, 1 and 4, a capacity of 8 and the result
     * "id=5null". An empty array gives an empty string.
     */
    private static String _concatUsingTotalLength(Object... elements) {
        String[] temp = new String[elements.length];
        int size = 0;
        for (int element = 0, max = elements.length, index = 0; element < max; element++) {
            String thisString = elements[element] == null ? "null" : elements[element].toString();
            temp[index++] = thisString;
            size += thisString.length();
        }
        StringBuilder sb = new StringBuilder(size);
        for (int i = 0, max = elements.length; i < max; ++i) {
            sb.append(temp[i]);
        }
        return sb.toString();
    }

    private static String concat(Object... args) {
        return _concatUsingTotalLength(args);
    }

    /**
     * A plain (tag, text) call with two Strings resolves to this overload rather than the varargs
     * one, so no joining takes place.
     */
    public static void d(String tag, String msg) {
        if (!QyXlogManager.isReady()) return;
        try {
            MarsXlogNative.logDebug("", tag, msg);
        } catch (UnsatisfiedLinkError e) {
            MarsXlogNative.logDebug("", tag, msg);
        }
    }

    /**
     * Tag and module go through unchanged as the first two native arguments.
     */
    public static void d(String tag, String module, String msg) {
        if (!QyXlogManager.isReady()) return;
        try {
            MarsXlogNative.logDebug(tag, module, msg);
        } catch (UnsatisfiedLinkError e) {
            MarsXlogNative.logDebug(tag, module, msg);
        }
    }

    /**
     * The compiler reaches this form only when the call doesn't match d(String, String) exactly.
     * Joining runs after the ready check, so no string is built while logging is off.
     */
    public static void d(String tag, Object... objs) {
        if (!QyXlogManager.isReady()) return;
        String msg = concat(objs);
        try {
            MarsXlogNative.logDebug("", tag, msg);
        } catch (UnsatisfiedLinkError e) {
            MarsXlogNative.logDebug("", tag, msg);
        }
    }

    /**
     * When the second argument is a String followed by more values, this overload is more specific
     * than d(String, Object...), so that String becomes the module. Example: d("T", "net",
     * "code=", 5) logs module "net" with message "code=5".
     */
    public static void d(String tag, String module, Object... objs) {
        if (!QyXlogManager.isReady()) return;
        String msg = concat(objs);
        try {
            MarsXlogNative.logDebug(tag, module, msg);
        } catch (UnsatisfiedLinkError e) {
            MarsXlogNative.logDebug(tag, module, msg);
        }
    }

    /**
     * Clears QyXlogManager's ready and configured flags and closes the native logger, so a later
     * init runs Xlog.open again.
     */
    public static void deinit() {
        QyXlogManager.release();
    }

    public static void e(String tag, String msg) {
        if (!QyXlogManager.isReady()) return;
        try {
            MarsXlogNative.logError("", tag, msg);
        } catch (UnsatisfiedLinkError error) {
            MarsXlogNative.logError("", tag, msg);
        }
    }

    public static void e(String tag, Object... objs) {
        if (!QyXlogManager.isReady()) return;
        String msg = concat(objs);
        try {
            MarsXlogNative.logError("", tag, msg);
        } catch (UnsatisfiedLinkError error) {
            MarsXlogNative.logError("", tag, msg);
        }
    }

    public static void e(String tag, String module, String msg) {
        if (!QyXlogManager.isReady()) return;
        try {
            MarsXlogNative.logError(tag, module, msg);
        } catch (UnsatisfiedLinkError error) {
            MarsXlogNative.logError(tag, module, msg);
        }
    }

    public static void e(String tag, String module, Object... objs) {
        if (!QyXlogManager.isReady()) return;
        String msg = concat(objs);
        try {
            MarsXlogNative.logError(tag, module, msg);
        } catch (UnsatisfiedLinkError error) {
            MarsXlogNative.logError(tag, module, msg);
        }
    }

    /**
     * Sends only the throwable's message, not its stack trace. A null throwable and a null message
     * both fall back to EXCEPTION_TRACE_STR, so this overload never passes a null message.
     */
    public static void e(String tag, String module, Throwable t) {
        if (!QyXlogManager.isReady()) return;
        String msg = null;
        if (t != null) msg = t.getMessage();
        if (msg == null) msg = EXCEPTION_TRACE_STR;
        try {
            MarsXlogNative.logError(tag, module, msg);
        } catch (UnsatisfiedLinkError error) {
            MarsXlogNative.logError(tag, module, msg);
        }
    }

    /**
     * Fatal forms mirror the error ones using logFatal, but there is no Throwable overload.
     */
    public static void f(String tag, String msg) {
        if (!QyXlogManager.isReady()) return;
        try {
            MarsXlogNative.logFatal("", tag, msg);
        } catch (UnsatisfiedLinkError error) {
            MarsXlogNative.logFatal("", tag, msg);
        }
    }

    public static void f(String tag, Object... objs) {
        if (!QyXlogManager.isReady()) return;
        String msg = concat(objs);
        try {
            MarsXlogNative.logFatal("", tag, msg);
        } catch (UnsatisfiedLinkError error) {
            MarsXlogNative.logFatal("", tag, msg);
        }
    }

    public static void f(String tag, String module, String msg) {
        if (!QyXlogManager.isReady()) return;
        try {
            MarsXlogNative.logFatal(tag, module, msg);
        } catch (UnsatisfiedLinkError error) {
            MarsXlogNative.logFatal(tag, module, msg);
        }
    }

    public static void f(String tag, String module, Object... objs) {
        if (!QyXlogManager.isReady()) return;
        String msg = concat(objs);
        try {
            MarsXlogNative.logFatal(tag, module, msg);
        } catch (UnsatisfiedLinkError error) {
            MarsXlogNative.logFatal(tag, module, msg);
        }
    }

    /**
     * Takes no tag or level; the single call to MarsXlogNative.flush sits behind the same ready
     * guard and link-error repeat as the log methods.
     */
    public static void flush() {
        if (!QyXlogManager.isReady()) return;
        try {
            MarsXlogNative.flush();
        } catch (UnsatisfiedLinkError error) {
            MarsXlogNative.flush();
        }
    }

    /**
     * Info forms use logInfo with the same four argument layouts as debug.
     */
    public static void i(String tag, String msg) {
        if (!QyXlogManager.isReady()) return;
        try {
            MarsXlogNative.logInfo("", tag, msg);
        } catch (UnsatisfiedLinkError error) {
            MarsXlogNative.logInfo("", tag, msg);
        }
    }

    public static void i(String tag, Object... objs) {
        if (!QyXlogManager.isReady()) return;
        String msg = concat(objs);
        try {
            MarsXlogNative.logInfo("", tag, msg);
        } catch (UnsatisfiedLinkError error) {
            MarsXlogNative.logInfo("", tag, msg);
        }
    }

    public static void i(String tag, String module, String msg) {
        if (!QyXlogManager.isReady()) return;
        try {
            MarsXlogNative.logInfo(tag, module, msg);
        } catch (UnsatisfiedLinkError error) {
            MarsXlogNative.logInfo(tag, module, msg);
        }
    }

    public static void i(String tag, String module, Object... objs) {
        if (!QyXlogManager.isReady()) return;
        String msg = concat(objs);
        try {
            MarsXlogNative.logInfo(tag, module, msg);
        } catch (UnsatisfiedLinkError error) {
            MarsXlogNative.logInfo(tag, module, msg);
        }
    }

    /**
     * Returns QyXlogManager's code: 0 on success or when already initialized; -1, -2 or -3 for an
     * empty log path, cache path or prefix; -5 for under 30 MiB free; and -4 when the native open
     * fails.
     */
    public static int init(QyXlogParameters paramsQyxlog) {
        return QyXlogManager.initialize(paramsQyxlog);
    }

    /**
     * Verbose forms use logVerbose in the same four layouts.
     */
    public static void v(String tag, String msg) {
        if (!QyXlogManager.isReady()) return;
        try {
            MarsXlogNative.logVerbose("", tag, msg);
        } catch (UnsatisfiedLinkError error) {
            MarsXlogNative.logVerbose("", tag, msg);
        }
    }

    public static void v(String tag, Object... objs) {
        if (!QyXlogManager.isReady()) return;
        String msg = concat(objs);
        try {
            MarsXlogNative.logVerbose("", tag, msg);
        } catch (UnsatisfiedLinkError error) {
            MarsXlogNative.logVerbose("", tag, msg);
        }
    }

    public static void v(String tag, String module, String msg) {
        if (!QyXlogManager.isReady()) return;
        try {
            MarsXlogNative.logVerbose(tag, module, msg);
        } catch (UnsatisfiedLinkError error) {
            MarsXlogNative.logVerbose(tag, module, msg);
        }
    }

    public static void v(String tag, String module, Object... objs) {
        if (!QyXlogManager.isReady()) return;
        String msg = concat(objs);
        try {
            MarsXlogNative.logVerbose(tag, module, msg);
        } catch (UnsatisfiedLinkError error) {
            MarsXlogNative.logVerbose(tag, module, msg);
        }
    }

    /**
     * Warning forms use logWarning in the same four layouts.
     */
    public static void w(String tag, String msg) {
        if (!QyXlogManager.isReady()) return;
        try {
            MarsXlogNative.logWarning("", tag, msg);
        } catch (UnsatisfiedLinkError error) {
            MarsXlogNative.logWarning("", tag, msg);
        }
    }

    public static void w(String tag, Object... objs) {
        if (!QyXlogManager.isReady()) return;
        String msg = concat(objs);
        try {
            MarsXlogNative.logWarning("", tag, msg);
        } catch (UnsatisfiedLinkError error) {
            MarsXlogNative.logWarning("", tag, msg);
        }
    }

    public static void w(String tag, String module, String msg) {
        if (!QyXlogManager.isReady()) return;
        try {
            MarsXlogNative.logWarning(tag, module, msg);
        } catch (UnsatisfiedLinkError error) {
            MarsXlogNative.logWarning(tag, module, msg);
        }
    }

    public static void w(String tag, String module, Object... objs) {
        if (!QyXlogManager.isReady()) return;
        String msg = concat(objs);
        try {
            MarsXlogNative.logWarning(tag, module, msg);
        } catch (UnsatisfiedLinkError error) {
            MarsXlogNative.logWarning(tag, module, msg);
        }
    }
}
