package com.velreren.qyui.style.render.manager

import android.view.View
import android.view.ViewGroup
import com.velreren.qyui.clinic.ClinicReporter
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.render.RenderParams
import com.velreren.qyui.style.render.RenderPolicy
import com.velreren.qyui.style.render.RenderRecorderTags
import com.velreren.qyui.style.render.StyleApplier
import com.velreren.qyui.style.render.StyleRenderRecord
import com.velreren.qyui.style.theme.Theme
import com.velreren.qyui.util.Logger2

/**
 * Holds one view, its theme and the applier; the record passed in stores which StyleSet was last
 * applied.
 */
open class ViewRender<V : View>(
        val recoder: StyleRenderRecord
) : KeyListener2<V> {

    var listener: StyleApplier<in V>? = null
    var view: V? = null
    var theme: Theme? = null

    override fun onKeyChanged(style: String) {
        // Both dimensions default to WRAP_CONTENT when a style is applied by key.
        applyStyle(style, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    open fun applyStyle(style: String, width: Int, height: Int) {
        val set = theme?.getStyle(style)
        // A missing style or theme is logged and reported but not thrown, so the view keeps its
        // previous appearance.
        if (set == null) {
            Logger2.error("ViewRender", style,
                    "'s StyleSet is null.", theme)
            ClinicReporter.reportException("ViewRender", ViewRenderException("cannot find $style theme: $theme"))
        } else {
            applyStyleSet(set, width, height)
        }
    }

    open fun applyStyleSet(styleSet: StyleSet, width: Int, height: Int) {
        render(RenderParams(styleSet, RenderPolicy.DEFAULT, width, height))
    }

    /** The params of the last render, drawn again by redraw. */
    private var lastParams: RenderParams? = null

    /** Draws the last rendered style again (after its styles changed). */
    fun redraw() {
        lastParams?.let { render(it) }
    }

    open fun render(params: RenderParams) {
        // view must be set before rendering; the managers set it when they create the render.
        val view = this.view!!
        lastParams = params
        // Skips reapplying a StyleSet identical to the one already recorded for this view.
        if (shouldSkip(view, recoder, params.styleSet)) {
            return
        }
        notifyListener(view, params)
        // Bound only after the listener succeeds, so a throwing applier leaves the record
        // unchanged.
        recoder.bind(params.styleSet)
        RenderRecorderTags.setRender(view, recoder)
    }

    open fun notifyListener(v: V, params: RenderParams) {
        // listener must be set; every manager path assigns one when it creates the render.
        listener!!.apply(v, params)
    }

    protected open fun shouldSkip(view: V, recoder: StyleRenderRecord, styleSet: StyleSet): Boolean {
        return recoder.isSameStyle(styleSet)
    }

    class ViewRenderException(s: String)
        : RuntimeException(s)

    companion object {

    }
}
