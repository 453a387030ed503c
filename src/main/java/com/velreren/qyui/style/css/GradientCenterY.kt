/*
 * Works like the horizontal centre style but for the vertical axis. Text becomes a float through
 * TypeConverter2.parseFloatOrDefault with 0.5 passed as the default, and obtainParser returns one
 * shared parser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.util.TypeConverter2
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class GradientCenterY : AbsStyle<Float>, Serializable {
    constructor(name: String, cssValueText: String, lookup: StyleLookup?) : super(name, cssValueText, lookup)

    /**
     * Negative centres are rejected but values above 1 are not; for example, 2.0 still passes.
     */
    override fun valid(): Boolean {
        return attribute >= 0
    }

    override fun parse(cssValueText: String): Float? {
        return TypeConverter2.parseFloatOrDefault(cssValueText, 0.5f)
    }

    private class GradientCenterYParserHolder internal constructor() : StyleParser<GradientCenterY>() {
        companion object {
            val instance: GradientCenterYParserHolder = GradientCenterYParserHolder()
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        private val POOL = ConcurrentHashMap<String, GradientCenterY>(8)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return GradientCenterYParserHolder.instance
        }
    }
}
