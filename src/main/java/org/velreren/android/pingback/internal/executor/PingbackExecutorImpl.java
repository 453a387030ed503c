/*
 * A ThreadPoolExecutor built from a small fluent config. The config's sizes, keep-alive and
 * handler pass straight to the superclass, together with a LinkedBlockingQueue bounded by
 * maxinumQueueSize and a factory that names threads after namePrefix. execute logs the current
 * queue length before the usual hand-off.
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

class PingbackExecutorImpl extends ThreadPoolExecutor
{
    private static final String TAG = "PingbackManager.ExecutorImpl";

    private String mName;

    private BlockingQueue<Runnable> mInternalQueue;

    PingbackExecutorImpl(@NonNull PingbackExecutorConfig config)
    {
        super(config.corePoolSize,
                config.maxPoolSize,
                config.aliveTime,
                config.aliveTimeUnit,
                new LinkedBlockingQueue<Runnable>(config.maxinumQueueSize),
                new PingbackThreadFactory(config.namePrefix),
                config.rejectedExecutionHandler);
        mName = config.namePrefix;
        // Keeps the same queue instance the superclass uses, so execute can log its size.
        mInternalQueue = getQueue();
    }

    @Override
    public void execute(Runnable command)
    {
        PingbackLog.d(TAG, mName, " Queue size: ", mInternalQueue.size());
        super.execute(command);
    }

    private static class PingbackThreadFactory implements ThreadFactory
    {
        /**
         * Numbers threads in creation order starting from 0, giving names such as PbReq-0 and
         * PbReq-1.
         */
        private int mThreadCounter = 0;

        private String mName = "PbThread-";

        PingbackThreadFactory(String threadName)
        {
            // A null or empty prefix keeps the fallback, so names become PbThread--0 and so on.
            if (!TextUtils.isEmpty(threadName)) {
                mName = threadName;
            }
        }

        @Override
        public Thread newThread(@NonNull Runnable r)
        {
            Thread t = new Thread(null, r, mName + "-" + mThreadCounter);
            mThreadCounter++;

            // 定义线程优先级
            t.setPriority(Thread.MIN_PRIORITY);
            return t;
        }
    }

    /**
     * Defaults are one core and one max thread, 30 s keep-alive, 1000 queue slots, prefix Pingback
     * and no rejection handler. A handler must be set before building, because ThreadPoolExecutor
     * throws NullPointerException for a null one. The queue size must be positive, and maxPoolSize
     * must be above zero and at least corePoolSize, or construction throws
     * IllegalArgumentException.
     */
    static class PingbackExecutorConfig
    {
        private int corePoolSize = 1;
        private int maxPoolSize = 1;
        private int aliveTime = 30;
        private TimeUnit aliveTimeUnit = TimeUnit.SECONDS;

        private int maxinumQueueSize = 1000;
        private String namePrefix = "Pingback";
        private RejectedExecutionHandler rejectedExecutionHandler = null;

        /**
         * Each setter returns this, so calls chain in any order and a later call overrides an
         * earlier one.
         */
        PingbackExecutorConfig alive(int aliveTime, TimeUnit unit)
        {
            this.aliveTime = aliveTime;
            this.aliveTimeUnit = unit;
            return this;
        }

        PingbackExecutorConfig corePoolSize(int size)
        {
            this.corePoolSize = size;
            return this;
        }

        PingbackExecutorConfig maxPoolSize(int maxPoolSize)
        {
            this.maxPoolSize = maxPoolSize;
            return this;
        }

        PingbackExecutorConfig maxinumQueueSize(int maxinumQueueSize)
        {
            this.maxinumQueueSize = maxinumQueueSize;
            return this;
        }

        PingbackExecutorConfig namePrefix(String namePrefix)
        {
            this.namePrefix = namePrefix;
            return this;
        }

        PingbackExecutorConfig rejectedExecutionHandler(
                RejectedExecutionHandler rejectedExecutionHandler)
        {
            this.rejectedExecutionHandler = rejectedExecutionHandler;
            return this;
        }
    }
}
