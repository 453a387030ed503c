/*
 * Extends the view style render for ImageViews. After the base layout pass it sets the scale type,
 * then sets a press alpha on QyUiImageView. When the pressed state changes, it also asks the
 * background render to clear rounding on a SimpleDraweeView.
 */
package com.velreren.qyui.style.render

import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.view.QyUiImageView

open class ImageStyleRender<V: ImageView> : ViewStyleSetRender<V>() {
    private fun applyScaleType(view: V, styleSet: StyleSet) {
        val imageScaleType = styleSet.imageScaleType
        if (imageScaleType != null) {
            view!!.scaleType = imageScaleType.attribute
        } else {
            // CENTER_CROP is used when the style set gives no scale type.
            view!!.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    override fun renderLayout(v: V, params: RenderParams) {
        super.renderLayout(v, params)
        applyScaleType(v, params.styleSet)
        renderBackground2(v, params.styleSet)
    }

    private fun renderBackground2(view: V, styleSet: StyleSet) {
        if (view is QyUiImageView) {
            val pressAlpha = styleSet.pressAlpha
            if (pressAlpha != null) {
                // Only QyUiImageView gets the alpha. The attribute is cast to Float, so any other
                // attribute type throws ClassCastException.
                view.setPressAlpha(pressAlpha.attribute as Float)
            }
        }
    }

    override fun renderBackgroundState(view: V, pressed: Boolean) {
        super.renderBackgroundState(view, pressed)
        if (view is SimpleDraweeView) {
            backgroundRender.clearRounding(view as SimpleDraweeView, pressed)
        }
    }
}
