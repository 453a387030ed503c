/*
 * Styles the two child views of a CombinedTextView, reusing its own LinearLayout rendering for the
 * container. The icon goes through a private image render and the text through a private text
 * render. Each public method touches its child only when the combined view reports that part
 * visible, and returns whether it rendered.
 */
package com.velreren.qyui.style.render

import android.widget.ImageView
import android.widget.TextView
import com.velreren.qyui.view.AutoResizeImageView
import com.velreren.qyui.view.CombinedTextView

class CombineTextViewStyleSetRender<V : CombinedTextView>: LinearLayoutStyleSetRender<V>() {
    /**
     * Image render whose layout step, after the inherited layout, recomputes showDeed for an
     * AutoResizeImageView from its layout params width and height; a showDeed of -1 is left as it
     * is.
     */
    private val mImageViewRender = object : ImageViewStyleSetRender<ImageView>() {
        override fun renderLayout(v: ImageView, params: RenderParams) {
            super.renderLayout(v, params)
            if(v is AutoResizeImageView) {
                if(v.showDeed != -1) {
                    v.showDeed = AutoResizeImageView.resolveResizeMode(v, v.layoutParams.width, v.layoutParams.height)
                }
            }
        }
    }
    /**
     * The text render is configured once with setSkipBaseRender(true), so every call made through
     * renderTextView runs with that setting.
     */
    private val mTextViewRender = TextViewStyleSetRender<TextView>().apply {
        setSkipBaseRender(true)
    }

    /**
     * Returns false without touching the icon view when isIconVisible is false.
     */
    fun renderIconView(iconTextView: V, params: RenderParams): Boolean {
        if (iconTextView.isIconVisible) {
            val iconView = iconTextView.iconView
            mImageViewRender.apply(iconView, params)

            // An AutoResizeImageView is asked to lay out again after styling, so its new layout
            // params and showDeed are measured.
            if (iconView is AutoResizeImageView) {
                iconView.requestLayout()
            }
            return true
        }
        return false
    }

    fun renderTextView(view: V, params: RenderParams): Boolean {
        if (view.isTextVisible) {
            val textView = view.textView
            mTextViewRender.apply(textView, params)
            return true
        }
        return false
    }
}
