/*
 * Holds one memory-leak report: the process name, the xleak `Monitor.Type` that raised it, the
 * leak text and a `MemoryInfo` snapshot. All four fields are set only by the constructor and are
 * read through getters, with no setters.
 */
package com.velreren.qyapm.agent.android.model;

import xleak.lib.common.MemoryInfo;
import xleak.lib.monitor.Monitor;

public class MemoryLeakInfoModel extends BasePlugModel{
    private String processName = null;
    private String memoryLeakInfo = null;
    private Monitor.Type monitorType = null;
    private MemoryInfo memoryInfo = null;

    /**
     * The argument order (process, type, text, memory info) differs from the field order, so
     * callers must pass the type second and the leak text third.
     */
    public MemoryLeakInfoModel(String processName, Monitor.Type monitorType, String memoryLeakInfo, MemoryInfo memoryInfo) {
        this.processName = processName;
        this.memoryLeakInfo = memoryLeakInfo;
        this.monitorType = monitorType;
        this.memoryInfo = memoryInfo;
    }

    public String getMemoryLeakInfo() {
        return memoryLeakInfo;
    }

    public Monitor.Type getMonitorType() {
        return monitorType;
    }

    public String getProcessName() {
        return processName;
    }

    public MemoryInfo getMemoryInfo() {
        return memoryInfo;
    }
}
