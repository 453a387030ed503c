/*
 * Keeps weak references to every ViewRender reported through onRender. Once refresh has registered
 * it as the theme's style change observer, it redraws the renders still alive when the style
 * provider changes.
 */
package com.velreren.qyui.style.render.manager

import android.content.Context
import com.velreren.qyui.style.render.theme.RenderThemeManager
import com.velreren.qyui.style.provider.StyleLookup
import java.lang.ref.WeakReference
import java.util.LinkedList

class StyleRenderManager(
    qyUi: RenderThemeManager,
    context: Context
) : ViewRenderManager(qyUi, context), DeleteAction {

    private val renderRefs = LinkedList<WeakReference<ViewRender<*>>>()

    private var refreshing = false

    override fun <V> onRender(key: V, viewRender: ViewRender<*>) {
        renderRefs.add(WeakReference(viewRender))
    }

    /**
     * The theme's current style provider changed: every live render draws its style again.
     */
    override fun onChange(t: StyleLookup) {
        // Iterating a copy keeps renders added during a redraw out of this pass; collected
        // references yield null and are skipped.
        for (ref in ArrayList(renderRefs)) {
            ref.get()?.redraw()
        }
    }

    fun refresh() {
        // refreshing is never reset, so the body runs at most once per manager.
        if (refreshing) return
        refreshing = true

        renderRefs.clear()

        // 对主题变化addObserver就行
        theme?.styleProviderManager?.run {
            registerStyleChangeObserver(this@StyleRenderManager)
        }

    }
}
