/*
 * Holds a shadow's radius, x and y offsets and color as immutable values, compared and hashed over
 * all four.
 */
package com.velreren.qyui.style.unit

/**
 * 阴影
 */
class ShadowValue(val radius: Float, val dx: Float, val dy: Float, val color: Int) {

    override fun toString(): String {
        return "Shadow(radius=$radius, dx=$dx, dy=$dy, color=$color)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShadowValue) return false

        // compareTo makes NaN equal NaN and 0f differ from -0f, consistent with Float.hashCode.
        if (radius.compareTo(other.radius) != 0) return false
        if (dx.compareTo(other.dx) != 0) return false
        if (dy.compareTo(other.dy) != 0) return false
        return color == other.color
    }

    override fun hashCode(): Int {
        var result = radius.hashCode()
        result = 31 * result + dx.hashCode()
        result = 31 * result + dy.hashCode()
        result = 31 * result + color
        return result
    }
}
