package com.velreren.qyui.style.render.manager

import android.content.Context
import com.velreren.qyui.style.render.theme.RenderThemeManager
import java.lang.ref.WeakReference
import java.util.LinkedList

class StyleRenderManager(
    qyUi: RenderThemeManager,
    context: Context
) : ViewRenderManager(qyUi, context) {

    /**
     * Weak references so a recorded renderer does not keep its views alive after they are gone.
     */
    private val renderRefs = LinkedList<WeakReference<ViewRender<*>>>()

    private var refreshing = false

    override fun <V> addRenderer(key: V, viewRender: ViewRender<*>) {
        renderRefs.add(WeakReference(viewRender))
    }

    fun refresh() {
        // Guards against reentry; the flag is never reset here, so refresh runs its body only once
        // per instance.
        if (refreshing) return
        refreshing = true

        // Drops all recorded renderers before re-observing the theme's style provider.
        renderRefs.clear()

        // 对主题变化addObserver就行
        theme?.styleProviderManager?.run {
            addObserver(this@StyleRenderManager)
        }

    }
}
