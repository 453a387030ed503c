package org.velreren.net.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The network library's shared thread pools. The DNS fetchers resolve hosts on the prefetch pool,
 * off the callers' threads: a few daemon threads that end when idle.
 */
public class ThreadPoolManager {

    private static final int DNS_PREFETCH_THREADS = 4;

    private volatile Executor dnsPrefetchThreadPool;

    private ThreadPoolManager() {
    }

    private static class SingleHolder {
        private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    }

    public static ThreadPoolManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    public Executor getDnsPrefetchThreadPool() {
        if (dnsPrefetchThreadPool == null) {
            synchronized (this) {
                if (dnsPrefetchThreadPool == null) {
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(DNS_PREFETCH_THREADS, DNS_PREFETCH_THREADS,
                            30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        private final AtomicInteger count = new AtomicInteger();

                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "DnsPrefetch-" + count.incrementAndGet());
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
                    executor.allowCoreThreadTimeOut(true);
                    dnsPrefetchThreadPool = executor;
                }
            }
        }
        return dnsPrefetchThreadPool;
    }
}
