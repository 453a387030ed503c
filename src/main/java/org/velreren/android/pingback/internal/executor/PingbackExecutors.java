/*
 * Creates the library's thread pools lazily, one per purpose: database writes, sending,
 * preprocessing, scheduling, high-priority scheduling and miscellaneous work. Each pool is a
 * process-wide singleton built with double-checked locking on the class. Pool sizes derive from
 * the processor count clamped to 2..4. When a queue is full, the rejection handlers take the
 * pingbacks out of a rejected PingbackRunnable and pass them to
 * PingbackExecutorUtil.savePingbacks, which queues them on the database pool. The database pool
 * itself can only report and drop.
 */
package org.velreren.android.pingback.internal.executor;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.executor.PingbackExecutorFactory;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.PingbackBizExceptionUtils;

class PingbackExecutors {

    private static final String TAG = "PingbackManager.PingbackExecutorFactory";
    private static final int ALIVE_TIME = 30;
    private static final int COMMON_MAX_QUEUE_LENGTH = 3000;
    private static final int DATABASE_MAX_QUEUE_LENGTH = 10000;
    /**
     * Multiplies every queue limit; at 1 the limits are used as written.
     */
    private static final int DEBUG_FACTOR = 1;
    private static final int SENDER_MAX_QUEUE_LENGTH = 3000;

    /**
     * Volatile, so the unsynchronized first null check in each accessor sees a fully built pool
     * that another thread published.
     */
    private static volatile ThreadPoolExecutor sDatabaseThreadPool;
    private static volatile Executor sMiscThreadPool;
    private static volatile ThreadPoolExecutor sPreprocessThreadPool;
    private static volatile ThreadPoolExecutor sHighPriorSchedulerThreadPool;
    private static volatile ThreadPoolExecutor sSchedulerThreadPool;
    private static volatile ThreadPoolExecutor sSenderThreadPool;
    /**
     * The rejection handlers read this when a rejection happens; while it is null, savePingbacks
     * returns without saving and the rejected pingbacks are lost.
     */
    private static PingbackDataSource sDataSource;
    private static PingbackExecutorFactory sOuterFactory;

