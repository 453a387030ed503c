/*
 * Describes rounded corners by keeping each corner's Sizing along with an eight-float radii array
 * that stores an x and y value per corner. When all four corners match, it also keeps a single
 * radius. The radii are filled from each Sizing's converted size, so no unit conversion happens
 * here. A caller can check isCornersIdentical before using getRadius, and use getRadii otherwise.
 */
package com.velreren.qyui.style.unit

import java.io.Serializable

/**
 * 圆角
 */
class Cornering : Serializable {
    private var mCorner = Sizing.UNSUPPORT
    private var mTopLeft = Sizing.UNSUPPORT
    private var mTopRight = Sizing.UNSUPPORT
    private var mBottomRight = Sizing.UNSUPPORT
    private var mBottomLeft = Sizing.UNSUPPORT

    private var radius: Float? = null
    private var radii: FloatArray? = null


    /**
     * Uses the same Sizing for every corner, so the single radius is set and all eight radii
     * entries hold its converted size; mCorner is assigned only here.
     */
    constructor(radius: Sizing) {
        this.mCorner = radius
        this.mTopLeft = radius
        this.mTopRight = radius
        this.mBottomRight = radius
        this.mBottomLeft = radius
        val r: Float = radius.size
        this.radius = r
        this.radii = FloatArray(8) { r }
    }

    /**
     * Copies each corner's converted size into both its x and y slots; for example corners 4, 8,
     * 4, 4 give radii [4, 4, 8, 8, 4, 4, 4, 4] and leave radius null, while 4, 4, 4, 4 also set
     * radius to 4.
     */
    constructor(topLeft: Sizing, topRight: Sizing, bottomRight: Sizing, bottomLeft: Sizing) {
        this.mTopLeft = topLeft;
        this.mTopRight = topRight;
        this.mBottomRight = bottomRight;
        this.mBottomLeft = bottomLeft;
        radii = FloatArray(8)
        radii!![TOP_LEFT_Y] = topLeft.size
        radii!![TOP_LEFT_X] = radii!![TOP_LEFT_Y]
        radii!![TOP_RIGHT_Y] = topRight.size
        radii!![TOP_RIGHT_X] = radii!![TOP_RIGHT_Y]
        radii!![BOTTOM_RIGHT_Y] = bottomRight.size
        radii!![BOTTOM_RIGHT_X] = radii!![BOTTOM_RIGHT_Y]
        radii!![BOTTOM_LEFT_Y] = bottomLeft.size
        radii!![BOTTOM_LEFT_X] = radii!![BOTTOM_LEFT_Y]
        // all four corners equal: keep a single radius as well
        if (radii!![TOP_LEFT_X] == radii!![TOP_RIGHT_X]
            && radii!![BOTTOM_RIGHT_X] == radii!![TOP_LEFT_X]
            && radii!![BOTTOM_LEFT_X] == radii!![TOP_LEFT_X]
        ) {
            radius = radii!![TOP_LEFT_X]
        }
    }

    fun getRadius(): Float? {
        return radius
    }

    /**
     * Returns the stored array itself, so writes through it change this object's radii.
     */
    fun getRadii(): FloatArray? {
        return radii
    }

    fun isCornersIdentical(): Boolean {
        return radius != null
    }

    /**
     * Both constructors assign radii, so this is true for any instance they build.
     */
    fun isValid(): Boolean {
        return radii != null || radius != null
    }

    /**
     * Truncates the corner's converted size toward zero, so 6.8 becomes 6.
     */
    val topLeft: Int
        get() = mTopLeft.size.toInt()
    val topRight: Int
        get() = mTopRight.size.toInt()

    val bottomRight: Int
        get() = mBottomRight.size.toInt()
    val bottomLeft: Int
        get() = mBottomLeft.size.toInt()

    /**
     * Compares the four corner Sizings, which match on unit, originalSize and the converted size.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Cornering) return false;
        if (mTopLeft != other.mTopLeft) return false
        if (mTopRight != other.mTopRight) return false
        if (mBottomRight != other.mBottomRight) return false
        if (mBottomLeft != other.mBottomLeft) return false
        return true
    }

    /**
     * Combines the same four corner Sizings that equals compares, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = mTopLeft.hashCode()
        result = 31 * result + mTopRight.hashCode()
        result = 31 * result + mBottomRight.hashCode()
        result = 31 * result + mBottomLeft.hashCode()
        return result
    }

    companion object {
        private val serialVersionUID = 1L
        // px，圆角的四个角可能有不同的弧度大小，它们的取值是x和y两个方向的，分别为：
        // topLeft[x,y]，topRight[x,y]，bottomRight[x,y]，bottomLeft[x,y]
        private const val TOP_LEFT_X = 0
        private const val TOP_LEFT_Y = 1
        private const val TOP_RIGHT_X = 2
        private const val TOP_RIGHT_Y = 3
        private const val BOTTOM_RIGHT_X = 4
        private const val BOTTOM_RIGHT_Y = 5
        private const val BOTTOM_LEFT_X = 6
        private const val BOTTOM_LEFT_Y = 7
    }
}
