/*
 * Creates named executors; by default each call starts a new HandlerExecutor thread.
 */
package com.velreren.qyui.base.thread

import com.velreren.qyui.base.Executor2

interface ExecutorFactory {
    fun createExecutor(name: String): Executor2 {
        return HandlerExecutor(name)
    }
}
