/*
 * Runs load tasks on a thread pool while collapsing duplicates. A LoadTask whose key is already
 * running is parked in pendingTasks under its cache key instead of being queued. When the running
 * task finishes, afterExecute hands its result to each parked task with the same key. runningKeys
 * holds the keys between beforeExecute and afterExecute, and pendingTasks is locked on its own
 * monitor in both execute and afterExecute.
 */
package com.iqiyi.basepay.imageloader;

import com.iqiyi.basepay.imageloader.impl.NormalImageLoaderImpl;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * the message dispatcher.
 *
 */
public class ImageLoadExecutor extends ThreadPoolExecutor {

    /**
     * Used as a concurrent set: each key maps to itself.
     */
    private ConcurrentHashMap<Object, Object> runningKeys = new ConcurrentHashMap<Object, Object>();

    /**
     * Supplied by the creator. Parked tasks are keyed by cache key, so a second parked task with
     * the same cache key replaces the first.
     */
    private Map<String, LoadTask> pendingTasks;

    public ImageLoadExecutor(int corePoolSize, int maximumPoolSize,
                             long keepAliveTime, TimeUnit unit,
                             BlockingQueue<Runnable> workQueue,
                             ThreadFactory threadFactory,
                             RejectedExecutionHandler handler,
                             Map<String, LoadTask> pendingTasks) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                threadFactory, handler);
        this.pendingTasks = pendingTasks;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        if (r instanceof LoadTask) {
            LoadTask task = (LoadTask) r;
            Object key = task.getKey();
            if (key != null) {
                runningKeys.remove(key);
                synchronized (pendingTasks) {
                    Iterator<Map.Entry<String, LoadTask>> iterator = pendingTasks.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, LoadTask> item = iterator.next();
                        LoadTask pendingTask = item.getValue();
                        // A NormalImageLoaderImpl.ImageTask with a null result releases nobody, so
                        // its waiters stay parked; any other task type delivers even a null
                        // result. Delivery is marked as not coming from the network.
                        if (key.equals(pendingTask.getKey()) && (task.getResult() != null || !( task instanceof NormalImageLoaderImpl.ImageTask))) {
                            pendingTask.deliverResult(task.getResult(), false);
                            iterator.remove();
                        }
                    }
                }
            }
        }
        super.afterExecute(r, t);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        if (r != null && r instanceof LoadTask) {
            Object key = ((LoadTask) r).getKey();
            if (key != null) {
                runningKeys.put(key, key);
                // If more keys pile up than the pool's maximum size, all are forgotten, so later
                // tasks with those keys run rather than wait.
                if (runningKeys.size() > getMaximumPoolSize()) {
                    runningKeys.clear();
                }
            }

        }

        super.beforeExecute(t, r);
    }

    @Override
    public void execute(Runnable command) {
        if (command instanceof LoadTask) {
            LoadTask task = (LoadTask) command;
            Object key = task.getKey();
            if (key != null && runningKeys.containsKey(key)) {
                String cacheKey = task.getCacheKey();
                synchronized (pendingTasks) {
                    // checked again under the lock afterExecute scans with: a task whose key has
                    // finished meanwhile runs instead of waiting for a scan that is over
                    if (runningKeys.containsKey(key)) {
                        // A duplicate with no cache key is neither parked nor run.
                        if (cacheKey != null) {
                            pendingTasks.put(cacheKey, task);
                        }
                        return;
                    }
                }
            }
        }
        super.execute(command);
    }

}
