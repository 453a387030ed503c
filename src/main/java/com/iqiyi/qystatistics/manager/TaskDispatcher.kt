/*
 * Runs background work on two lazily started single-thread handlers and on one executor, which is
 * a custom one if set or else a fixed pool of three threads. Posting to a handler first removes
 * any queued instance of the same Runnable, so repeated posts of one task collapse to one pending
 * run.
 */
package com.iqiyi.qystatistics.manager

import android.os.Handler
import android.os.HandlerThread
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object TaskDispatcher {

    private var customExecutor: Executor? = null

    private val handler = lazy<Handler> {
        val handlerThread = HandlerThread("QYS_TASK")
        handlerThread.start()
        Handler(handlerThread.looper)
    }

    private val activityHandler = lazy<Handler> {
        val activityHandlerThread = HandlerThread("QYS_ACT_TASK")
        activityHandlerThread.start()
        Handler(activityHandlerThread.looper)
    }

    /**
     * The executor is chosen on the first execute2 call. The pool is used when getCustomExecutor
     * returns null.
     */
    private val executorHolder = lazy<Executor> {
        getCustomExecutor() ?: Executors.newFixedThreadPool(3)
    }

    fun getCustomExecutor(): Executor? = customExecutor

    fun postToHandler(task: Runnable) {
        handler.value.removeCallbacks(task)
        handler.value.post(task)
    }

    fun postToActivityHandler(task: Runnable) {
        activityHandler.value.removeCallbacks(task)
        activityHandler.value.post(task)
    }

    fun execute2(task: Runnable) {
        executorHolder.value.execute(task)
    }
}
