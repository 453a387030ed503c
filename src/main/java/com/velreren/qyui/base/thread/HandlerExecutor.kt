/*
 * Runs posted tasks one at a time, in posting order, on a dedicated HandlerThread started at
 * construction.
 */
package com.velreren.qyui.base.thread

import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import com.velreren.qyui.base.Executor2

class HandlerExecutor @JvmOverloads constructor(name: String?, callback: Handler.Callback? = null, priority: Int = Process.THREAD_PRIORITY_DEFAULT) : Executor2 {
    private val thread: HandlerThread = HandlerThread(name, priority)
    private val handler: Handler

    override fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    companion object {}

    /**
     * The thread has no looper until it is started, so start must come before the Handler is
     * built.
     */
    init {
        thread.start()
        handler = Handler(thread.looper, callback)
    }
}
