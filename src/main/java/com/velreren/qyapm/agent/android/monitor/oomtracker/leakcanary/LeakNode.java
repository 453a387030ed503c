package com.velreren.qyapm.agent.android.monitor.oomtracker.leakcanary;

import com.velreren.qyapm.agent.android.monitor.oomtracker.parser.Instance;

/**
 * One step of a path from a GC root: the instance, the step before it (null at the root) and the
 * reference that leads from that step to this instance.
 */
public final class LeakNode {

    public final Instance instance;
    public final LeakNode parent;
    /** The field (or array index) of the parent that holds the instance; null at the root. */
    public final String referenceName;

    LeakNode(Instance instance, LeakNode parent, String referenceName) {
        this.instance = instance;
        this.parent = parent;
        this.referenceName = referenceName;
    }
}
