package org.velreren.basecore.jobquequ;

import android.os.Handler;
import android.os.Looper;

import org.velreren.basecore.utils.ExceptionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs background work off the UI thread: a shared pool for independent jobs, and one
 * single-thread queue per serial name so that jobs posted under the same name run in order.
 * A job that throws is logged and does not stop the queue. Delays are counted on the main looper.
 */
public class JobManagerUtils {
    private static final String TAG = "JobManagerUtils";

    private static final AtomicInteger sThreadCount = new AtomicInteger();
    private static final ExecutorService sPool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "JobManager-" + sThreadCount.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });
    private static final Map<String, ExecutorService> sSerialQueues = new HashMap<>();
    private static Handler sMainHandler;

    private static Runnable guarded(final Runnable runnable, final String name) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    ExceptionUtils.printStackTrace(name != null ? name : TAG, e);
                }
            }
        };
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    /** Runs the runnable on the pool. */
    public static void postRunnable(Runnable runnable, String name) {
        if (runnable != null) {
            sPool.execute(guarded(runnable, name));
        }
    }

    public static void postRunnable(Runnable runnable) {
        postRunnable(runnable, TAG);
    }

    /** Runs the runnable after the jobs posted before it under the same serial name. */
    public static void postSerial(Runnable runnable, String serialName) {
        if (runnable == null) {
            return;
        }
        String key = serialName != null ? serialName : TAG;
        ExecutorService queue;
        synchronized (sSerialQueues) {
            queue = sSerialQueues.get(key);
            if (queue == null) {
                queue = Executors.newSingleThreadExecutor();
                sSerialQueues.put(key, queue);
            }
        }
        queue.execute(guarded(runnable, key));
    }

    /** Runs the runnable on the pool after delayMillis. */
    public static void postDelay(final Runnable runnable, long delayMillis, final String name) {
        if (runnable == null) {
            return;
        }
        if (delayMillis <= 0) {
            postRunnable(runnable, name);
            return;
        }
        mainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                postRunnable(runnable, name);
            }
        }, delayMillis);
    }

    /** The pool has no priorities: a job with a priority runs as soon as a thread takes it. */
    public static void postPriority(Runnable runnable, int priority, String name) {
        postRunnable(runnable, name);
    }

    /**
     * Runs the runnable after delayMillis, in order with the other jobs of its group when a group
     * is given.
     */
    public static void post(final Runnable runnable, int priority, long delayMillis, final String group, final String name) {
        if (runnable == null) {
            return;
        }
        final Runnable start = new Runnable() {
            @Override
            public void run() {
                if (group != null && group.length() > 0) {
                    postSerial(runnable, group);
                } else {
                    postRunnable(runnable, name);
                }
            }
        };
        if (delayMillis > 0) {
            mainHandler().postDelayed(start, delayMillis);
        } else {
            start.run();
        }
    }

    /** Queues an async job: it learns it was added, then runs on the pool. */
    public static void addJob(AsyncJob job) {
        if (job == null) {
            return;
        }
        job.onAdded();
        postPriority(job, job.getPriority(), job.getClass().getSimpleName());
    }

    /** Runs a background job (a player job, say) on the pool. */
    public static void addJobInBackground(Runnable job) {
        postRunnable(job, job != null ? job.getClass().getSimpleName() : "job");
    }
}
