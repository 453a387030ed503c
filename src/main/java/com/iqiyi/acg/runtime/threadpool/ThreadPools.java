/*
 * Lazily creates one shared instance holding two thread pools, a common one and a network one,
 * each built on first request and reused afterwards. Both pools use NamedThreadFactory, which
 * names threads from a prefix, a pool number shared by all factories and a per-factory thread
 * count.
 */
package com.iqiyi.acg.runtime.threadpool;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools
{
    private static ThreadPools instance;
    private ThreadPoolExecutor commonExecutor;
    private ThreadPoolExecutor networkExecutor;
    
    private ThreadPools() {
        this.commonExecutor = null;
        this.networkExecutor = null;
    }
    
    public static ThreadPools getInstance() {
        if (ThreadPools.instance == null) {
            ThreadPools.instance = new ThreadPools();
        }
        return ThreadPools.instance;
    }
    
    public ThreadPoolExecutor getCommonExecutor() {
        // Keeps 16 core threads and a fair queue of 256 tasks; ThreadPoolExecutor adds threads
        // beyond 16, up to 64, only once the queue is full, and DiscardPolicy silently drops a
        // task that arrives when the queue is full and 64 threads are busy. Core threads also exit
        // after 30 idle seconds.
        if (this.commonExecutor == null) {
            (this.commonExecutor = new ThreadPoolExecutor(16, 64, 30L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(256, true), new NamedThreadFactory("common-shared"), new ThreadPoolExecutor.DiscardPolicy())).allowCoreThreadTimeOut(true);
        }
        return this.commonExecutor;
    }
    
    public ThreadPoolExecutor getNetworkExecutor() {
        // Same sizing as the common pool but with a 512-task queue, so more network work can wait
        // before extra threads start.
        if (this.networkExecutor == null) {
            (this.networkExecutor = new ThreadPoolExecutor(16, 64, 30L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(512, true), new NamedThreadFactory("common-network-shared"), new ThreadPoolExecutor.DiscardPolicy())).allowCoreThreadTimeOut(true);
        }
        return this.networkExecutor;
    }
    
    public static class NamedThreadFactory implements ThreadFactory
    {
        /**
         * Shared by every factory, so the number in a pool's name depends on creation order: if
         * the common pool is created first, its threads are "common-shared1-thread-1",
         * "common-shared1-thread-2", and so on.
         */
        static final AtomicInteger poolCounter;
        final String namePrefix;
        final ThreadGroup group;
        final AtomicInteger threadCounter;
        
        static {
            poolCounter = new AtomicInteger(1);
        }
        
        public NamedThreadFactory(final String s) {
            this.threadCounter = new AtomicInteger(1);
            final SecurityManager securityManager = System.getSecurityManager();
            ThreadGroup threadGroup;
            // Uses the security manager's thread group when one is installed, otherwise the group
            // of the thread constructing the factory.
            if (securityManager != null) {
                threadGroup = securityManager.getThreadGroup();
            }
            else {
                threadGroup = Thread.currentThread().getThreadGroup();
            }
            this.group = threadGroup;
            this.namePrefix = s + NamedThreadFactory.poolCounter.getAndIncrement() + "-thread-";
        }
        
        @Override
        public Thread newThread(final Runnable runnable) {
            // A stack size of 0 leaves the platform default.
            final Thread thread = new Thread(this.group, runnable, this.namePrefix + this.threadCounter.getAndIncrement(), 0L);
            // Threads inherit daemon status and priority from their creator, so both are reset:
            // threads are non-daemon and run at normal priority 5.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != 5) {
                thread.setPriority(5);
            }
            return thread;
        }
    }
}
