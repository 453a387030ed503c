/*
 * Styles a row that holds an icon and a text: the LinearLayout base sets the row's own alignment,
 * and two helper renders style the icon child and the text child. Each child is styled only while
 * it is visible. The text helper is switched to skip its base render. The icon helper re-resolves
 * the resize mode of an AutoResizeImageView after its layout is applied.
 */
package com.velreren.qyui.style.render

import android.widget.ImageView
import android.widget.TextView
import com.velreren.qyui.view.AutoResizeImageView
import com.velreren.qyui.view.CombinedTextView

class CombinedTextRender<V: CombinedTextView> : LinearLayoutAlignRender<V>() {
    private val imageRender = AutoResizeImageRender()
    private val textRender = TextViewStyleSetRender<TextView>()

    init {
        // Set once at construction, so the flag is already in place before the first renderText
        // call.
        textRender.setSkipBaseRender(true)
    }

    /**
     * 是否绘制了图片
     */
    fun renderIcon(iconTextView: V, params: RenderParams): Boolean {
        val scene = iconTextView!!.isIconVisible
        // The visibility flag is also the result, so the caller learns whether the icon was
        // styled; a hidden icon is not touched.
        if (scene) {
            imageRender.apply(iconTextView.iconView, params)
        }
        return scene
    }

    /**
     * 是否绘制了文字
     */
    fun renderText(view: V, params: RenderParams): Boolean {
        // Same rule as renderIcon: a hidden text child is skipped, and the method returns false.
        val scene = view!!.isTextVisible
        if (scene) {
            textRender!!.apply(view.textView, params)
        }
        return scene
    }

    internal class AutoResizeImageRender : ImageStyleRender<ImageView>() {
        override fun renderLayout(v: ImageView, params: RenderParams) {
            super.renderLayout(v, params)
            if (v is AutoResizeImageView) {
                val autoResizeImageView = v
                // A current mode of -1 is kept. Any other mode is replaced by one resolved from
                // the layout width and height that super.renderLayout has just set.
                if (autoResizeImageView.getShowDeed() != -1) {
                    val scaleType: Int = AutoResizeImageView.resolveResizeMode(
                        v,
                        v.getLayoutParams().width,
                        v.getLayoutParams().height
                    )
                    autoResizeImageView.setShowDeed(scaleType)
                }
            }
        }
    }
}
