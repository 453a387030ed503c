package com.velreren.qyapm.agent.android.monitor.oomtracker.parser;

import com.velreren.qyapm.agent.android.monitor.oomtracker.analysis.Dominators;
import com.velreren.qyapm.agent.android.monitor.oomtracker.bean.SuspectInstance;
import com.velreren.qyapm.agent.android.monitor.oomtracker.bean.SuspectNode;
import com.velreren.qyapm.agent.android.monitor.oomtracker.io.MemoryMappedFileBuffer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parsed heap (read by the served haha parser) and the tracker's analysis of it: the dominator
 * tree over the instances reachable from the GC roots, the top dominators (those only the roots
 * dominate) and the bytes they retain in all, {@link #totalRetainSize}.
 */
public class Snapshot {

    /** The dominator of every GC root's instance: the top of the dominator tree. */
    public static final Instance SENTINEL_ROOT = new Instance(null, com.squareup.haha.perflib.Snapshot.SENTINEL_ROOT);

    /** Bytes retained by the top dominators together; set by {@link #computeDominators()}. */
    public long totalRetainSize;

    private final com.squareup.haha.perflib.Snapshot mHeap;
    private final MemoryMappedFileBuffer mBuffer;
    private final Map<com.squareup.haha.perflib.Instance, Instance> mInstances =
            new IdentityHashMap<com.squareup.haha.perflib.Instance, Instance>();
    private List<Instance> mTopSort = Collections.emptyList();
    private final List<Instance> mTopDominators = new ArrayList<Instance>();

    Snapshot(com.squareup.haha.perflib.Snapshot heap, MemoryMappedFileBuffer buffer) {
        mHeap = heap;
        mBuffer = buffer;
    }

    Instance wrap(com.squareup.haha.perflib.Instance instance) {
        if (instance == null) {
            return null;
        }
        if (instance == com.squareup.haha.perflib.Snapshot.SENTINEL_ROOT) {
            return SENTINEL_ROOT;
        }
        Instance wrapped = mInstances.get(instance);
        if (wrapped == null) {
            if (instance instanceof com.squareup.haha.perflib.ClassObj) {
                wrapped = new ClassObj(this, (com.squareup.haha.perflib.ClassObj) instance);
            } else if (instance instanceof com.squareup.haha.perflib.ArrayInstance) {
                wrapped = new ArrayInstance(this, (com.squareup.haha.perflib.ArrayInstance) instance);
            } else {
                wrapped = new Instance(this, instance);
            }
            mInstances.put(instance, wrapped);
        }
        return wrapped;
    }

    public List<RootObj> getGCRoots() {
        Collection<com.squareup.haha.perflib.RootObj> roots = mHeap.getGCRoots();
        List<RootObj> result = new ArrayList<RootObj>(roots.size());
        for (com.squareup.haha.perflib.RootObj root : roots) {
            result.add(new RootObj(this, root));
        }
        return result;
    }

    public ClassObj findClass(String name) {
        return (ClassObj) wrap(mHeap.findClass(name));
    }

    /** The instances that the dominator tree reaches, in topological order from the roots. */
    public List<Instance> getReachableInstances() {
        List<Instance> result = new ArrayList<Instance>(mTopSort.size());
        for (Instance instance : mTopSort) {
            if (instance.getImmediateDominator() != null) {
                result.add(instance);
            }
        }
        return result;
    }

    public void addTopDominator(Instance instance) {
        mTopDominators.add(instance);
    }

    /**
     * Orders the instances reachable from the roots (haha's topological sort, which also finds each
     * one's shortest way to a root), then builds the dominator tree and the retained sizes on them.
     */
    public void computeDominators() {
        mHeap.computeDominators();
        List<Instance> topSort = new ArrayList<Instance>();
        int order = 1;
        for (com.squareup.haha.perflib.Instance node : mHeap.getTopologicalOrdering()) {
            if (node == com.squareup.haha.perflib.Snapshot.SENTINEL_ROOT) {
                continue;
            }
            Instance instance = wrap(node);
            instance.mTopologicalOrder = order++;
            instance.mNextInstanceToGcRoot = wrap(node.getNextInstanceToGcRoot());
            topSort.add(instance);
        }
        mTopSort = topSort;
        mTopDominators.clear();
        Dominators dominators = new Dominators(this, topSort);
        dominators.computeRetainedSizes();
        dominators.resolveDominate();
    }

    /** The top dominators retaining most, at most {@code count}, largest first. */
    public List<SuspectNode> findSuspect(int count) {
        List<Instance> tops = new ArrayList<Instance>(mTopDominators);
        Collections.sort(tops, new Comparator<Instance>() {
            @Override
            public int compare(Instance a, Instance b) {
                return Long.compare(b.getRetainedSize(), a.getRetainedSize());
            }
        });
        List<SuspectNode> suspects = new ArrayList<SuspectNode>();
        for (int i = 0; i < tops.size() && i < count; i++) {
            suspects.add(new SuspectInstance(tops.get(i)));
        }
        return suspects;
    }

    /** Lets go of the parsed heap and unmaps the file. */
    public void dispose() {
        mInstances.clear();
        mTopSort = Collections.emptyList();
        mTopDominators.clear();
        SENTINEL_ROOT.clearDominated();
        mBuffer.dispose();
    }
}
