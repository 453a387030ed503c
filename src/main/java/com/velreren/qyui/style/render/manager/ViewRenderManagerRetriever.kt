/*
 * Hands out one render manager per LifecycleOwner context; every other context shares a single
 * lazily built DefaultViewRenderManager on the application context. Managers are kept in a list
 * with the newest first. For each new owner, this retriever is added as a lifecycle observer on
 * the main thread. On ON_DESTROY, the owner's managers are refreshed and dropped. Errors in
 * observer setup and teardown are rethrown only when debug is enabled.
 */
package com.velreren.qyui.style.render.manager

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.velreren.qyui.config.AppConfig
import com.velreren.qyui.style.render.theme.RenderThemeManager
import java.util.LinkedList

class ViewRenderManagerRetriever(
        private val mQyUi: RenderThemeManager,
        factory: RenderFactory?
) : GenericLifecycleObserver {

    /**
     * Owner and manager pairs, newest first; getRenderManagerFor adds a pair only after finding
     * none for that owner.
     */
    private val lifecycleEntries = LinkedList<Pair<LifecycleOwner, StyleRenderManager>>()
    private val mApplicationViewRenderManager: Lazy<DefaultViewRenderManager> = lazy {
        DefaultViewRenderManager(mQyUi, AppConfig.getContext())
    }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Falls back to a factory that builds a plain StyleRenderManager and ignores the lifecycle
     * owner.
     */
    private val factory: RenderFactory = factory ?: defaultFactory

    fun getRenderManager(context: Context): ViewRenderManager {
        if (context is LifecycleOwner) {
            return getRenderManagerFor(context, context)
        } else {
            return mApplicationViewRenderManager.value
        }
    }

    /**
     * 根据context获取对应的RenderManager
     * 过程中统一监听activity的onDestroy方法
     * 以此销毁无用的StyleRenderManager
     */
    fun getRenderManagerFor(lifecycleOwner: LifecycleOwner, context: Context): ViewRenderManager {
        if (lifecycleEntries.size > 0) {
            val first = lifecycleEntries.first
            if (lifecycleOwner == first.first) {
                return first.second
            }
            for (item in lifecycleEntries) {
                if (item.first == lifecycleOwner) {
                    return item.second
                }
            }
        }
        val manager = factory.create(mQyUi, lifecycleOwner, context)
        val entry = Pair<LifecycleOwner, StyleRenderManager>(lifecycleOwner, manager)
        lifecycleEntries.addFirst(entry)
        try {
            // Observer registration is posted to the main thread; removing before adding leaves
            // one registration even if this runs again for the same owner.
            handler.post {
                try {
                    lifecycleOwner.getLifecycle().removeObserver(this@ViewRenderManagerRetriever)
                    lifecycleOwner.getLifecycle().addObserver(this@ViewRenderManagerRetriever)
                }catch (e: Exception){
                    if (AppConfig.isDebugEnabled()){
                        throw e
                    }
                }
            }
        }catch (e: Exception){
            if (AppConfig.isDebugEnabled()){
                throw e
            }
        }
        // Returned at once, before the posted observer registration has run.
        return manager
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (Lifecycle.Event.ON_DESTROY === event) {
            try {
                // Iterates a copy so entries can be removed from lifecycleEntries inside the loop
                // without a ConcurrentModificationException.
                val entries = LinkedList(lifecycleEntries)
                for (item in entries) {
                    if (item.first == source) {
                        // Each manager of the destroyed owner is refreshed before its pair is
                        // dropped.
                        item.second.refresh()
                        lifecycleEntries.remove(item)
                    }
                }
            }catch (e: Exception){
                if (AppConfig.isDebugEnabled()){
                    throw e
                }
            }
        }
    }

    companion object {
        private val defaultFactory = object : RenderFactory {
            override fun create(qyUi: RenderThemeManager, lifecycleOwner: LifecycleOwner, context: Context): StyleRenderManager =
                    StyleRenderManager(qyUi, context)
        }
    }

}
