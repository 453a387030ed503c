/*
 * Maps a style set's inner alignment onto LinearLayout gravity after the base group render has
 * run. LEFT and RIGHT also centre the content vertically, while TOP and BOTTOM set only the
 * vertical edge. A null align, or any other value, leaves gravity unchanged.
 */
package com.velreren.qyui.style.render

import android.annotation.SuppressLint
import android.view.Gravity
import android.widget.LinearLayout
import com.velreren.qyui.style.css.Align
import com.velreren.qyui.style.unit.Aligning

@SuppressLint("RtlHardcoded")
open class LinearLayoutAlignRender<V: LinearLayout> : ViewGroupStyleSetRender<V>() {
    override fun renderInnerAlign(view: V, align: Align?) {
        super.renderInnerAlign(view, align)
        if (align != null) {
            // The check uses === identity, so the attribute must be the very same Aligning
            // instance.
            if (align!!.attribute === Aligning.CENTER) {
                view!!.gravity = Gravity.CENTER
            } else if (align!!.attribute === Aligning.LEFT) {
                view!!.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            } else if (align!!.attribute === Aligning.RIGHT) {
                view!!.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            } else if (align!!.attribute === Aligning.TOP) {
                view!!.gravity = Gravity.TOP
            } else if (align!!.attribute === Aligning.BOTTOM) {
                view!!.gravity = Gravity.BOTTOM
            }
        }
    }
}
