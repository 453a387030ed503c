/*
 * Defines a BorderColor subclass that keeps BorderColor's parsing unchanged. Its companion adds a
 * serial version and a Java-static accessor for one StyleParser typed to PressBorderColor, built
 * on first use.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class PressBorderColor(name: String, cssValueText: String, styleRef: StyleLookup?) : BorderColor(name, cssValueText, styleRef), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        private val POOL = ConcurrentHashMap<String, PressBorderColor>(32)

        @JvmStatic
        fun obtainParser(): StyleParser<*> = PressBorderColorParserHolder.INSTANCE
    }

    private object PressBorderColorParserHolder {
        val INSTANCE = object : StyleParser<PressBorderColor>() {}
    }
}
