/*
 * Builds a two-color linear gradient for a TextView and sets it as the text paint's shader. The
 * runnable first measures the view, then maps the gradient angle to start and end points within
 * the text's box.
 */
package com.velreren.qyui.style.render

import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.widget.TextView
import com.velreren.qyui.style.css.TextGradient

internal class TextGradientRunnable(private val textGradient: TextGradient?, private val view: TextView) : Runnable {
    override fun run() {
        if (textGradient != null) {
            // Unspecified specs let the view report the full natural width of its text rather than
            // a width limited by its parent.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(widthSpec, heightSpec)
            val measuredWidth = view.measuredWidth
            val fontMetricsInt = view.paint.fontMetricsInt
            // The height is one line of text from ascent to descent, not the view's measured
            // height. Multi-line text therefore gets the full gradient over its first line's
            // height only.
            val measuredHeight = fontMetricsInt.descent - fontMetricsInt.ascent
            var x1 = 0
            var y1 = 0
            var x2 = 0
            var y2 = 0
            // Maps the angle to the gradient's start (x1, y1) and end (x2, y2) points
            when (textGradient.angle) {
                // 45 runs from bottom-left (0, height) to top-right (width, 0); 90 runs from
                // bottom to top; 180 runs from right to left; 270 runs from top to bottom.
                45 -> {
                    y1 = measuredHeight
                    x2 = measuredWidth
                }
                90 -> {
                    y1 = measuredHeight
                }
                135 -> {
                    x1 = measuredWidth
                    y1 = measuredHeight
                }
                180 -> {
                    x1 = measuredWidth
                }
                225 -> {
                    x1 = measuredWidth
                    y2 = measuredHeight
                }
                270 -> {
                    y2 = measuredHeight
                }
                315 -> {
                    x2 = measuredWidth
                    y2 = measuredHeight
                }
                else -> {
                    x2 = measuredWidth
                }
            }
            val textGradientEntity = LinearGradient(
                x1.toFloat(), y1.toFloat(),
                x2.toFloat(), y2.toFloat(),
                intArrayOf(textGradient.startColor, textGradient.endColor),
                null,
                Shader.TileMode.CLAMP
            )
            // When textGradient is null, nothing runs, so a shader set by an earlier gradient
            // stays on the paint.
            view.paint.shader = textGradientEntity
        }
    }
}
