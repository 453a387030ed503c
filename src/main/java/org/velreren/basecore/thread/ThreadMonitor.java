/*
 * Periodically samples thread state on its own background looper. Each tick refreshes the monitor,
 * calls the callback if the monitor reports a change, and re-posts itself after the interval,
 * until uninstall drops the pending tick and quits the looper. Installs are synchronized and share
 * one static handler, so each install first stops the previous loop.
 */
package org.velreren.basecore.thread;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class ThreadMonitor {
    public static final boolean NEED_PRINT_COST = false;
    private static Handler HANDLER;

    public static IThreadMonitor install() {
        return install(ThreadMonitorFactory.createWithCommonThreadKey());
    }

    /**
     * Returns false only if install has never run.
     */
    public static synchronized boolean uninstall() {
        if (HANDLER == null) {
            return false;
        }
        HANDLER.removeMessages(0);
        HANDLER.getLooper().quit();
        return true;
    }

    /**
     * @param callback when thread changed(add or remove), the callback call.
     */
    public static IThreadMonitor install(IThreadMonitor debugger, ThreadChangedCallback callback) {
        return install(debugger, 2000, callback);
    }

    public static IThreadMonitor install(IThreadMonitor debugger) {
        return install(debugger, null);
    }

    public static synchronized IThreadMonitor install(final IThreadMonitor debugger, final int updateMilliSecond, final ThreadChangedCallback callback) {
        uninstall();
        HandlerThread handlerThread = new HandlerThread("ThreadMonitor");
        handlerThread.start();
        HANDLER = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @SuppressLint("UseLogDirectly")
            @Override
            public boolean handleMessage(Message msg) {
                debugger.refresh();

                if (callback != null && debugger.isChanged()) {
                    callback.onChanged(debugger);
                }

                // The delay counts from the end of a refresh, so a 300 ms refresh with the 2000 ms
                // default gives ticks about 2300 ms apart.
                msg.getTarget().sendEmptyMessageDelayed(0, updateMilliSecond);
                return false;
            }
        });
        // The first refresh runs one interval after install, not at once.
        HANDLER.sendEmptyMessageDelayed(0, updateMilliSecond);
        return debugger;
    }

    public interface ThreadChangedCallback {
        void onChanged(IThreadMonitor debugger);
    }

}
