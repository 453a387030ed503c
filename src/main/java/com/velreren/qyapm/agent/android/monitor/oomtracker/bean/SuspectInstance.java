/*
 * Wraps one suspect heap instance and picks its accumulation point by following getMaxDominated
 * links for as long as retained size stays mostly intact; its total retained size is that
 * instance's own retained size.
 */
package com.velreren.qyapm.agent.android.monitor.oomtracker.bean;

import com.velreren.qyapm.agent.android.monitor.oomtracker.parser.Instance;

public class SuspectInstance extends SuspectNode {

    /**
     * 发生泄露的对象
     */
    private Instance mInstance;

    public SuspectInstance(Instance suspectInstance) {
        mInstance = suspectInstance;
    }

    @Override
    public boolean findAccumulationPoint() {
        Instance parentInstance = mInstance.getMaxDominated();
        Instance childInstance = mInstance;
        int level = 0;
        // The walk stops at the current node when the next one keeps under 70% of its retained
        // size, for example 600 after 1000 gives 0.6. After 100 steps or at the end of the chain
        // the last node visited is used, so this method always returns true.
        while (parentInstance != null) {

            if (level++ >= 100) {
                break;
            }

            double percent = ((parentInstance.getRetainedSize()) * 1.0 / childInstance.getRetainedSize());
            if (percent < 0.7) {//父对象的大小是子对象的70%以下,就认为两者断层.
                mAccumulationPoint = childInstance;
                return true;
            }
            childInstance = parentInstance;
            parentInstance = parentInstance.getMaxDominated();
        }
        mAccumulationPoint = childInstance;
        return true;
    }

    @Override
    public long getTotalRetainedSize() {
        return mInstance.getRetainedSize();
    }
}
