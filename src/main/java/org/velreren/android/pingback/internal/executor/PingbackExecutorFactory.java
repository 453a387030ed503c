/*
 * Builds four lazily created, process-wide thread pools for pingback work: database, misc,
 * scheduler and sender. Each getter uses double-checked locking on the class lock, so each pool is
 * created once and later calls read the volatile field without locking. Every pool has a bounded
 * queue, and when a task cannot be queued or run, the pool's rejection handler runs on the
 * submitting thread. Sender, misc and scheduler rejections pass the task's pingbacks to
 * PingbackExecutorUtil.savePingbacks. Database rejections are reported and, in debug builds,
 * thrown.
 */
package org.velreren.android.pingback.internal.executor;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.PingbackBizExceptionUtils;

/**
 * Thread pools for all pingback operations.
 */
class PingbackExecutorFactory
{
    private static final String TAG = "PingbackManager.PingbackExecutorFactory";

    /**
     * Caps on pending tasks per pool; a task that finds the queue full and every thread busy goes
     * to the rejection handler.
     */
    private static final int SENDER_MAX_QUEUE_LENGTH = 3000;

    /**
     * Seconds an idle thread above the core count waits before it exits.
     */
    private static final int ALIVE_TIME = 30;
    private static final int COMMON_MAX_QUEUE_LENGTH = 3000;

    private static final int DATABASE_MAX_QUEUE_LENGTH = 10000;

    /**
     * Multiplier applied only to the sender and database queue caps; at 1 they stay at 3000 and
     * 10000.
     */
    private static final int DEBUG_FACTOR = 1;
    /**
     * Shared thread count, -1 until initThreadCount runs. It is only called from config builders
     * that the getters invoke while holding the class lock.
     */
    private static int sCpuCount = -1;

    private static volatile ThreadPoolExecutor sSenderThreadPool;

    private static volatile ThreadPoolExecutor sSchedulerThreadPool;

    private static volatile ThreadPoolExecutor sMiscThreadPool;

    private static volatile ThreadPoolExecutor sDatabaseThreadPool;

