/*
 * Parses a gradient written as a parenthesised, comma-separated list of an angle and two or three
 * colors into a GradientValue. parse records success in a flag that valid reports. The angle and
 * color getters read straight from the parsed attribute.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.style.unit.GradientValue
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.util.ColorParser
import java.util.concurrent.ConcurrentHashMap

class BackgroundGradientColor(name: String, cssValueText: String, lookup: StyleLookup?) :
    AbsStyle<GradientValue>(name, cssValueText, lookup) {

    /**
     * Declared nullable to match GradientValue, though both parse branches supply an angle.
     */
    val angle: Int?
        get() = attribute.angle

    val endColor: Int
        get() = attribute.endColor

    val startColor: Int
        get() {
            return attribute.startColor
        }

    val centerColor: Int?
        get() {
            return attribute.centerColor
        }

    /**
     * Starts false and is set true only after a three- or four-part value has been parsed; nothing
     * here sets it back to false.
     */
    private var mValid = false


    override fun valid(): Boolean {
        return mValid
    }

    override fun parse(cssValueText: String): GradientValue? {
        // The value is the text between the first '(' and the last ')'; with no '(' the start
        // falls to index 0, and with no ')' the end is -1, which subSequence rejects with an
        // exception.
        val start = cssValueText.indexOf('(')
        val end = cssValueText.lastIndexOf(')')
        val valueStr = cssValueText.subSequence(start + 1, end)
        // Splits on commas, trims each piece and drops only trailing empty pieces, so "(90,
        // #ff0000, #0000ff)" gives the three parts "90", "#ff0000" and "#0000ff".
        val strs: Array<String> = valueStr.split(",".toRegex())
            .map { it.trim() }
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()

        // Four parts are read as angle, start, center and end; three as angle, start and end; any
        // other count yields null and leaves mValid unchanged.
        return when (strs.size) {
            4 -> {
                // Sizing gives a Float that toInt below truncates toward zero, so a size of 45.7
                // becomes an angle of 45.
                val angle = Sizing.obtain(strs[0]).size
                val startColor =
                    ColorParser.parseColorInt(strs[1], 0)
                val centerColor =
                    ColorParser.parseColorInt(strs[2], 0)
                val endColor =
                    ColorParser.parseColorInt(strs[3], 0)
                mValid = true
                GradientValue(
                    angle.toInt(),
                    startColor,
                    centerColor,
                    endColor
                )
            }
            3 -> {
                val angle = Sizing.obtain(strs[0]).size
                val startColor =
                    ColorParser.parseColorInt(strs[1], 0)
                val endColor =
                    ColorParser.parseColorInt(strs[2], 0)
                mValid = true
                // endColor is passed by name so that the center color is left to GradientValue's
                // own default.
                GradientValue(
                    angle.toInt(),
                    startColor,
                    endColor = endColor
                )
            }
            else -> null
        }
    }

    private class BackgroundGradientColorParserHolder :
        StyleParser<BackgroundGradientColor>() {
        companion object {
            val instance = BackgroundGradientColorParserHolder()
        }
    }

    companion object {
        private val POOL = ConcurrentHashMap<String, BackgroundGradientColor>(8)

        @JvmStatic
        fun obtainParser(): StyleParser<BackgroundGradientColor> {
            return BackgroundGradientColorParserHolder.instance
        }
    }
}
