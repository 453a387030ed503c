/*
 * Starts two HandlerThreads, "AcmeApm-loop" and "AcmeApm-writer", when the class loads, each with
 * a Handler on its looper. getHandler exposes only the loop handler, which runs
 * AppSessionMonitor's 30-second reset and PeriodicTask ticks.
 */
package com.qualafen.crashreporter.core.monitor;

import android.os.Handler;
import android.os.HandlerThread;

final class MonitorThreads {

    private static LooperThread loopThread = new LooperThread("loop");

    private static LooperThread outputThread = new LooperThread("writer");

    public static Handler getHandler() {
        return loopThread.getHandler();
    }

    private static class LooperThread {
        private Handler handler = null;

        public LooperThread(String name) {
            HandlerThread thread = new HandlerThread("AcmeApm-" + name);
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        public Handler getHandler() {
            return handler;
        }
    }
}
