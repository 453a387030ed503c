/*
 * Base factory for executors; createMiscExecutor returns null unless a subclass overrides it to
 * supply one.
 */
package org.velreren.android.pingback.executor;

import android.support.annotation.Nullable;

import java.util.concurrent.Executor;

/**
 * 线程池工厂类
 */
public abstract class PingbackExecutorFactory {

    /**
     * 创建杂项工作线程池
     */
    @Nullable
    public Executor createMiscExecutor() {
        return null;
    }
}
