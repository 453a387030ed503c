/*
 * Parses a three-part text gradient value, "angle startColor endColor", into a GradientValue. It
 * exposes the angle and the two colors through getters that dereference the attribute, so they
 * throw when parse returned null. mValid is set to true only on the three-part path, and valid()
 * reports that flag.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.style.unit.GradientValue
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.util.ColorParser
import java.util.concurrent.ConcurrentHashMap

/**
 * @description text gradient
 */
class TextGradient(name: String, cssValueText: String, styleLookup: StyleLookup?) : AbsStyle<GradientValue?>(name, cssValueText, styleLookup) {
    companion object {
        @JvmStatic
        fun obtainParser(): StyleParser<TextGradient> {
            return TextGradientParserHolder.instance
        }

        private val pool: ConcurrentHashMap<String, TextGradient> = ConcurrentHashMap(8)
    }

    private var mValid = false

    override fun valid(): Boolean {
        return mValid
    }

    val angle: Int?
        get() = attribute!!.angle

    val startColor: Int
        get() = attribute!!.startColor

    val endColor: Int
        get() = attribute!!.endColor

    override fun parse(cssValueText: String): GradientValue? {
        // Only a single-space split of exactly three items is accepted. Extra inner spaces create
        // empty items, which change the count, so "45  #f00 #00f" returns null.
        val list = cssValueText.split(" ").dropLastWhile{it.isEmpty()}.toTypedArray()
        if (list.size == 3) {
            // The angle goes through Sizing like a length, and size.toInt() drops any fractional
            // part before it is stored. The two colors are parsed with 0 passed as the second
            // argument.
            val angle = Sizing.obtain(list[0])
            val startColor = ColorParser.parseColorInt(list[1], 0)
            val endColor = ColorParser.parseColorInt(list[2], 0)
            mValid = true
            return GradientValue(angle.size.toInt(), startColor, endColor = endColor)
        }
        return null
    }

    private class TextGradientParserHolder : StyleParser<TextGradient>() {
        companion object {
            val instance = TextGradientParserHolder()
        }

    }
}
