/*
 * Extends the per-view render with two sub-records kept in the view's RenderRecorder: one under
 * the text tag for the inner text view and one under the icon tag for the icon. onRender runs the
 * base render, then the text render, then, when hasIconClass is set, the icon render. The icon
 * render uses the style set named after the main one plus "_icon". A sub-record is written only
 * when the CombineTextViewStyleSetRender reports success, and hasRendered consults the text
 * record.
 */
package com.velreren.qyui.style.render.manager

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.render.CombineTextViewStyleSetRender
import com.velreren.qyui.style.render.RenderParams
import com.velreren.qyui.style.render.RenderRecorder
import com.velreren.qyui.style.render.StyleInspector
import com.velreren.qyui.view.CombinedTextView

class CombineViewRender<V:CombinedTextView>(recoder: RenderRecorder) : ViewRender<V>(recoder){
    companion object {
        private const val textViewRenderTag = "T"
        private const val iconViewRenderTag = "I"
    }

    /**
     * Set from outside; while false, onRender never touches the icon.
     */
    var hasIconClass = false

    override fun onRender(v: V, params: RenderParams) {
        super.onRender(v, params)

        //RecoderText
        if(mViewRender is CombineTextViewStyleSetRender<*>) {
            if ((mViewRender as CombineTextViewStyleSetRender<V>).renderTextView(v, params)) {
                recoder.putRecord(textViewRenderTag, RenderRecorder().apply { recordStyleSet(params.getStyleSet()) })
            }
        }

        //RecoderIcon, 只有 CombinedTextView 设置了 ICON 属性，才进行渲染
        if (hasIconClass) {
            // Example: main style set "btn" looks up "btn_icon"; a missing one skips the icon
            // silently, while a null theme throws here.
            val iconStyleSet = mTheme!!.getStyleSet(params.getStyleSet().name + "_icon")
            iconStyleSet?.also {
                renderIcon(it, params.getParentWidth(), params.getParentHeight())
            }
        }
    }

    /**
     * 渲染ICON视图，视图本身不一定存在,
     *  @param iconStyleSet 样式
     *  @param parentWidth 父布局宽
     *  @param parentHeight 父布局高
     */
    fun renderIcon(iconStyleSet: StyleSet, parentWidth: Int, parentHeight: Int) {
        val iconRecoder = (recoder.getRecord(iconViewRenderTag)) as RenderRecorder?

        val combinedTextView: CombinedTextView? = mView

        // Icon View类型发生变化，必然执行渲染
        val isIconViewTypeChanged: Boolean = combinedTextView?.isIconViewTypeChanged() ?: false

        // 不存在渲染记录，或者已存在的渲染记录与目标样式集不相同，或者Icon View的类型发生了变化的，则执行渲染
        if (iconRecoder == null || !iconRecoder.isSameStyleSet(iconStyleSet) || isIconViewTypeChanged) {
            // The type-changed flag is cleared before rendering, so a failed icon render is not
            // forced again by that flag.
            combinedTextView?.setIconViewTypeChanged(false)
            if(mViewRender is CombineTextViewStyleSetRender<*>) {
                val params = RenderParams(iconStyleSet, parentWidth = parentWidth, parentHeight = parentHeight)
                // 渲染成功后才登记记录
                if ((mViewRender as CombineTextViewStyleSetRender<V>).renderIconView(mView!!, params)) {
                    // 注册Icon的渲染记录到StyleInspector
                    StyleInspector.setRecorder(mView!!, recoder)
                    // 注册渲记录到Recorder
                    recoder.putRecord(
                        iconViewRenderTag, RenderRecorder().apply {
                            recordStyleSet(iconStyleSet)
                        }
                    )
                }
            }
        }
    }

    fun renderIcon(params: RenderParams) {
        //RecoderIcon
        val iconRecoder: RenderRecorder? = (recoder.getRecord(iconViewRenderTag)) as RenderRecorder?
        if(iconRecoder == null || !iconRecoder.isSameStyleSet(params.getStyleSet())) {
            if(mViewRender is CombineTextViewStyleSetRender<*>) {
                if ((mViewRender as CombineTextViewStyleSetRender<V>).renderIconView(mView!!, params)) {
                    StyleInspector.setRecorder(mView!!, recoder)
                    recoder.putRecord(iconViewRenderTag, RenderRecorder().apply { recordStyleSet(params.getStyleSet()) })
                }
            }
        }
    }

    fun clearRecordIconTag() {
        // Dropping the record makes the next renderIcon call render even when the style set is
        // unchanged.
        recoder.removeRecord(iconViewRenderTag)
    }

    /**
     * True only when the base check passes and the view has a text view whose text record matches
     * styleSet. A view without a text view therefore always counts as not rendered.
     */
    override fun hasRendered(view: V, recoder: RenderRecorder, styleSet: StyleSet): Boolean {
        var sc =  super.hasRendered(view, recoder, styleSet)
        if(sc) {
            sc = false
            if(view.hasTextView()) {
                val record = recoder.getRecord(textViewRenderTag) as RenderRecorder?
                record?.also {
                    sc = it.isSameStyleSet(styleSet)
                }
            }
        }
        return sc
    }

}
