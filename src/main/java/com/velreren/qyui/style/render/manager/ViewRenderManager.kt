/*
 * Builds, for each view, one render that ties the view to this manager's theme and to a style
 * listener taken from a cache shared by every manager. Every render method reads the view's
 * StyleRenderRecord and returns the render already kept there. If there is none, it creates one,
 * lets the subclass adjust it through onRender, and attaches a listener. The manager registers
 * itself with the theme's style provider manager at construction, so style changes reach it
 * through onChange.
 */
package com.velreren.qyui.style.render.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velreren.qyui.base.Observer
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.style.render.RenderRecorderTags
import com.velreren.qyui.style.render.StyleApplier
import com.velreren.qyui.style.render.StyleRenderRecord
import com.velreren.qyui.style.render.theme.RenderThemeManager
import com.velreren.qyui.view.CombinedTextView

abstract class ViewRenderManager(
        qyUi: RenderThemeManager,
        context: Context
) : Observer<StyleLookup> {

    // 当前的theme
    val theme = qyUi.theme

    init {
        Handler(Looper.getMainLooper())
        // With no theme or no style provider manager, nothing is registered and onChange gets no
        // calls from this registration.
        theme?.styleProviderManager?.registerStyleChangeObserver(this)
    }

    /**
     * Initialized after the init block; every instance points at the single companion
     * RenderManager.
     */
    private val cache: RenderManager = defaultCache

    protected val defaultCache: RenderManager
        get() = sharedCache

    /**
     * Called by createRender and createCombinedRender after theme and view are set on the render
     * and before the caller attaches the listener.
     */
    protected abstract fun <V> onRender(o: V, viewRender: ViewRender<*>)

    /**
     * A change of the current style provider: the styles have taken it already; managers that
     * keep their renders draw them again.
     */
    override fun onChange(t: StyleLookup) {
    }

    /**
     * Uses the record that RenderRecorderTags keeps for the view, or a fresh record when there is
     * none.
     */
    private fun <V : View> getRecorder(view: V): StyleRenderRecord {
        return RenderRecorderTags.getRender(view) ?: StyleRenderRecord()
    }

    fun <V : View> renderView(v: V): KeyListener2<*> {
        return renderViewWithListener(v, null)
    }

    /**
     * A render already held in the record is returned unchanged, even if c differs from its
     * listener. c only takes effect when the render is first created; when c is null, the cache's
     * generic view listener is used instead.
     */
    fun <V : View> renderViewWithListener(v: V, c: StyleApplier<V>?): KeyListener2<*> {
        val g = getRecorder(v)
        var render = g.viewRender
        if (render == null) {
            render = createRender(v, g)
            if (c == null) render.listener = cache.getViewRender(v) else render.listener = c
            g.viewRender = render
        }
        return render
    }

    /**
     * Same lookup as renderView, but a new render gets the cache's image listener and no
     * caller-supplied listener is possible.
     */
    fun renderImageView(v: ImageView): KeyListener2<*> {
        val g = getRecorder(v)
        var render = g.viewRender
        if (render == null) {
            render = createRender(v, g)
            render.listener = cache.getImageRender(v)
        }
        return render
    }

    fun renderLinearLayout(v: LinearLayout): KeyListener2<*> {
        val g = getRecorder(v)
        var render = g.viewRender
        if (render == null) {
            render = createRender(v, g)
            render.listener = cache.getLinearRender(v)
        }
        return render
    }

    fun renderTextView(v: TextView): KeyListener2<*> {
        val g = getRecorder(v)
        var render = g.viewRender
        if (render == null) {
            render = createRender(v, g)
            render.listener = cache.getTextRender(v)
        }
        return render
    }

    /**
     * Builds a CombinedTextViewRender rather than a plain ViewRender and attaches the cache's
     * combined text listener.
     */
    fun renderCombinedTextView(v: CombinedTextView): KeyListener2<*> {
        val g = getRecorder(v)
        var render = g.viewRender
        if (render == null) {
            render = createCombinedRender(v, g)
            render.listener = cache.getCombinedTextRender(v)
        }
        return render
    }

    /**
     * The render is stored in the record before onRender runs, so a lookup of the record during
     * onRender already finds it.
     */
    private fun <V : View> createRender(view: V, g: StyleRenderRecord): ViewRender<V> {
        val render = ViewRender<V>(g)
        g.viewRender = render
        render.theme = theme
        render.view = view
        onRender(view, render)
        return render
    }

    private fun createCombinedRender(view: CombinedTextView, g: StyleRenderRecord): CombinedTextViewRender<CombinedTextView> {
        val render = CombinedTextViewRender<CombinedTextView>(g)
        render.theme = theme
        render.view = view
        g.viewRender = render
        onRender(view, render)
        return render
    }

    companion object {

        private val sharedCache: RenderManager = RenderManager()
    }
}
