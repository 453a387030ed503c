/*
 * Package-private carrier for one memory-leak report inside the monitor package: the process name,
 * the xleak monitor type, the leak text and a `MemoryInfo` snapshot. The fields are set only by
 * the constructor.
 */
package com.velreren.qyapm.agent.android.monitor;

import xleak.lib.common.MemoryInfo;
import xleak.lib.monitor.Monitor;

public class MemoryLeakInfo {
    private String processName = null;
    private String leakInfo = null;
    private Monitor.Type monitorType = null;
    private MemoryInfo memoryInfo = null;

    /**
     * Only code in this package can create instances. The type comes before the leak text in the
     * arguments.
     */
    MemoryLeakInfo(String processName, Monitor.Type monitorType ,String leakInfo, MemoryInfo memoryInfo){
        this.processName = processName;
        this.leakInfo = leakInfo;
        this.monitorType = monitorType;
        this.memoryInfo = memoryInfo;
    }

    /**
     * The getter name differs from the field `leakInfo` it returns.
     */
    public String getMemoryLeakInfo() {
        return leakInfo;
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
