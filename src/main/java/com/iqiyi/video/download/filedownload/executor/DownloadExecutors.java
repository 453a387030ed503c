/*
 * Provides three shared thread pools, built once when the class loads, and a factory method that
 * builds more pools with named, non-daemon, normal-priority threads. Each pool has four core
 * threads and an unbounded LinkedBlockingQueue. A ThreadPoolExecutor only adds threads beyond its
 * core size when the queue refuses a task, so each pool stays at four threads however many tasks
 * wait.
 */
package com.iqiyi.video.download.filedownload.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadExecutors {
    public static final NamedThreadPoolExecutor universalExecutor = createExecutor(4, Integer.MAX_VALUE, "UniversalDownloader");
    public static final NamedThreadPoolExecutor exclusiveExecutor = createExecutor(4, Integer.MAX_VALUE, "ExclusiveDownloader");
    public static final NamedThreadPoolExecutor serialExecutor = createExecutor(4, Integer.MAX_VALUE, "SerialDownloader");

    public synchronized static NamedThreadPoolExecutor createExecutor(int coreSize, int maxSize, String name) {
        // Only threads above the core size idle out after 10 seconds; core threads stay, since
        // allowCoreThreadTimeOut is not set.
        long keepAliveTime = 10L;
        return new NamedThreadPoolExecutor(
                coreSize,  // core size
                maxSize,  // max size
                keepAliveTime, TimeUnit.SECONDS,  // keep-alive
                new LinkedBlockingQueue<>(),  // work queue
                new NamedThreadFactory(name)  //thread factory
        );
    }

    static class NamedThreadFactory implements ThreadFactory {
        /**
         * Starts at 1, so the first thread of the universal pool is named
         * FileDownloader-UniversalDownloader1.
         */
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup threadGroup;
        private final String namePrefix;
        NamedThreadFactory(String name) {
            // Captures the group of the thread that constructs the factory, once.
            threadGroup = Thread.currentThread().getThreadGroup();
            namePrefix = ThreadNameFormatter.formatThreadName(name);
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // A stack size of 0 lets the VM pick its default.
            Thread thread = new Thread(threadGroup, runnable,
                    namePrefix + threadNumber.getAndIncrement(),
                    0L);

            // A new Thread inherits daemon status and priority from the thread calling newThread,
            // so both are reset here.
            if (thread.isDaemon())
                thread.setDaemon(false);

            if (thread.getPriority() != Thread.NORM_PRIORITY)
                thread.setPriority(Thread.NORM_PRIORITY);

            return thread;
        }
    }
}
