/*
 * Holds the process's three executors, each built lazily on first use. Every getter uses
 * double-checked locking on its volatile field, so concurrent first callers share one pool. Pools
 * let even core threads end after 30 s idle and make daemon threads. The weak-net and restore
 * methods resize the network pool in place, under the same lock as its creation.
 */
package org.velreren.net.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The network library's shared thread pools. The DNS fetchers resolve hosts on the prefetch pool,
 * off the callers' threads: a few daemon threads that end when idle. The dispatcher's requests run
 * on the network pool (more threads while the network is weak, since each request holds its thread
 * longer) and their answers are parsed on the parser pool.
 */
public class ThreadPoolManager {

    /**
     * Core equals maximum for the prefetch pool and for the parser pool below.
     */
    private static final int DNS_PREFETCH_THREADS = 4;

    private static final int NETWORK_CORE_THREADS = 2;
    private static final int NETWORK_MAX_THREADS = 5;
    private static final int WEAK_NET_CORE_THREADS = 5;
    private static final int WEAK_NET_MAX_THREADS = 8;
    private static final int PARSER_THREADS = 2;

    /**
     * Volatile is what makes double-checked locking hold: a thread that sees a non-null pool sees
     * it fully built.
     */
    private volatile Executor dnsPrefetchThreadPool;
    private volatile ThreadPoolExecutor networkThreadPool;
    private volatile Executor parserThreadPool;

    private ThreadPoolManager() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM runs that
     * initialisation only once, even across threads.
     */
    private static class SingleHolder {
        private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    }

    public static ThreadPoolManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static ThreadPoolExecutor newPool(int core, int max, final String name) {
        // Thirty seconds of keep-alive, applied to core threads too by allowCoreThreadTimeOut
        // below, so an idle pool holds no threads.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(core, max, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                // Each pool has its own counter, so threads are named "NetworkThreadPool-1",
                // "NetworkThreadPool-2" and so on.
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                // Daemon threads do not keep the process alive.
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public ThreadPoolExecutor getNetworkThreadPool() {
        if (networkThreadPool == null) {
            synchronized (this) {
                if (networkThreadPool == null) {
                    networkThreadPool = newPool(NETWORK_CORE_THREADS, NETWORK_MAX_THREADS, "NetworkThreadPool");
                }
            }
        }
        return networkThreadPool;
    }

    public Executor getParserThreadPool() {
        if (parserThreadPool == null) {
            synchronized (this) {
                if (parserThreadPool == null) {
                    parserThreadPool = newPool(PARSER_THREADS, PARSER_THREADS, "NetworkParser");
                }
            }
        }
        return parserThreadPool;
    }

    /** A weak network: more network threads, as each request holds its thread longer. */
    public void adapteNetworkThreadPoolToWeakNet() {
        ThreadPoolExecutor pool = getNetworkThreadPool();
        // The maximum is raised before the core (2 to 5, under 8), so the core never exceeds the
        // maximum at any step; setMaximumPoolSize throws if it would.
        synchronized (this) {
            pool.setMaximumPoolSize(WEAK_NET_MAX_THREADS);
            pool.setCorePoolSize(WEAK_NET_CORE_THREADS);
        }
    }

    /** Back to the usual number of network threads. */
    public void restoreNetworkThreadPoolThreads() {
        ThreadPoolExecutor pool = getNetworkThreadPool();
        synchronized (this) {
            // The core is lowered first for the same reason; surplus threads end once they have
            // been idle for the keep-alive time.
            pool.setCorePoolSize(NETWORK_CORE_THREADS);
            pool.setMaximumPoolSize(NETWORK_MAX_THREADS);
        }
    }

    public Executor getDnsPrefetchThreadPool() {
        if (dnsPrefetchThreadPool == null) {
            synchronized (this) {
                if (dnsPrefetchThreadPool == null) {
                    // Built like newPool, but inline with "DnsPrefetch-" thread names and handed
                    // out as a plain Executor.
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
                    // Published only once fully set up, so no caller gets a pool before its core
                    // threads may time out.
                    dnsPrefetchThreadPool = executor;
                }
            }
        }
        return dnsPrefetchThreadPool;
    }
}
