/*
 * Wraps ThreadPoolExecutor so each pool is built from a small fluent config object that supplies
 * sizes, keep-alive, a bounded LinkedBlockingQueue, a naming thread factory and the rejection
 * handler. execute logs the pending queue length before handing the task to the normal pool logic.
 */
package org.velreren.android.pingback.internal.executor;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.velreren.android.pingback.internal.logger.PingbackLog;

class ExecutorImpl extends ThreadPoolExecutor {

    private static final String TAG = "PingbackManager.ExecutorImpl";

    private BlockingQueue<Runnable> mInternalQueue;
    private String mName;

    ExecutorImpl(@NonNull PingbackExecutorConfig config) {
        // Because the queue is bounded, ThreadPoolExecutor starts threads beyond corePoolSize only
        // once the queue is full, for example after the default 1000 waiting tasks. The rejection
        // handler runs when both the queue and maxPoolSize are exhausted. It must be non-null,
        // since the ThreadPoolExecutor constructor throws NullPointerException for null.
        super(config.corePoolSize, config.maxPoolSize, config.aliveTime,
                config.aliveTimeUnit, new LinkedBlockingQueue<Runnable>(config.maxinumQueueSize),
                new PingbackThreadFactory(config.namePrefix,
                        config.highPriority),
                config.rejectedExecutionHandler);
        // With zero core threads, every worker exits after the keep-alive. allowCoreThreadTimeOut
        // also requires aliveTime above zero, or ThreadPoolExecutor throws
        // IllegalArgumentException.
        if (config.corePoolSize == 0) {
            allowCoreThreadTimeOut(true);
        }

        mName = config.namePrefix;
        // Keeps the same queue that was handed to super, so execute can report its size.
        mInternalQueue = getQueue();
    }

    private static class PingbackThreadFactory implements ThreadFactory {
        private int mThreadCounter = 0;
        private String mName = "PbThread-";
        private boolean mHightPriority;

        /**
         * An empty or null prefix keeps the "PbThread-" default, which gives thread names such as
         * "PbThread--0".
         */
        PingbackThreadFactory(String namePrefix, boolean isHighPriority) {
            if (!TextUtils.isEmpty(namePrefix)) {
                mName = namePrefix;
            }
            mHightPriority = isHighPriority;
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(null, r,
                    mName + "-" + mThreadCounter);
            mThreadCounter++;

            // 5 equals Thread.NORM_PRIORITY and 1 equals Thread.MIN_PRIORITY, so pools that are
            // not high priority run at the lowest priority.
            thread.setPriority(mHightPriority ? 5 : 1);
            return thread;
        }
    }

    /**
     * The defaults give one thread, a 30-second keep-alive, a 1000-task queue, the "Pingback"
     * prefix and no rejection handler; each setter returns this for chaining.
     */
    static class PingbackExecutorConfig {
        private int corePoolSize = 1;
        private int maxPoolSize = 1;
        private int aliveTime = 30;
        private TimeUnit aliveTimeUnit = TimeUnit.SECONDS;
        private int maxinumQueueSize = 1000;
        private boolean highPriority = false;
        private String namePrefix = "Pingback";
        private RejectedExecutionHandler rejectedExecutionHandler = null;

        PingbackExecutorConfig alive(int aliveTime, TimeUnit aliveTimeUnit) {
            this.aliveTime = aliveTime;
            this.aliveTimeUnit = aliveTimeUnit;
            return this;
        }

        PingbackExecutorConfig corePoolSize(int corePoolSize) {
            this.corePoolSize = corePoolSize;
            return this;
        }

        PingbackExecutorConfig highPriority(boolean highPriority) {
            this.highPriority = highPriority;
            return this;
        }

        PingbackExecutorConfig maxPoolSize(int maxPoolSize) {
            this.maxPoolSize = maxPoolSize;
            return this;
        }

        PingbackExecutorConfig maxinumQueueSize(int maxinumQueueSize) {
            this.maxinumQueueSize = maxinumQueueSize;
            return this;
        }

        PingbackExecutorConfig namePrefix(String namePrefix) {
            this.namePrefix = namePrefix;
            return this;
        }

        PingbackExecutorConfig rejectedExecutionHandler(RejectedExecutionHandler handler) {
            this.rejectedExecutionHandler = handler;
            return this;
        }
    }

    @Override
    public void execute(Runnable command) {
        PingbackLog.d(TAG, mName, " Queue size: ", mInternalQueue.size());
        super.execute(command);
    }
}
