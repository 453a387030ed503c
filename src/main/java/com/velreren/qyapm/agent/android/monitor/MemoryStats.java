package com.velreren.qyapm.agent.android.monitor;

/** One memory sample of a process: the figure's name, its value and when (s since start) it was taken. */
public class MemoryStats {
    private final String processName;
    private final String name;
    private final long value;
    private final long timePoint;

    public MemoryStats(String processName, String name, long value, long timePoint) {
        this.processName = processName;
        this.name = name;
        this.value = value;
        this.timePoint = timePoint;
    }

    public String getProcessName() {
        return processName;
    }

    public String getName() {
        return name;
    }

    public long getValue() {
        return value;
    }

    public long getTimePoint() {
        return timePoint;
    }
}
