/*
 * Turns a space-separated box value, such as padding or margin text, into a four-sided Spacing and
 * exposes each side as an Int. parse first looks up the raw text in a map shared by every Space
 * subclass and every thread. Only on a miss does it call parseCompletely, and it stores any
 * non-null result, so later styles with identical text get the same Spacing object. The side
 * getters read the attribute held by AbsStyle and throw if it is null.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.style.unit.Spacing
import com.velreren.qyui.util.ArrayUtils
import com.velreren.qyui.util.TypeConverter2
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

abstract class Space(name: String, cssValueText: String, styleLookup: StyleLookup?) :
    AbsStyle<Spacing>(name, cssValueText, styleLookup), Serializable {
    companion object {
        /**
         * Keyed by the exact unparsed text, so "4px 8px" and "4px  8px" get separate entries even
         * though both parse to the same sides. Null results are never stored.
         */
        private val parsedPool = ConcurrentHashMap<String, Spacing>(256)
    }

    /**
     * Returns null for empty text or for a lone value that Sizing reports as UNSUPPORT. With
     * several values, every non-blank item is stored as Sizing.obtain returns it, with no
     * UNSUPPORT check.
     */
    protected fun parseCompletely(name: String, cssText: String): Spacing? {
        if (TypeConverter2.isEmpty(cssText)) return null
        // dropLastWhile strips trailing empty pieces left by trailing spaces, so "4px " yields one
        // item. Inner double spaces still leave empty items, which the loop below skips.
        val sizes = cssText.split(" ").dropLastWhile{it.isEmpty()}.toTypedArray()
        if (ArrayUtils.isNullOrEmpty(sizes)) {
            return null
        }
        val spacing: Spacing
        if (sizes.size == 1) {
            val sizing = Sizing.obtain(sizes[0])
            if (sizing != Sizing.UNSUPPORT) {
                // a single value applies to all four sides
                spacing = Spacing()
                spacing.sizeRight = sizing
                spacing.sizeLeft = spacing.sizeRight
                spacing.sizeBottom = spacing.sizeLeft
                spacing.sizeTop = spacing.sizeBottom
            } else return null
        } else {
            spacing = Spacing()
            var i = 0
            // Values fill top, right, bottom, left in that order; blank items are skipped without
            // advancing the side, and items past the fourth are ignored. With two values, bottom
            // and left mirror top and right.
            for (item in sizes) {
                val tm = item.trim()
                if (!TypeConverter2.isEmpty(tm)) {
                    val sizing = Sizing.obtain(tm)
                    when (i) {
                        0 -> spacing.sizeTop = sizing
                        1 -> spacing.sizeRight = sizing
                        2 -> spacing.sizeBottom = sizing
                        3 -> spacing.sizeLeft = sizing
                        else -> {}
                    }
                    i++
                }
            }
            // Worked example: "4px 8px" sets top=4px and right=8px, then copies them to bottom=4px
            // and left=8px. With three values, left is not assigned here.
            if (i == 2) {
                spacing.sizeBottom = spacing.sizeTop
                spacing.sizeLeft = spacing.sizeRight
            }
        }
        return spacing
    }

    override fun parse(cssValueText: String): Spacing? {
        // A cache hit skips parsing entirely.
        var v = parsedPool[cssValueText]
        if (v == null) {
            v = parseCompletely(name, cssValueText)
            if (null != v) parsedPool[cssValueText] = v
        }
        return v
    }

    val left: Int
        get() = attribute!!.left

    val top: Int
        get() = attribute!!.top

    val right: Int
        get() = attribute!!.right

    val bottom: Int
        get() = attribute!!.bottom
}
