/*
 * Maps a CSS inner alignment onto a LinearLayout's gravity, after the parent render's ViewGroup
 * handling.
 */
package com.velreren.qyui.style.render

import android.view.Gravity
import android.widget.LinearLayout
import com.velreren.qyui.style.css.Align
import com.velreren.qyui.style.unit.Aligning

open class LinearLayoutStyleSetRender<V : LinearLayout> : ViewGroupStyleSetRender<V>() {
    override fun renderInnerAlign(view: V, cssInnerAlign: Align?) {
        super.renderInnerAlign(view, cssInnerAlign)

        // A null alignment leaves gravity untouched. LEFT and RIGHT also center vertically, CENTER
        // centers both axes, and TOP and BOTTOM set only one edge. Any other Aligning value
        // matches no branch and keeps the current gravity.
        cssInnerAlign?.run {
            when (attribute) {
                Aligning.CENTER -> {
                    view.gravity = Gravity.CENTER
                }
                Aligning.LEFT -> {
                    view.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                }
                Aligning.RIGHT -> {
                    view.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                }
                Aligning.TOP -> {
                    view.gravity = Gravity.TOP
                }
                Aligning.BOTTOM -> {
                    view.gravity = Gravity.BOTTOM
                }
            }
        }
    }
}
