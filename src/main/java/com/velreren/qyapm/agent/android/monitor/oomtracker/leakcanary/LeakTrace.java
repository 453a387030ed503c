package com.velreren.qyapm.agent.android.monitor.oomtracker.leakcanary;

import java.util.Collections;
import java.util.List;

/**
 * A path from a GC root to a retained instance, one line a step, the root first.
 */
public final class LeakTrace {

    public final List<String> elements;

    LeakTrace(List<String> elements) {
        this.elements = Collections.unmodifiableList(elements);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < elements.size(); i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append("* ").append(elements.get(i));
        }
        return sb.toString();
    }
}
