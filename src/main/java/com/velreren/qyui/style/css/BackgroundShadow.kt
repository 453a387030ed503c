/*
 * Parses a shadow written as four space-separated parts, a radius, an x offset, a y offset and a
 * color, into a ShadowValue. parse sets the flag that valid reports. The getters read their values
 * back from the parsed attribute.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.style.unit.ShadowValue
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.util.ColorParser
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BackgroundShadow(name: String, cssValueText: String, lookup: StyleLookup?) :
    AbsStyle<ShadowValue>(name, cssValueText, lookup), Serializable {
    /**
     * Not set by parsing; it stays null until a caller assigns it.
     */
    var padding: Padding? = null

    val dx: Float
        get() = attribute.dx

    val dy: Float
        get() = attribute.dy

    val radius: Float
        get() = attribute.radius

    val color: Int
        get() = attribute.color


    /**
     * Becomes true only when a four-part value has been parsed, and is never reset here.
     */
    private  var mValid = false

    override fun valid(): Boolean {
        return mValid
    }

    override fun parse(cssValueText: String): ShadowValue? {
        // Splits on single spaces and drops only trailing empty pieces, so a double space between
        // parts leaves an empty piece in the middle and changes the count.
        val strs: Array<String> = cssValueText.split(" ".toRegex())
            .dropLastWhile { it.isEmpty() }.toTypedArray()
        // Any count other than four yields null; for "4 1 2 #000000" the radius is 4, dx is 1 and
        // dy is 2.
        return if (strs.size == 4) {
            val radius: Float = Sizing.obtain(strs[0]).size
            val dx: Float = Sizing.obtain(strs[1]).size
            val dy: Float = Sizing.obtain(strs[2]).size
            // If ColorParser.parseColor returns null, the !! throws a NullPointerException instead
            // of returning null.
            val color: Int = ColorParser.parseColor(strs[3])!!
            mValid = true
            // The values are passed in the order dy, radius, dx, color, which differs from their
            // order in the text.
            ShadowValue(dy, radius, dx, color)
        } else {
            null
        }
    }

    private class BackgroundShadowParserHolder :
        StyleParser<BackgroundShadow>() {
        companion object {
            val instance = BackgroundShadowParserHolder()
        }
    }

    companion object {
        private val POOL = ConcurrentHashMap<String, BackgroundShadow>(8)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return BackgroundShadowParserHolder.instance
        }
    }
}
