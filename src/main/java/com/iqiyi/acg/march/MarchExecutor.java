/*
 * Lifecycle contract for whatever hosts the ExecutorService running March work.
 */
package com.iqiyi.acg.march;

import java.util.concurrent.ExecutorService;

public interface MarchExecutor {
    void onStart();

    boolean isRunning();

    void onTerminate();

    ExecutorService getExecutorService();
}
