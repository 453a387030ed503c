package com.velreren.qyapm.agent.android.monitor.oomtracker.leakcanary;

import com.velreren.qyapm.agent.android.monitor.oomtracker.parser.Instance;
import com.velreren.qyapm.agent.android.monitor.oomtracker.parser.Snapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the shortest strong path from a GC root to an instance, over the next-to-root steps that
 * the snapshot's {@code computeDominators} found.
 */
public final class ShortestPathFinder {

    private final ExcludedRefs excludedRefs;

    public ShortestPathFinder(ExcludedRefs excludedRefs) {
        this.excludedRefs = excludedRefs;
    }

    /** The path to {@code target}, or null when no root reaches it. */
    public Result resolveReference(Instance target) {
        if (target == null) {
            return null;
        }
        List<Instance> path = new ArrayList<Instance>();
        Instance step = target;
        while (step != null) {
            path.add(step);
            if (path.size() > 100000) {
                return null;
            }
            step = step.getNextInstanceToGcRoot();
        }
        Instance root = path.get(path.size() - 1);
        if (root.getImmediateDominator() != Snapshot.SENTINEL_ROOT) {
            return null;
        }
        LeakNode node = null;
        for (int i = path.size() - 1; i >= 0; i--) {
            Instance instance = path.get(i);
            String reference = node == null ? null : HahaHelper.referenceName(node.instance, instance);
            node = new LeakNode(instance, node, reference);
        }
        return new Result(node);
    }

    public static final class Result {
        /** The target, its parents leading back to the root. */
        public final LeakNode leakingNode;

        Result(LeakNode leakingNode) {
            this.leakingNode = leakingNode;
        }
    }
}
