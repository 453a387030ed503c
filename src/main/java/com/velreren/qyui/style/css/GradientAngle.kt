/*
 * Reads a gradient angle as an integer through TypeConverter2.parseInt and rejects negative
 * results in valid. obtainParser returns one shared parser for this style.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.util.TypeConverter2
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class GradientAngle : AbsStyle<Int>, Serializable {
    constructor(name: String, cssValueText: String, lookup: StyleLookup?) : super(name, cssValueText, lookup)

    /**
     * Zero and positive angles pass, so "90" is valid while a parse giving -45 is not. No upper
     * bound is checked, so 720 also passes.
     */
    override fun valid(): Boolean {
        return attribute >= 0
    }

    override fun parse(cssValueText: String): Int? {
        return TypeConverter2.parseInt(cssValueText)
    }

    private class GradientAngleParserHolder internal constructor() : StyleParser<GradientAngle>() {
        companion object {
            val instance: GradientAngleParserHolder = GradientAngleParserHolder()
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        private val POOL = ConcurrentHashMap<String, GradientAngle>(8)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return GradientAngleParserHolder.instance
        }
    }
}
