/*
 * Routes business log calls through static methods to one ILogger chosen by init, and drops them
 * while none is set. Each level method (v, d, i, w, e, f) checks sLogger for null and otherwise
 * passes its arguments on unchanged. Calls made before init, or after init with isDebug false,
 * therefore do nothing. The class also holds a process-wide list of IFeedbackListener objects that
 * it only stores and hands out, never calling them itself.
 */
package org.velreren.android.corejar.bizlog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 业务日志代理，将调用转发给init时设置的ILogger。
 */
public final class BLog
{
    /**
     * volatile makes a logger set by init on one thread visible to logging calls on any other
     * thread.
     */
    private static volatile ILogger sLogger;

    /**
     * The copy-on-write list lets callers iterate the listeners while another thread adds one,
     * without a ConcurrentModificationException.
     */
    private static volatile CopyOnWriteArrayList<IFeedbackListener> sFeedbackListeners = new CopyOnWriteArrayList<IFeedbackListener>();

    public static void addFeedbackListener(IFeedbackListener listener)
    {
        // There is no duplicate check, so adding the same listener twice puts it in the list
        // twice; the class offers no way to remove one.
        sFeedbackListeners.add(listener);
    }

    public static void d(String tag, String desc)
    {
        if (sLogger != null)
        {
            sLogger.d(tag, desc);
        }
    }

    public static void e(String tag, String desc)
    {
        if (sLogger != null)
        {
            sLogger.e(tag, desc);
        }
    }

    public static void f(String tag, String desc)
    {
        if (sLogger != null)
        {
            sLogger.f(tag, desc);
        }
    }

    public static List<IFeedbackListener> getFeedbackListeners()
    {
        // Returns the field itself rather than a copy, so changes made through this List reach
        // every other caller.
        return sFeedbackListeners;
    }

    public static void i(String tag, String desc)
    {
        if (sLogger != null)
        {
            sLogger.i(tag, desc);
        }
    }

    // isDebug为false时不设置logger，所有日志调用均被忽略
    public static void init(ILogger logger, boolean isDebug)
    {
        // Calling init again replaces the previous logger; passing a null logger also turns
        // logging off whatever isDebug is.
        sLogger = logger;
        if (!isDebug)
        {
            sLogger = null;
        }
    }

    public static void v(String tag, String desc)
    {
        if (sLogger != null)
        {
            sLogger.v(tag, desc);
        }
    }

    public static void w(String tag, String desc)
    {
        if (sLogger != null)
        {
            sLogger.w(tag, desc);
        }
    }

    /**
     * With three String arguments Java picks this overload before the varargs ones, so d(tag, "a",
     * "b") lands here with "b" as NDFLAG, not as a format argument.
     */
    public static void d(String tag, String desc, String NDFLAG)
    {
        if (sLogger != null)
        {
            sLogger.d(tag, desc, NDFLAG);
        }
    }

    public static void e(String tag, String desc, String NDFLAG)
    {
        if (sLogger != null)
        {
            sLogger.e(tag, desc, NDFLAG);
        }
    }

    public static void f(String tag, String desc, String NDFLAG)
    {
        if (sLogger != null)
        {
            sLogger.f(tag, desc, NDFLAG);
        }
    }

    public static void i(String tag, String desc, String NDFLAG)
    {
        if (sLogger != null)
        {
            sLogger.i(tag, desc, NDFLAG);
        }
    }

    public static void v(String tag, String desc, String NDFLAG)
    {
        if (sLogger != null)
        {
            sLogger.v(tag, desc, NDFLAG);
        }
    }

    public static void w(String tag, String desc, String NDFLAG)
    {
        if (sLogger != null)
        {
            sLogger.w(tag, desc, NDFLAG);
        }
    }

    /**
     * A tag plus a single String, e.g. d(tag, "x"), resolves to the two-argument overload, so
     * these forms only get other shapes such as d(tag, 1, 2).
     */
    public static void d(String tag, Object... formatArgs)
    {
        if (sLogger != null)
        {
            sLogger.d(tag, formatArgs);
        }
    }

    public static void e(String tag, Object... formatArgs)
    {
        if (sLogger != null)
        {
            sLogger.e(tag, formatArgs);
        }
    }

    public static void f(String tag, Object... formatArgs)
    {
        if (sLogger != null)
        {
            sLogger.f(tag, formatArgs);
        }
    }

    public static void i(String tag, Object... formatArgs)
    {
        if (sLogger != null)
        {
            sLogger.i(tag, formatArgs);
        }
    }

    public static void v(String tag, Object... formatArgs)
    {
        if (sLogger != null)
        {
            sLogger.v(tag, formatArgs);
        }
    }

    public static void w(String tag, Object... formatArgs)
    {
        if (sLogger != null)
        {
            sLogger.w(tag, formatArgs);
        }
    }

    /**
     * When the second argument is a String and more follow, e.g. d(tag, "x", 5), this form wins
     * over d(tag, Object...) because it is more specific.
     */
    public static void d(String tag, String desc, Object... formatArgs)
    {
        if (sLogger != null)
        {
            sLogger.d(tag, desc, formatArgs);
        }
    }

    public static void e(String tag, String desc, Object... formatArgs)
    {
        if (sLogger != null)
        {
            sLogger.e(tag, desc, formatArgs);
        }
    }

    /**
     * e(tag, "msg", throwable) picks this overload before any varargs form, so the Throwable
     * reaches the logger as error; the other levels lack it, so w(tag, "msg", throwable) lands in
     * the varargs form.
     */
    public static void e(String tag, String desc, Throwable error)
    {
        if (sLogger != null)
        {
            sLogger.e(tag, desc, error);
        }
    }

    public static void f(String tag, String desc, Object... formatArgs)
    {
        if (sLogger != null)
        {
            sLogger.f(tag, desc, formatArgs);
        }
    }

    public static void i(String tag, String desc, Object... formatArgs)
    {
        if (sLogger != null)
        {
            sLogger.i(tag, desc, formatArgs);
        }
    }

    public static void v(String tag, String desc, Object... formatArgs)
    {
        if (sLogger != null)
        {
            sLogger.v(tag, desc, formatArgs);
        }
    }

    public static void w(String tag, String desc, Object... formatArgs)
    {
        if (sLogger != null)
        {
            sLogger.w(tag, desc, formatArgs);
        }
    }

    private BLog()
    {
    }
}
