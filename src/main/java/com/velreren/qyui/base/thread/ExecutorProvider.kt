/*
 * Global entry for named executors; create delegates to a factory that defaults to
 * HandlerExecutor.
 */
package com.velreren.qyui.base.thread

import com.velreren.qyui.base.Executor2

object ExecutorProvider {
    private var factory: ExecutorFactory = object : ExecutorFactory {}

    fun create(name: String): Executor2 {
        return factory.createExecutor(name)
    }
}
