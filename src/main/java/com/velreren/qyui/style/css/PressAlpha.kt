/*
 * Holds a Float style read from css text through AbsStyle<Float>, with one shared StyleParser
 * reachable from Java and Kotlin alike.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.util.TypeConverter2
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class PressAlpha(name: String, cssValueText: String, styleRef: StyleLookup?) : AbsStyle<Float>(name, cssValueText, styleRef), Serializable {

    /**
     * Delegates to TypeConverter2.parseFloatOrDefault and passes 1f as the default argument. This
     * method adds no range check of its own on the value it gets back.
     */
    override fun parse(cssValueText: String): Float? {
        return TypeConverter2.parseFloatOrDefault(cssValueText, 1f)
    }

    companion object {
        private const val serialVersionUID: Long = 1L
        private val POOL = ConcurrentHashMap<String, PressAlpha>(32)

        @JvmStatic
        fun obtainParser(): StyleParser<*> = PressAlphaParserHolder.INSTANCE
    }

    private object PressAlphaParserHolder {
        val INSTANCE = object : StyleParser<PressAlpha>() {}
    }
}
