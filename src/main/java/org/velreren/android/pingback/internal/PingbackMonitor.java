/*
 * Fans each monitoring callback out, in list order, to the monitors returned by Monitors.init(1),
 * and exposes them as one IPingbackMonitor through getInstance. Every dispatch wraps each monitor
 * call in its own try/catch, so in release mode a failing monitor does not stop the rest.
 * handleException decides whether a failure escapes or is logged and reported. start dispatches
 * only once until reset clears the started flag and resets each monitor.
 */
package org.velreren.android.pingback.internal;

import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.monitor.IPingbackMonitor;
import org.velreren.android.pingback.internal.monitor.Monitors;
import org.velreren.android.pingback.internal.utils.PingbackBizExceptionUtils;

/**
 * Pingback 监控/调试
 */
public class PingbackMonitor implements IPingbackMonitor {
    private static final String TAG = PingbackInternalConstants.TAG_PREFIX + "PingbackMonitor";

    private static final String BIZ_EXCEPTION_TAG = "PM_Monitor_exception_";

    /**
     * The list is built once at class load and wrapped as unmodifiable, so SIZE stays valid as the
     * loop bound in every dispatch method.
     */
    private static final List<IPingbackMonitor> MONITORS =
            Collections.unmodifiableList(Monitors.init(1));
    private static final int SIZE = MONITORS.size();

    private boolean mStarted = false;

    private volatile static PingbackMonitor mInstance;

    /**
     * Double-checked locking: the volatile field publishes the fully built instance, and the
     * second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static PingbackMonitor getInstance() {
        if (mInstance == null) {
            synchronized (PingbackMonitor.class) {
                if (mInstance == null) {
                    mInstance = new PingbackMonitor();
                }
            }
        }
        return mInstance;
    }

    /**
     * In debug mode the exception escapes as a PingbackRuntimeException, ending the current
     * dispatch loop so later monitors miss that callback. Otherwise it is logged and reported
     * under BIZ_EXCEPTION_TAG plus the failing monitor's getName(), and the loop goes on.
     */
    private void handleException(IPingbackMonitor monitor, Exception e) {
        if (PingbackLog.isDebug()) {
            throw new PingbackRuntimeException(e);
        }

        PingbackLog.e(TAG, e);
        PingbackBizExceptionUtils.report(BIZ_EXCEPTION_TAG + monitor.getName(), "", e, true);
    }

    @Override
    public void beforeSend(List<Pingback> pingbacks) {
        IPingbackMonitor monitor;
        for (int i = 0; i < SIZE; ++i) {
            monitor = MONITORS.get(i);
            try {
                // Every monitor receives the same list instance, in list order.
                monitor.beforeSend(pingbacks);
            } catch (Exception e) {
                handleException(monitor, e);
            }
        }
    }

    @Override
    public void onAdd(@Nullable Pingback pingback) {
        IPingbackMonitor monitor;
        for (int i = 0; i < SIZE; ++i) {
            monitor = MONITORS.get(i);
            try {
                monitor.onAdd(pingback);
            } catch (Exception e) {
                handleException(monitor, e);
            }
        }
    }

    @Override
    public void onDiscard(Pingback pingback, int operation) {
        IPingbackMonitor monitor;
        for (int i = 0; i < SIZE; ++i) {
            monitor = MONITORS.get(i);
            try {
                monitor.onDiscard(pingback, operation);
            } catch (Exception e) {
                handleException(monitor, e);
            }
        }
    }

    @Override
    public void onFailure(List<Pingback> pingbacks) {
        IPingbackMonitor monitor;
        for (int i = 0; i < SIZE; ++i) {
            monitor = MONITORS.get(i);
            try {
                monitor.onFailure(pingbacks);
            } catch (Exception e) {
                handleException(monitor, e);
            }
        }
    }

    @Override
    public void onHandlePingback(@Nullable Pingback pingback, int operation) {
        IPingbackMonitor monitor;
        for (int i = 0; i < SIZE; ++i) {
            monitor = MONITORS.get(i);
            try {
                monitor.onHandlePingback(pingback, operation);
            } catch (Exception e) {
                handleException(monitor, e);
            }
        }
    }

    @Override
    public void onRetry(Pingback pingback, int all) {
        IPingbackMonitor monitor;
        for (int i = 0; i < SIZE; ++i) {
            monitor = MONITORS.get(i);
            try {
                monitor.onRetry(pingback, all);
            } catch (Exception e) {
                handleException(monitor, e);
            }
        }
    }

    @Override
    public void onSuccess(List<Pingback> pingbacks) {
        IPingbackMonitor monitor;
        for (int i = 0; i < SIZE; ++i) {
            monitor = MONITORS.get(i);
            try {
                monitor.onSuccess(pingbacks);
            } catch (Exception e) {
                handleException(monitor, e);
            }
        }
    }

    @Override
    public void reset() {
        // Clearing the flag before dispatching means a following start runs again, even if a
        // monitor's reset fails.
        mStarted = false;

        IPingbackMonitor monitor;
        for (int i = 0; i < SIZE; ++i) {
            monitor = MONITORS.get(i);
            try {
                monitor.reset();
            } catch (Exception e) {
                handleException(monitor, e);
            }
        }
    }

    @Override
    public void start() {
        // Repeat calls return here until reset. The flag is set before dispatch, so a monitor
        // whose start fails is not retried on the next call.
        if (mStarted) {
            return;
        }

        mStarted = true;

        IPingbackMonitor monitor;
        for (int i = 0; i < SIZE; ++i) {
            monitor = MONITORS.get(i);
            try {
                monitor.start();
            } catch (Exception e) {
                handleException(monitor, e);
            }
        }
    }

    @Override
    public String getName() {
        // Fixed name for the dispatcher itself; report tags use the individual monitors' names
        // instead.
        return "MainPingbackMonitor";
    }
}
