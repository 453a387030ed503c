/*
 * Reads the horizontal centre of a gradient as a float through TypeConverter2.parseFloatOrDefault,
 * with 0.5 passed as the default. obtainParser hands out one shared parser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.util.TypeConverter2
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class GradientCenterX : AbsStyle<Float>, Serializable {
    constructor(name: String, cssValueText: String, lookup: StyleLookup?) : super(name, cssValueText, lookup)

    /**
     * Only a negative centre fails. There is no upper limit, so 1.5 passes just as 0.25 does.
     */
    override fun valid(): Boolean {
        return attribute >= 0
    }

    override fun parse(cssText: String): Float? {
        return TypeConverter2.parseFloatOrDefault(cssText, 0.5f)
    }

    private class GradientCenterXParserHolder internal constructor() : StyleParser<GradientCenterX>() {
        companion object {
            val instance: GradientCenterXParserHolder = GradientCenterXParserHolder()
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        private val POOL = ConcurrentHashMap<String, GradientCenterX>(8)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return GradientCenterXParserHolder.instance
        }
    }
}
