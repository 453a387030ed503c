/*
 * Computes the immediate dominator of every instance in a heap snapshot, then derives retained
 * sizes from the resulting dominator tree. The constructor marks each GC-root referent with
 * SENTINEL_ROOT. computeRetainedSizes then runs repeated dominator passes over the topological
 * list and adds each reachable instance's size to every dominator above it. resolveDominate comes
 * last, because it links each instance to its dominator and sums the retained sizes of the
 * top-level instances. All results are written onto the Instance objects themselves and onto the
 * Snapshot.
 */
package com.velreren.qyapm.agent.android.monitor.oomtracker.analysis;

import android.os.Build;
import android.support.annotation.NonNull;

import com.velreren.qyapm.agent.android.monitor.oomtracker.leakcanary.HahaHelper;
import com.velreren.qyapm.agent.android.monitor.oomtracker.parser.ArrayInstance;
import com.velreren.qyapm.agent.android.monitor.oomtracker.parser.ClassObj;
import com.velreren.qyapm.agent.android.monitor.oomtracker.parser.Instance;
import com.velreren.qyapm.agent.android.monitor.oomtracker.parser.RootObj;
import com.velreren.qyapm.agent.android.monitor.oomtracker.parser.Snapshot;

import java.util.List;

public class Dominators {

    @NonNull
    private final Snapshot mSnapshot;
    @NonNull
    private final List<Instance> mTopSort;

    public Dominators(@NonNull Snapshot snapshot, @NonNull List<Instance> topSort) {
        mSnapshot = snapshot;
        mTopSort = topSort;
        // Starting points have no dominator.
        for (RootObj gcRoot : snapshot.getGCRoots()) {
            Instance instance = gcRoot.getReferredInstance();
            if (instance != null) {
                // This mark makes computeDominators skip the root referent and gives its
                // successors a processed predecessor to start from; a root with no referred
                // instance is ignored.
                instance.setImmediateDominator(Snapshot.SENTINEL_ROOT);
            }
        }
    }

    private void computeDominators() {
        boolean changed = true;
        // We now iterate one or more times (at most 9) over the graph processing nodes in
        // topological sort order.  On each iteration except the first we abort
        // early if no node's immediate dominator changed on the previous iteration.
        for (int i = 0; changed && i < 9; i++) {
            changed = false;
            for (int j = 0; j < mTopSort.size(); j++) {
                Instance node = mTopSort.get(j);

                // Skip sentinel root node.
                if (node.getImmediateDominator() == Snapshot.SENTINEL_ROOT) {
                    continue;
                }

                Instance newImmediateDom = null;
                // The loop intersects the dominators of every already-processed entry in the
                // node's hard-reference list, and the first such entry seeds the result.
                for (int k = 0; k < node.getHardReferences().size(); k++) {
                    Instance referent = node.getHardReferences().get(k);

                    // Skip unprocessed parents (if it matters).
                    if (referent.getImmediateDominator() == null) {
                        continue;
                    }

                    if (newImmediateDom == null) {
                        newImmediateDom = referent;
                    } else {
                        // Move upwards in tree using a variant on the "two-finger algorithm".
                        Instance i1 = newImmediateDom;
                        Instance i2 = referent;
                        // The finger with the larger topological order climbs to its immediate
                        // dominator until both meet; for example, with orders 3 and 7 the side at
                        // 7 moves first, and the meeting point is the common dominator.
                        while (i1 != i2) {
                            if (i1.getTopologicalOrder() < i2.getTopologicalOrder()) {
                                i2 = i2.getImmediateDominator();
                            } else {
                                i1 = i1.getImmediateDominator();
                            }
                        }
                        newImmediateDom = i1;
                    }
                }
                // This is a reference comparison; if no entry had a dominator yet, null is stored,
                // and later passes treat that node as unprocessed.
                if (node.getImmediateDominator() != newImmediateDom) {
                    node.setImmediateDominator(newImmediateDom);
                    changed = true;
                }
            }
        }
    }

    public void computeRetainedSizes() {
        long start;

        start = System.currentTimeMillis();

        // Dominators must be settled before sizes are summed, because the summation walks the
        // dominator chain.
        computeDominators();

        System.out.println(">>->>-----------------计算computeDominators---------" + (System.currentTimeMillis() - start) + "ms");

        start = System.currentTimeMillis();

        // The retained size of each reachable instance is reset to zero.
        // Then for each instance we follow the dominator tree upwards, adding
        // the instance's own size to every dominator on the way.
        for (Instance instance : mSnapshot.getReachableInstances()) {
            instance.resetRetainedSize();
        }

        System.out.println(">>->>-----------------计算resetRetainedSize---------" + (System.currentTimeMillis() - start) + "ms");

        start = System.currentTimeMillis();

        // For example, with A under B under C under the sentinel, A's size is added to B and to C;
        // the sentinel itself never receives a size.
        for (Instance instance : mSnapshot.getReachableInstances()) {
            Instance dominator = instance.getImmediateDominator();
            while (dominator != Snapshot.SENTINEL_ROOT) {
                dominator.addRetainedSize(instance.getSize());
                dominator = dominator.getImmediateDominator();
            }
        }

        //8.0之后不需要计算.

        if (Build.VERSION.SDK_INT > 0 && Build.VERSION.SDK_INT <= 25) {
            ClassObj bitmapClass = mSnapshot.findClass("android.graphics.Bitmap");
            if (bitmapClass != null) {
                for (Instance instance : bitmapClass.getInstancesList()) {
                    ArrayInstance buffer = (ArrayInstance) HahaHelper.fieldValue(HahaHelper.classInstanceValues(instance), "mBuffer");
                    // Bitmaps whose mBuffer field yields no value are skipped.
                    if (buffer == null) {
                        continue;
                    }
                    long bufferSize = buffer.getRetainedSize();
                    instance.addRetainedSize(bufferSize);
                    Instance dominator = instance.getImmediateDominator();
                    while (dominator != Snapshot.SENTINEL_ROOT && dominator != null) {// 为null时，说明获取的夫对象为null,可以不管.
                        dominator.addRetainedSize(bufferSize);
                        dominator = dominator.getImmediateDominator();
                    }
                }
            }
        }

        System.out.println(">>->>-----------------计算computeSize---------" + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * Must run after computeRetainedSizes, because it sums the retained sizes of instances
     * directly under SENTINEL_ROOT into totalRetainSize; every instance with a dominator is also
     * registered on it through setDominated, including the sentinel.
     */
    public void resolveDominate() {
        // Put references into fields.
        long totalRetainedSize = 0;
        for (Instance instance : mSnapshot.getReachableInstances()) {
            Instance dominator = instance.getImmediateDominator();
            if (dominator != null) {
                dominator.setDominated(instance);
                if (dominator == Snapshot.SENTINEL_ROOT) {
                    mSnapshot.addTopDominator(instance);
                    totalRetainedSize += instance.getRetainedSize();
                }
            }
        }
        mSnapshot.totalRetainSize = totalRetainedSize;
    }
}
