package com.velreren.qyui.style.render

import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.view.QyUiImageView

open class ImageViewStyleSetRender<V : ImageView> : ViewStyleSetRender<V>() {
    private fun onRenderPressAlpha(view: V, styleSet: StyleSet) {
        if (view is QyUiImageView) {
            styleSet.pressAlpha?.let {
                // Press alpha only applies to QyUiImageView; other image views ignore it.
                view.setPressAlpha(it.attribute.toFloat())
            }
        }
    }

    private fun setImageScaleType(view: V, styleSet: StyleSet) {
        styleSet.imageScaleType?.let {
            view.scaleType = (it.attribute) as ImageView.ScaleType
        } ?: {
            view.scaleType = ImageView.ScaleType.CENTER_CROP
        }()
    }

    override fun onPreRenderBackground(view: V, hasBackground: Boolean) {
        super.onPreRenderBackground(view, hasBackground)
        // Only drawee views get the drawable pre-render step.
        if (view is SimpleDraweeView) {
            drawableRender.onPreRender(view, hasBackground)
        }
    }

    override fun onRenderStyleSet(v: V, params: RenderParams) {
        super.onRenderStyleSet(v, params)
        setImageScaleType(v, params.styleSet)
        onRenderPressAlpha(v, params.styleSet)
    }
}
