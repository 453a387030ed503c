package com.velreren.qyui.style.render

import android.widget.ImageView
import android.widget.TextView
import com.velreren.qyui.view.AutoResizeImageView
import com.velreren.qyui.view.CombinedTextView

class CombineTextViewStyleSetRender<V : CombinedTextView>: LinearLayoutStyleSetRender<V>() {
    private val mImageViewRender = object : ImageViewStyleSetRender<ImageView>() {
        override fun onRenderStyleSet(v: ImageView, params: RenderParams) {
            super.onRenderStyleSet(v, params)
            if(v is AutoResizeImageView) {
                // A showDeed of -1 is left untouched; any other value is recomputed from the
                // layout params just set by the base render.
                if(v.showDeed != -1) {
                    v.showDeed = AutoResizeImageView.computeShowDeed(v, v.layoutParams.width, v.layoutParams.height)
                }
            }
        }
    }
    private val mTextViewRender = TextViewStyleSetRender<TextView>().apply {
        // The text child only gets text styles; box styles belong to the combined view itself.
        setRenderTextStyleSetOnly(true)
    }

    /**
     * Returns whether an icon view exists and was rendered.
     */
    fun renderIconView(iconTextView: V, params: RenderParams): Boolean {
        if (iconTextView.hasIconView()) {
            val iconView = iconTextView.iconView
            mImageViewRender.render(iconView, params)

            // Resize after styling so the new size and scale type take effect.
            if (iconView is AutoResizeImageView) {
                iconView.resize()
            }
            return true
        }
        return false
    }

    /**
     * Returns whether a text view exists and was rendered.
     */
    fun renderTextView(view: V, params: RenderParams): Boolean {
        if (view.hasTextView()) {
            val textView = view.textView
            mTextViewRender.render(textView, params)
            return true
        }
        return false
    }
}
