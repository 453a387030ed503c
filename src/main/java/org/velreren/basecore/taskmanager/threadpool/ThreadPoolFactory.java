/*
 * Returns a new GroupedThreadPool as the task executor on every call.
 */
package org.velreren.basecore.taskmanager.threadpool;

import org.velreren.basecore.taskmanager.iface.ITaskExecutor;

public class ThreadPoolFactory {
    public static ITaskExecutor createExecutor(int threadCount) {
        return new GroupedThreadPool();
    }
}
