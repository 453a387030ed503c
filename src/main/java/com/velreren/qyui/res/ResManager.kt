/*
 * Keeps resources keyed by id in concurrent maps; getRes reads resMap and returns null for an
 * unknown id. The companion's background executor and main-thread Handler are created once and
 * shared by every ResManager instance.
 */
package com.velreren.qyui.res

import android.os.Handler
import android.os.Looper
import com.velreren.qyui.base.thread.ExecutorProvider
import java.util.concurrent.ConcurrentHashMap

class ResManager<V> : ResSource<V> {
    private val resList = ConcurrentHashMap<String, Res<V>>()
    private val resPendingList = ConcurrentHashMap<String, Res<V>>()

    private val resMap: ConcurrentHashMap<String, Res<V>>

    init {
        resMap = ConcurrentHashMap<String, Res<V>>()
    }

    fun getRes(id: String): Res<V>? {
        return resMap.get(id)
    }

    companion object {
        private val resExecutor = ExecutorProvider.create("Res_ResDownloaderManager")
        private val mainHandler = Handler(Looper.getMainLooper())

    }
}
