/*
 * Holds a gradient's optional angle and two or three colors as immutable values; colors builds a
 * new array on each read and includes the center color only when it is set, so start, null, end
 * gives [start, end].
 */
package com.velreren.qyui.style.unit

/**
 * 渐变色
 */
class GradientValue(val angle: Int?, val startColor: Int, val centerColor: Int? = null, val endColor: Int) {

    val colors: IntArray
        get() {
            return if (centerColor != null) {
                intArrayOf(startColor, centerColor, endColor)
            } else {
                intArrayOf(startColor, endColor)
            }
        }


    override fun toString(): String {
        return "Gradient(angle=$angle, startColor=$startColor, centerColor=$centerColor, endColor=$endColor)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GradientValue) return false

        if (angle != other.angle) return false
        if (startColor != other.startColor) return false
        if (centerColor != other.centerColor) return false
        return endColor == other.endColor
    }

    /**
     * A null angle or centerColor counts as 0 here, while equals still tells null and 0 apart.
     */
    override fun hashCode(): Int {
        var result = (angle?.hashCode() ?: 0)
        result = 31 * result + startColor
        result = 31 * result + (centerColor ?: 0)
        result = 31 * result + endColor
        return result
    }
}
