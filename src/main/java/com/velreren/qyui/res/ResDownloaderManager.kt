/*
 * Coordinates resource requests: it serves hits from an in-memory map keyed by resource id, queues
 * callbacks for misses and keeps at most one ResDownloader per id in downloads. It also acts as
 * the IResCache its downloaders write into. When a downloader finishes, its callback is posted to
 * the main thread, where all queued callbacks for that id run and are cleared, and the downloader
 * is removed from downloads. A request for a newer version than a running download cancels that
 * download and replaces it.
 */
package com.velreren.qyui.res

import android.os.Handler
import android.os.Looper
import com.velreren.qyui.util.RequestCallBack
import com.velreren.qyui.util.WorkerHandler
import com.velreren.qyui.util.handler.HandlerFactory
import com.velreren.qyui.utils.LogUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 下载管理器
 */
class ResDownloaderManager<V> : IResCache<V>{

    /**
     * Maps each resource id to its running downloader; an entry is removed when that downloader
     * reports a result.
     */
    val downloads = ConcurrentHashMap<String, ResDownloader<V>>()

    /**
     * Holds the callbacks waiting for each id. They are cleared after each notification, so every
     * callback fires once.
     */
    private val downloaderCallBacks = ConcurrentHashMap<String, CopyOnWriteArrayList<RequestCallBack<V>>>()

    private fun createNewResDownloader(res: Res<V>): ResDownloader<V>{
        return ResDownloader(res, object : RequestCallBack<V> {
            override fun onResult(exception: Exception?, t: V?) {
                // Results reach callers on the main thread through uiHandler, while
                // downloads.remove runs on the worker thread.
                ResDownloaderManager.uiHandler.post(object : Runnable{
                    override fun run() {
                        onCallbacks(exception, t, res)
                    }

                })
                downloads.remove(res.id)
            }
        }, this)
    }

    private val cacheInternal = ConcurrentHashMap<String, Res<V>>()

    @Synchronized
    override fun getCache(res: Res<V>): Res<V>? {
        // Returns the entry whatever its version; request compares versions itself.
        return cacheInternal[res.id]
    }

    fun getCache(id:String): Res<V>? {
        return cacheInternal[id]
    }

    fun onCallbacks(exception: Exception?, t: V?, res: Res<V>){
        val callbacks = downloaderCallBacks[res.id]
        callbacks?.let {
            for (cb in it){
                cb.onResult(exception, t)
            }
        }
        // Clearing after the loop means a callback added later waits for the next result.
        callbacks?.clear()
    }

    @Synchronized
    override fun putCache(res: Res<V>, v: V?) : V? {
        v?.let {
            res.result = it
            val resCache = cacheInternal[res.id]
            // A value replaces the entry only if its version is strictly newer. Example: stored v3
            // and incoming v3 returns null and keeps the old entry. A null v always returns null.
            if(resCache == null || resCache.resVersion < res.resVersion){
                cacheInternal[res.id] = res
                return it
            }
        }
        return null
    }

    override fun removeCache(res: Res<V>) : V? {
        val remove: Res<V>? = cacheInternal.remove(res.id)
        return remove?.result
    }

    @Synchronized
    fun request(res: Res<V>, callBack: RequestCallBack<V>?) {
        val resCache = cacheInternal[res.id]
        callBack?.let {
            if(resCache != null){
                // On a hit, the caller is answered immediately on its own thread with the cached
                // value, even if that value is older than requested.
                it.onResult(null, resCache.result)
                LogUtils.log(TAG, "hint cache", resCache)
                onCallbacks(null, resCache.result, res)
            }else{
                var callbacks = downloaderCallBacks[res.id]
                if(callbacks == null){
                    callbacks = CopyOnWriteArrayList()
                    downloaderCallBacks[res.id] = callbacks
                }
                callbacks.add(it)
            }
        }

        // A download starts when there is no entry or the entry is older, even after answering
        // from the cache; that caller does not get the newer result.
        if(resCache == null || resCache.resVersion < res.resVersion) {
            val resDownloader = downloads[res.id]
            if (resDownloader != null) {
                //判断是否要取消下载
                //比较下载的版本， 如果超过当前的版本则取消下载
                if (res.resVersion > resDownloader.res.resVersion) {
                    // A download for an equal or higher version is left running.
                    resDownloader.cancel()
                    val newDownloader = createNewResDownloader(res)
                    downloads[res.id] = newDownloader
                    newDownloader.start()
                    LogUtils.log(TAG, "start download ", res)
                }
            } else {
                val newDownloader = createNewResDownloader(res)
                downloads[res.id] = newDownloader
                newDownloader.start()
                LogUtils.log(TAG, "start download ", res)
            }
        }
    }

    companion object {
        const val TAG = "Res_ResDownloaderManager"
        /**
         * The one worker handler that runs every ResDownloader.
         */
        var workerHandler: WorkerHandler? =HandlerFactory.create(TAG)
        var uiHandler: Handler = Handler(Looper.getMainLooper())
    }

}
