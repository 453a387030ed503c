/*
 * Walks a leak node's parent chain from the leaking object up to the root, describing each step,
 * then reverses the list so the trace reads from the root down.
 */
package com.velreren.qyapm.agent.android.monitor.oomtracker.leakcanary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns a found path into its {@link LeakTrace}: the root as "GC ROOT", then each reference.
 */
public final class HeapAnalyzer {

    private final ExcludedRefs excludedRefs;

    public HeapAnalyzer(ExcludedRefs excludedRefs) {
        this.excludedRefs = excludedRefs;
    }

    public LeakTrace buildLeakTrace(LeakNode leakingNode) {
        List<String> elements = new ArrayList<String>();
        for (LeakNode node = leakingNode; node != null; node = node.parent) {
            String type = HahaHelper.describe(node.instance);
            if (node.parent == null) {
                elements.add("GC ROOT " + type);
            } else {
                elements.add("references " + HahaHelper.owner(node.parent.instance) + "."
                        + node.referenceName + " (" + type + ")");
            }
        }
        // Reversal puts the root first: a chain of leak, holder, root gives the "GC ROOT" line and
        // then two "references" lines.
        Collections.reverse(elements);
        return new LeakTrace(elements);
    }
}
