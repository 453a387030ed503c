/*
 * Holds the four side Sizings of a margin or padding as mutable, nullable fields that start at
 * Sizing.UNSUPPORT, and exposes each side's converted size as an Int. Equality and hashing both go
 * over the four side references, with a null side hashing to 0.
 */
package com.velreren.qyui.style.unit

import java.io.Serializable

/**
 * Margin和Padding
 */
class Spacing : Serializable {

    var sizeLeft: Sizing? = Sizing.UNSUPPORT
    var sizeTop: Sizing? = Sizing.UNSUPPORT
    var sizeRight: Sizing? = Sizing.UNSUPPORT
    var sizeBottom: Sizing? = Sizing.UNSUPPORT


    /**
     * Truncates the converted size toward zero, so 12.9 gives 12; sizeLeft must be non-null when
     * this is read, as !! throws otherwise.
     */
    val left: Int
        get() = sizeLeft!!.size.toInt()

    val top: Int
        get() = sizeTop!!.size.toInt()

    val right: Int
        get() = sizeRight!!.size.toInt()

    val bottom: Int
        get() = sizeBottom!!.size.toInt()

    override fun toString(): String {
        return "Spacing(sizeLeft=$sizeLeft, sizeTop=$sizeTop, sizeRight=$sizeRight, sizeBottom=$sizeBottom)"
    }

    /**
     * Sides compare through Sizing.equals, so they match on unit, originalSize and converted size.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Spacing) return false
        if (sizeLeft != other.sizeLeft) return false
        if (sizeTop != other.sizeTop) return false
        if (sizeRight != other.sizeRight) return false
        if (sizeBottom != other.sizeBottom) return false
        return true
    }

    override fun hashCode(): Int {
        var result: Int = (sizeLeft?.hashCode() ?: 0)
        result = 31 * result + (sizeTop?.hashCode() ?: 0)
        result = 31 * result + (sizeRight?.hashCode() ?: 0)
        result = 31 * result + (sizeBottom?.hashCode() ?: 0)
        return result
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
