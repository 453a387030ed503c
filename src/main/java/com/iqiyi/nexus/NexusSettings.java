package com.iqiyi.nexus;

/**
 * Settings shared by the nexus connections.
 */
public final class NexusSettings {

    /** Messages a packet collector keeps before it drops the oldest. */
    private static final int collectorQueueSize = 5000;

    private NexusSettings() {
    }

    public static int getCollectorQueueSize() {
        return collectorQueueSize;
    }
}
