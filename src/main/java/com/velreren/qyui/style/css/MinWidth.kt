/*
 * Defines the min-width style as a Size subclass whose text goes through Sizing.obtain and is read
 * back through size or sizeInt; it only adds a serial version and one StyleParser typed to
 * MinWidth.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class MinWidth(name: String, cssValueText: String, styleRef: StyleLookup?) : Size(name, cssValueText, styleRef), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        private val MIN_WIDTH_POOL = ConcurrentHashMap<String, MinWidth>(8)

        @JvmStatic
        fun obtainParser(): StyleParser<*> = MinWidthParserHolder.INSTANCE
    }

    private object MinWidthParserHolder {
        val INSTANCE = object : StyleParser<MinWidth>() {}
    }
}
