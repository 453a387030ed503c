/*
 * Defines the margin style as a Space subclass that keeps Space's parsing unchanged and only adds
 * a serial version and one shared StyleParser typed to Margin.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class Margin(name: String, cssValueText: String, styleRef: StyleLookup?) : Space(name, cssValueText, styleRef), Serializable {
    companion object {
        private const val serialVersionUID = 1L
        private val POOL = ConcurrentHashMap<String, Margin>(1024)

        @JvmStatic
        fun obtainParser(): StyleParser<*> = MarginParserHolder.INSTANCE
    }

    private object MarginParserHolder {
        val INSTANCE = object : StyleParser<Margin>() {}
    }
}
