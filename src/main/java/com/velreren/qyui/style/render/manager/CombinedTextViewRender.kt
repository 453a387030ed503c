package com.velreren.qyui.style.render.manager

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.render.CombinedTextRender
import com.velreren.qyui.style.render.RenderParams
import com.velreren.qyui.style.render.StyleApplier
import com.velreren.qyui.style.render.StyleRenderRecord
import com.velreren.qyui.view.CombinedTextView

internal class CombinedTextViewRender<V : CombinedTextView>(recoder: StyleRenderRecord) : ViewRender<V>(recoder) {

    override fun notifyListener(v: V, params: RenderParams) {
        super.notifyListener(v, params)
        // The text pass runs only when the listener is a CombinedTextRender; other listener types
        // get only the base notification.
        listener?.run {
            if (this is CombinedTextRender<*>) {
                if ((this as CombinedTextRender<CombinedTextView>).renderText(v, params)) {
                    val bindRecord = StyleRenderRecord()
                    val style = params.styleSet
                    bindRecord.bind(style)
                    recoder.putTag(TAG_MAIN, bindRecord)
                }
            }
        }

        // The icon style is found by name suffix: a style set named title looks up title_icon, and
        // without such a theme style no icon pass runs.
        hasIconStyle = theme?.getStyle("${params.styleSet.name}_icon") != null
        if (hasIconStyle) {
            theme!!.getStyle("${params.styleSet.name}_icon")?.run {
                applyIconStyle(this, params.width, params.height)
            }
        }
    }

    private var hasIconStyle = false

    fun applyIconStyle(iconStyleSet: StyleSet, width: Int, height: Int) {
        val params = RenderParams(iconStyleSet, width = width, height = height)

        fun onRenderSuccess(renderListener: StyleApplier<in V>?) {
            renderListener?.run {
                if (this is CombinedTextRender<*>) {
                    if ((this as CombinedTextRender<in V>).renderIcon(view!!, params)) {
                        recoder.putTag(TAG_ICON, StyleRenderRecord().apply { bind(iconStyleSet) })
                    }
                }
            }
        }
        val bindIconStorage = recoder.getTag(TAG_ICON) as StyleRenderRecord?
        val renderListener = listener
        if (null == bindIconStorage || !bindIconStorage.isSameStyle(iconStyleSet)) {
            onRenderSuccess(renderListener)
        }
    }

    override fun shouldSkip(view: V, recoder: StyleRenderRecord, styleSet: StyleSet): Boolean {
        return super.shouldSkip(view, recoder, styleSet)
                && view.isTextVisible
                && (recoder.getTag(TAG_MAIN) as StyleRenderRecord?)?.isSameStyle(styleSet) == true
    }

    companion object {
        private const val TAG_ICON = "I"
        private const val TAG_MAIN = "T"
    }
}
