/*
 * Builds monitors preloaded with thread-name keys grouped under category labels. Each createWith
 * method adds one group to the monitor it is given and returns that same instance, so the calls
 * can be chained. createWithCommonThreadKey nests them so that system keys are added first, then
 * open-source, base-library and component keys.
 */
package org.velreren.basecore.thread;

public class ThreadMonitorFactory {

    /**
     * A base monitor with nothing registered, used as the innermost link of the common-key chain.
     */
    public static IThreadMonitor create() {
        return new DefaultThreadMonitor();
    }

    public static IThreadMonitor createWithCommonThreadKey() {
        return createWithComponentThread(
                        createWithIqiyiThread(
                                        createWithOpenSourceThread(
                                            createWithSystemThread(create())
                                        )
                        )
        );
    }

    public static IThreadMonitor createWithComponentThread(IThreadMonitor threadMonitor) {
        // A null argument yields a fresh default monitor with none of this group's keys added.
        if (threadMonitor == null) {
            return create();
        }
        for (String threadKey : CommonThreadKey.getComponentThreadList()) {
            threadMonitor.add(threadKey, "ComponentThread");
        }
        return threadMonitor;
    }

    public static IThreadMonitor createWithIqiyiThread(IThreadMonitor threadMonitor) {
        if (threadMonitor == null) {
            return create();
        }
        for (String threadKey : CommonThreadKey.getBaseLibThreadList()) {
            threadMonitor.add(threadKey, "BaseLib");
        }
        // Two keys share the TaskManager category.
        threadMonitor.add("TM_", "TaskManager");
        threadMonitor.add("TM#", "TaskManager");
        threadMonitor.add("Binder_", "Binder");
        // Registered through the one-argument add, so no category label is passed.
        threadMonitor.add("FileDownload");
        return threadMonitor;
    }

    public static IThreadMonitor createWithOpenSourceThread(IThreadMonitor threadMonitor) {
        if (threadMonitor == null) {
            return create();
        }
        for (String threadKey : CommonThreadKey.getOpenSourceThreadList()) {
            threadMonitor.add(threadKey, "OpenSource");
        }
        return threadMonitor;
    }

    public static IThreadMonitor createWithSystemThread(IThreadMonitor threadMonitor) {
        if (threadMonitor == null) {
            return create();
        }
        for (String threadKey : CommonThreadKey.getSystemThreadList()) {
            threadMonitor.add(threadKey, "SystemThread");
        }
        return threadMonitor;
    }

}
