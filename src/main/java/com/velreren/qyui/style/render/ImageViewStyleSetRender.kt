/*
 * Extends the generic view render for ImageViews. After the inherited layout step, it sets the
 * scale type and, for a QyUiImageView, the press alpha from the StyleSet in params. For a
 * SimpleDraweeView, it also has the background render clear rounding depending on whether a
 * background exists.
 */
package com.velreren.qyui.style.render

import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.view.QyUiImageView

open class ImageViewStyleSetRender<V : ImageView> : ViewStyleSetRender<V>() {
    private fun onRenderPressAlpha(view: V, styleSet: StyleSet) {
        if (view is QyUiImageView) {
            styleSet.pressAlpha?.let {
                // The attribute is converted with toFloat; other ImageView types ignore
                // pressAlpha.
                view.setPressAlpha(it.attribute.toFloat())
            }
        }
    }

    private fun setImageScaleType(view: V, styleSet: StyleSet) {
        styleSet.imageScaleType?.let {
            // Without an imageScaleType style, the scale type falls back to CENTER_CROP, so
            // restyling without one replaces any earlier type.
            view.scaleType = (it.attribute) as ImageView.ScaleType
        } ?: {
            view.scaleType = ImageView.ScaleType.CENTER_CROP
        }()
    }

    override fun renderBackgroundState(view: V, hasBackground: Boolean) {
        super.renderBackgroundState(view, hasBackground)
        if (view is SimpleDraweeView) {
            backgroundRender.clearRounding(view, hasBackground)
        }
    }

    override fun renderLayout(v: V, params: RenderParams) {
        super.renderLayout(v, params)
        setImageScaleType(v, params.styleSet)
        onRenderPressAlpha(v, params.styleSet)
    }
}
