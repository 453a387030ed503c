/*
 * Caps how many tasks run at once by configured minimum and maximum consumer counts and a load
 * factor. The pool grows while the backlog of executing plus waiting tasks outgrows what the
 * current consumers can carry.
 */
package com.iqiyi.video.download.filedownload.taskmgr;

import com.iqiyi.video.download.filedownload.config.ConsumerConfig;

import org.velreren.video.module.download.exbean.ITaskBean;

/**
 * 所有并发任务的通用实现类。通过配置参数和加载因子控制并发数
 */
public class UniversalTaskManager<B extends ITaskBean> extends BaseFileTaskManager {

    private int mMinConsumerCount;
    private int mMaxConsumerCount;
    private int mLoadFactor;

    public UniversalTaskManager(ConsumerConfig init) {
        mMinConsumerCount = init.getMinConsumerCount();
        mMaxConsumerCount = init.getMaxConsumerCount();
        mLoadFactor = init.getLoadFactor();
    }
    
    private boolean canAddMoreConsumers() {
        return mCurrentExecuted.size() < getMaxConsumerCount();
    }
    
    private int getLoadFactor() {
        return mLoadFactor;
    }

    /**
     * The minimum count, capped at 4, sets a floor below which more tasks may always start; with a
     * minimum of 6 the floor is 4.
     */
    private int getLoadThreadCount() {
        return Math.min(4, getMinConsumerCount());
    }

    private int getMaxConsumerCount() {
        return mMaxConsumerCount;
    }

    private int getMinConsumerCount() {
        return mMinConsumerCount;
    }

    /**
     * Example: floor 4, load factor 2, maximum 8, with 5 executing and 6 waiting gives 5*2=10 < 11
     * and 5 < 8, so more tasks may start.
     */
    private boolean isBelowLoadFactor() {
        int currentConsumers = mCurrentExecuted.size();
        return currentConsumers < getLoadThreadCount()
                || (currentConsumers * getLoadFactor() < mCurrentExecuted.size() + mTobeExecuted.size()
                && currentConsumers < getMaxConsumerCount());
    }

    @Override
    public boolean hasTaskRunning() {
        return mCurrentExecuted != null && mCurrentExecuted.size() >= getMaxConsumerCount() && mIsWorking;
    }

    @Override
    public boolean isEmptyParallel() {
        return mCurrentExecuted.size() == 0;
    }

    @Override
    public boolean isFullParallel() {
        // 默认负载过高判断要考虑当前线程池负载和等待队列的任务积压情况
        return !isBelowLoadFactor();
    }
}
