/*
 * Static front end that runs tasks, immediately or after a delay, on a replaceable IThreadPool.
 * The default pool wraps one shared ScheduledThreadPoolExecutor, names its threads with a running
 * counter and ignores the threadName argument; a pool installed with setThreadPool receives both
 * arguments unchanged.
 */
package org.velreren.video.module.utils;

import android.support.annotation.Keep;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@Keep
public class ThreadUtils {
    @Keep
    public interface IThreadPool {
        void execute(Runnable task, String threadName);

        void execute(Runnable task, long delayMillis, String threadName);
    }

    @Keep
    public static class DefaultThreadPool implements IThreadPool {

        /**
         * The counter starts at 1, so threads are named DefaultThreadPool#1, #2 and so on.
         */
        private final AtomicInteger index = new AtomicInteger(1);
        private final ScheduledThreadPoolExecutor mExecutor =
                new ScheduledThreadPoolExecutor(0, new ThreadFactory() {

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "DefaultThreadPool#" + index.getAndIncrement());
                    }

                }, new RejectedExecutionHandler() {

                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        // Rejected tasks are dropped; with the default logger this warning appears
                        // only when debug is on.
                        LogUtils.w("DefaultThreadPool", "rejectedExecution");
                    }

                });


        @Override
        public void execute(Runnable task, String threadName) {
            mExecutor.execute(task);
        }

        @Override
        public void execute(Runnable task, long delayMillis, String threadName) {
            // The delay counts in milliseconds from this call; zero or negative delays run as soon
            // as a thread is free.
            mExecutor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
        }

    }

    private static IThreadPool sThreadPool = new DefaultThreadPool();

    private ThreadUtils() {}

    /**
     * Null is ignored, keeping the current pool.
     */
    public static void setThreadPool(IThreadPool pool) {
        if (pool != null) {
            sThreadPool = pool;
        }
    }

    public static void execute(Runnable task, String threadName) {
        sThreadPool.execute(task, threadName);
    }

    public static void execute(Runnable task, long delayMillis, String threadName) {
        sThreadPool.execute(task, delayMillis, threadName);
    }
}
