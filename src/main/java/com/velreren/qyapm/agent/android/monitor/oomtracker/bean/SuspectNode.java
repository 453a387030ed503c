/*
 * Base for suspect nodes: a subclass's findAccumulationPoint sets mAccumulationPoint, and
 * findLeakTrace, which must run afterwards, looks for a shortest reference path to that instance
 * and turns it into a LeakTrace stored in trace.
 */
package com.velreren.qyapm.agent.android.monitor.oomtracker.bean;

import com.velreren.qyapm.agent.android.monitor.oomtracker.leakcanary.ExcludedRefs;
import com.velreren.qyapm.agent.android.monitor.oomtracker.leakcanary.HeapAnalyzer;
import com.velreren.qyapm.agent.android.monitor.oomtracker.leakcanary.LeakTrace;
import com.velreren.qyapm.agent.android.monitor.oomtracker.leakcanary.ShortestPathFinder;
import com.velreren.qyapm.agent.android.monitor.oomtracker.parser.Instance;

public abstract class SuspectNode {

    public abstract boolean findAccumulationPoint();

    /**
     * 获取LeakTrace.
     * @return 是否能够找到最短路径，是否能够找到根节点。
     */
    public boolean findLeakTrace() {
        // Each call creates a new analyzer and path finder, each with freshly built ExcludedRefs.
        final HeapAnalyzer heapAnalyzer = new HeapAnalyzer(ExcludedRefs.builder().build());
        ShortestPathFinder pathFinder = new ShortestPathFinder(ExcludedRefs.builder().build());
        /**
         * 找到最短引用路径。
         */
        ShortestPathFinder.Result result = pathFinder.resolveReference(mAccumulationPoint);
        // A null result means no path was found, so trace keeps its previous value and false is
        // returned.
        if (result == null) {
            return false;
        } else {
            trace = heapAnalyzer.buildLeakTrace(result.leakingNode);
            return true;
        }
    }

    /**
     * 获取Retain Size
     */
    public long getTotalRetainedSize() {
        // Returns the field, which starts at 0; SuspectInstance overrides this to report its
        // instance's retained size.
        return totalRetainedSize;
    }

    Instance mAccumulationPoint;
    public LeakTrace trace;
    long totalRetainedSize = 0;
}
