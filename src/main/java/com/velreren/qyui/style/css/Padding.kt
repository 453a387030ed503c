/*
 * Defines the padding style as an open Space subclass, which ShadowPadding extends. Parsing is
 * inherited from Space, and the companion hands out one lazily built StyleParser typed to Padding.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class Padding(name: String, cssValueText: String, styleRef: StyleLookup?) : Space(name, cssValueText, styleRef), Serializable {
    companion object {
        private const val serialVersionUID = 1L
        private val POOL = ConcurrentHashMap<String, Padding>(256)

        @JvmStatic
        fun obtainParser(): StyleParser<*> = PaddingParserHolder.INSTANCE
    }

    private object PaddingParserHolder {
        val INSTANCE = object : StyleParser<Padding>() {}
    }
}
