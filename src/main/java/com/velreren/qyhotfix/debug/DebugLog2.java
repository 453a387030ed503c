/*
 * Appends each formatted message to one growing buffer under a lock, then posts the whole
 * accumulated text to the listener on the main thread, if a listener is set. Each call re-sends
 * the full history, not just the new line.
 */
package com.velreren.qyhotfix.debug;

import android.os.Handler;
import android.os.Looper;

public class DebugLog2 {
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());
    private final static StringBuilder logBuffer = new StringBuilder();
    private final static Object logLock = new Object();
    private static LogListener listener;

    public static void log(String format, Object... args) {
        synchronized (logLock) {
            if (logBuffer.length() != 0) {
                logBuffer.append("\n");
            }
            // With no args the format string is used verbatim, so a '%' in it is not interpreted.
            String log = (args == null || args.length <= 0) ? format : String.format(format, args);
            logBuffer.append(log);
            dispatchLog(logBuffer.toString());
        }
    }

    private static void dispatchLog(final String message) {
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLog(message);
                }
            }
        });
    }

    public interface LogListener {
        void onLog(String message);
    }
}