    /**
     * Pingbacks rejected by a full executor queue are saved into database.
     */
    private static final RejectedExecutionHandler REQUEST_REJECTED_HANDLER
            = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            PingbackLog.v(TAG, "Rejected: saving rejected pingbacks.");
            // Only a PingbackRunnable carries pingbacks; any other rejected runnable is dropped
            // without a record.
            if (!(r instanceof PingbackRunnable)) {
                return;
            }
            PingbackExecutorUtil.savePingbacks(((PingbackRunnable) r).getPingbacks(), sDataSource);
        }
    };

    /**
     * Used by the preprocess pool: each rejected pingback gets addAutoParameters before it is
     * saved.
     */
    private static final RejectedExecutionHandler REQUEST_REJECTED_HANDLER_WITHOUT_PREPROCESS
            = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            PingbackLog.v(TAG, "Rejected: saving rejected pingbacks (without preprocess).");
            if (!(r instanceof PingbackRunnable)) {
                return;
            }
            List<Pingback> pingbackList = ((PingbackRunnable) r).getPingbacks();
            if (pingbackList != null && !pingbackList.isEmpty()) {
                for (Pingback pingback : pingbackList) {
                    pingback.addAutoParameters();
                }
            }
            PingbackExecutorUtil.savePingbacks(pingbackList, sDataSource);
        }
    };

    /**
     * -1 means not yet probed; initThreadCount replaces it once with a value from 2 to 4.
     */
    private static int sCpuCount = -1;

    private PingbackExecutors() {
    }

    static @NonNull
    ThreadPoolExecutor databaseExecutor() {
        if (sDatabaseThreadPool == null) {
            synchronized (PingbackExecutors.class) {
                if (sDatabaseThreadPool == null) {
                    sDatabaseThreadPool = new ExecutorImpl(getDatabasePoolConfig());
                }
            }
        }

        return sDatabaseThreadPool;
    }

    private static ExecutorImpl.PingbackExecutorConfig getDatabasePoolConfig() {
        initThreadCount();

        return new ExecutorImpl.PingbackExecutorConfig()
                .corePoolSize(sCpuCount)
                .maxPoolSize(sCpuCount + 2)
                .alive(ALIVE_TIME, TimeUnit.SECONDS)
                .namePrefix("PbDb")
                .maxinumQueueSize(DEBUG_FACTOR * DATABASE_MAX_QUEUE_LENGTH)
                .rejectedExecutionHandler(new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(final Runnable r, final ThreadPoolExecutor executor) {
                        // Rejected writes cannot go back through savePingbacks, which would queue
                        // them onto this same full pool. Instead they are reported as
                        // PM_PingbackDropped with a count such as "Pingback lost 20" and
                        // discarded. Other runnables are not reported. With debug logging on,
                        // either kind is also thrown to the caller of execute.
                        RejectedExecutionException ex = new RejectedExecutionException();
                        String additionalInfo = "";
                        if (r instanceof PingbackRunnable) {
                            StringBuilder info = new StringBuilder();
                            List<Pingback> pingbacks = ((PingbackRunnable) r).getPingbacks();
                            if (pingbacks != null) {
                                info.append("Pingback lost ");
                                info.append(pingbacks.size());
                            }
                            additionalInfo = info.toString();
                            PingbackBizExceptionUtils.report("PM_PingbackDropped", additionalInfo, ex, true);
                        }
                        if (PingbackLog.isDebug()) {
                            throw new PingbackRuntimeException(additionalInfo, ex);
                        }
                    }
                });
    }

    /**
     * Zero core threads and a maximum of one: a single high-priority thread starts when work
     * arrives and exits after 30 idle seconds.
     */
    private static ExecutorImpl.PingbackExecutorConfig getHighSchedulerPoolConfig() {
        return new ExecutorImpl.PingbackExecutorConfig()
                .corePoolSize(0)
                .maxPoolSize(1)
                .alive(ALIVE_TIME, TimeUnit.SECONDS)
                .namePrefix("PbHigh")
                .highPriority(true)
                .maxinumQueueSize(DEBUG_FACTOR * COMMON_MAX_QUEUE_LENGTH)
                .rejectedExecutionHandler(REQUEST_REJECTED_HANDLER);
    }

    private static ExecutorImpl.PingbackExecutorConfig getMiscPoolConfig() {
        return new ExecutorImpl.PingbackExecutorConfig()
                .corePoolSize(2)
                .maxPoolSize(2)
                .alive(ALIVE_TIME, TimeUnit.SECONDS)
                .namePrefix("PbMisc")
                .maxinumQueueSize(DEBUG_FACTOR * COMMON_MAX_QUEUE_LENGTH)
                .rejectedExecutionHandler(REQUEST_REJECTED_HANDLER);
    }

    private static ExecutorImpl.PingbackExecutorConfig getPreprocessPoolConfig() {
        initThreadCount();

        // Two core threads that can grow up to the clamped count; when that count is 2, the pool
        // never grows.
        return new ExecutorImpl.PingbackExecutorConfig()
                .corePoolSize(2)
                .maxPoolSize(sCpuCount)
                .alive(ALIVE_TIME, TimeUnit.SECONDS)
                .namePrefix("PbProcess")
                .maxinumQueueSize(DEBUG_FACTOR * COMMON_MAX_QUEUE_LENGTH)
                .rejectedExecutionHandler(REQUEST_REJECTED_HANDLER_WITHOUT_PREPROCESS);
    }

    private static ExecutorImpl.PingbackExecutorConfig getSchedulerPoolConfig() {
        // One thread draining a FIFO queue runs scheduled tasks strictly in submission order.
        return new ExecutorImpl.PingbackExecutorConfig()
                .corePoolSize(1)
                .maxPoolSize(1)
                .alive(ALIVE_TIME, TimeUnit.SECONDS)
                .namePrefix("PbScheduler")
                .maxinumQueueSize(DEBUG_FACTOR * COMMON_MAX_QUEUE_LENGTH)
                .rejectedExecutionHandler(REQUEST_REJECTED_HANDLER);
    }

    private static ExecutorImpl.PingbackExecutorConfig getSenderPoolConfig() {
        initThreadCount();

        return new ExecutorImpl.PingbackExecutorConfig()
                .corePoolSize(sCpuCount)
                .maxPoolSize(sCpuCount + 2)
                .alive(ALIVE_TIME, TimeUnit.SECONDS)
                .namePrefix("PbReq")
                .maxinumQueueSize(DEBUG_FACTOR * SENDER_MAX_QUEUE_LENGTH)
                .rejectedExecutionHandler(REQUEST_REJECTED_HANDLER);
    }

    static @NonNull
    ThreadPoolExecutor highPrioritySchedulerExecutor() {
        if (sHighPriorSchedulerThreadPool == null) {
            synchronized (PingbackExecutors.class) {
                if (sHighPriorSchedulerThreadPool == null) {
                    sHighPriorSchedulerThreadPool = new ExecutorImpl(getHighSchedulerPoolConfig());
                }
            }
        }

        return sHighPriorSchedulerThreadPool;
    }

    private static void initThreadCount() {
        // Its callers run under the class lock, so the probe happens once. For example, 8
        // processors give 4, 1 gives 2, and 3 stays 3.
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

    static @NonNull
    Executor miscExecutor() {
        if (sMiscThreadPool == null) {
            synchronized (PingbackExecutors.class) {
                if (sMiscThreadPool == null) {
                    // The outer factory is consulted only when the misc pool is first created, so
                    // a later setExecutorFactory has no effect. A null result falls back to the
                    // built-in two-thread pool, and the other pools never use the factory.
                    if (sOuterFactory != null) {
                        sMiscThreadPool = sOuterFactory.createMiscExecutor();
                    }
                    if (sMiscThreadPool == null) {
                        sMiscThreadPool = new ExecutorImpl(getMiscPoolConfig());
                    }
                }
            }
        }

        return sMiscThreadPool;
    }

    static @NonNull
    ThreadPoolExecutor preprocessExecutor() {
        if (sPreprocessThreadPool == null) {
            synchronized (PingbackExecutors.class) {
                if (sPreprocessThreadPool == null) {
                    sPreprocessThreadPool = new ExecutorImpl(getPreprocessPoolConfig());
                }
            }
        }

        return sPreprocessThreadPool;
    }

    static @NonNull
    ThreadPoolExecutor schedulerExecutor() {
        if (sSchedulerThreadPool == null) {
            synchronized (PingbackExecutors.class) {
                if (sSchedulerThreadPool == null) {
                    sSchedulerThreadPool = new ExecutorImpl(getSchedulerPoolConfig());
                }
            }
        }

        return sSchedulerThreadPool;
    }

    static @NonNull
    ThreadPoolExecutor senderExecutor() {
        if (sSenderThreadPool == null) {
            synchronized (PingbackExecutors.class) {
                if (sSenderThreadPool == null) {
                    sSenderThreadPool = new ExecutorImpl(getSenderPoolConfig());
                }
            }
        }

        return sSenderThreadPool;
    }

    public static void setDataSource(PingbackDataSource dataSource) {
        sDataSource = dataSource;
    }

    /**
     * Affects only miscExecutor, and only if it is called before that executor's first use.
     */
    public static void setExecutorFactory(PingbackExecutorFactory factory) {
        sOuterFactory = factory;
    }
}