    /**
     * Shared by the sender, misc and scheduler pools, and runs inside execute instead of the
     * normal hand-off, so nothing is retried. It saves the pingbacks of PingbackRunnable tasks and
     * drops any other task after logging.
     */
    private static final RejectedExecutionHandler REQUEST_REJECTED_HANDLER =
            new RejectedExecutionHandler()
            {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor)
                {
                    PingbackLog.v(TAG, "Rejected: saving rejected pingbacks.");

                    if (!(r instanceof PingbackRunnable)) {
                        return;
                    }

                    List<Pingback> pingbacks = ((PingbackRunnable) r).getPingbacks();
                    // sDataSource is read at rejection time, so it is whatever setDataSource last
                    // stored, or null before any call.
                    PingbackExecutorUtil.savePingbacks(pingbacks, sDataSource);
                }
            };

    private static PingbackDataSource sDataSource;

    private PingbackExecutorFactory()
    {
        // No need to create a instance object.
    }

    /**
     * Return the executor that can be used to execute pingback db operation tasks.
     */
    @NonNull
    static ThreadPoolExecutor databaseExecutor()
    {
        if (sDatabaseThreadPool == null) {
            synchronized (PingbackExecutorFactory.class) {
                if (sDatabaseThreadPool == null) {
                    sDatabaseThreadPool = new PingbackExecutorImpl(getDatabasePoolConfig());
                }
            }
        }

        return sDatabaseThreadPool;
    }

    private static PingbackExecutorImpl.PingbackExecutorConfig getDatabasePoolConfig()
    {
        // Core threads equal the clamped CPU count, with at most two more. ThreadPoolExecutor
        // starts the extra threads only once the 10000-slot queue is full.
        initThreadCount();

        return new PingbackExecutorImpl.PingbackExecutorConfig()
                .corePoolSize(sCpuCount)
                .maxPoolSize(sCpuCount + 2)
                .alive(ALIVE_TIME, TimeUnit.SECONDS)
                .namePrefix("PbDb")
                .maxinumQueueSize(DATABASE_MAX_QUEUE_LENGTH * DEBUG_FACTOR)
                .rejectedExecutionHandler(new RejectedExecutionHandler()
                {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor)
                    {
                        String extraInfo = "";
                        // The exception is created only to carry a stack trace into the report. A
                        // report is filed only for PingbackRunnable tasks, with text such as
                        // "Pingback lost 12", or empty text when the task has no list.
                        RejectedExecutionException exception = new RejectedExecutionException();
                        if (r instanceof PingbackRunnable) {
                            StringBuilder info = new StringBuilder();
                            List<Pingback> pingbacks = ((PingbackRunnable) r).getPingbacks();
                            if (pingbacks != null) {
                                info.append("Pingback lost ").append(pingbacks.size());
                            }

                            extraInfo = info.toString();

                            PingbackBizExceptionUtils.report("PM_PingbackDropped",
                                    extraInfo,
                                    exception,
                                    true);
                        }

                        // In debug builds the RuntimeException escapes from execute to whoever
                        // submitted the task, so a dropped database task fails loudly there.
                        if (PingbackLog.isDebug()) {
                            throw new RuntimeException(extraInfo, exception);
                        }
                    }
                });
    }

    private static PingbackExecutorImpl.PingbackExecutorConfig getMiscPoolConfig()
    {
        // Two fixed threads; with core equal to max, no extra threads are ever started.
        return new PingbackExecutorImpl.PingbackExecutorConfig()
                .corePoolSize(2)
                .maxPoolSize(2)
                .alive(ALIVE_TIME, TimeUnit.SECONDS)
                .namePrefix("PbMisc")
                .maxinumQueueSize(COMMON_MAX_QUEUE_LENGTH)
                .rejectedExecutionHandler(REQUEST_REJECTED_HANDLER);
    }

    private static PingbackExecutorImpl.PingbackExecutorConfig getSchedulerPoolConfig()
    {
        // A single thread over a FIFO queue, so scheduler tasks run one at a time in submission
        // order.
        return new PingbackExecutorImpl.PingbackExecutorConfig()
                .corePoolSize(1)
                .maxPoolSize(1)
                .alive(ALIVE_TIME, TimeUnit.SECONDS)
                .namePrefix("PbScheduler")
                .maxinumQueueSize(COMMON_MAX_QUEUE_LENGTH)
                .rejectedExecutionHandler(REQUEST_REJECTED_HANDLER);
    }

    private static PingbackExecutorImpl.PingbackExecutorConfig getSenderPoolConfig()
    {
        initThreadCount();

        return new PingbackExecutorImpl.PingbackExecutorConfig()
                .corePoolSize(sCpuCount)
                .maxPoolSize(sCpuCount + 2)
                .alive(ALIVE_TIME, TimeUnit.SECONDS)
                .namePrefix("PbReq")
                .maxinumQueueSize(SENDER_MAX_QUEUE_LENGTH * DEBUG_FACTOR)
                .rejectedExecutionHandler(REQUEST_REJECTED_HANDLER);
    }


    /**
     * Clamps availableProcessors to the range 2 to 4 and keeps the result for later pools. For
     * example, 1 CPU gives 2 core and 4 max threads, and 8 CPUs give 4 core and 6 max.
     */
    private static void initThreadCount() {
        if (sCpuCount <= 0) {
            int count = Runtime.getRuntime().availableProcessors();
            if (count < 2) {
                count = 2;
            } else if (count > 4) {
                count = 4;
            }

            sCpuCount = count;
        }
    }


    @NonNull
    static ThreadPoolExecutor miscExecutor()
    {
        if (sMiscThreadPool == null) {
            synchronized (PingbackExecutorFactory.class) {
                if (sMiscThreadPool == null) {
                    sMiscThreadPool = new PingbackExecutorImpl(getMiscPoolConfig());
                }
            }
        }

        return sMiscThreadPool;
    }

    @NonNull
    static ThreadPoolExecutor schedulerExecutor()
    {
        if (sSchedulerThreadPool == null) {
            synchronized (PingbackExecutorFactory.class) {
                if (sSchedulerThreadPool == null) {
                    sSchedulerThreadPool = new PingbackExecutorImpl(getSchedulerPoolConfig());
                }
            }
        }

        return sSchedulerThreadPool;
    }


    @NonNull
    static ThreadPoolExecutor senderExecutor()
    {
        if (sSenderThreadPool == null) {
            synchronized (PingbackExecutorFactory.class) {
                if (sSenderThreadPool == null) {
                    sSenderThreadPool = new PingbackExecutorImpl(getSenderPoolConfig());
                }
            }
        }

        return sSenderThreadPool;
    }

    /**
     * Stores the data source that later rejections of the sender, misc and scheduler pools save
     * into.
     */
    public static void setDataSource(PingbackDataSource dataSource)
    {
        PingbackExecutorFactory.sDataSource = dataSource;
    }
}
