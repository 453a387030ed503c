/*
 * Defines the max-width style as a Size subclass, so its value is read by Sizing.obtain and
 * exposed through size and sizeInt; this class only adds a serial version and a shared
 * StyleParser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class MaxWidth(name: String, cssValueText: String, styleRef: StyleLookup?) : Size(name, cssValueText, styleRef), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        private val MAX_WIDTH_POOL = ConcurrentHashMap<String, MaxWidth>(8)

        @JvmStatic
        fun obtainParser(): StyleParser<*> = MaxWidthParserHolder.INSTANCE
    }

    private object MaxWidthParserHolder {
        val INSTANCE = object : StyleParser<MaxWidth>() {}
    }
}
