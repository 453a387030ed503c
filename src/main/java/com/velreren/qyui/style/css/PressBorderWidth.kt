/*
 * Defines a BorderWidth subclass that inherits BorderWidth's parsing. It adds a serial version and
 * a Java-static accessor for one StyleParser typed to PressBorderWidth, which the nested holder
 * object builds on first access.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class PressBorderWidth(name: String, cssValueText: String, styleRef: StyleLookup?) : BorderWidth(name, cssValueText, styleRef), Serializable {
    companion object {
        private const val serialVersionUID = 1L
        private var POOL = ConcurrentHashMap<String, PressBorderWidth>(32)

        @JvmStatic
        fun obtainParser(): StyleParser<*> = PressBorderWidthParserHolder.INSTANCE
    }

    private object PressBorderWidthParserHolder {
        val INSTANCE = object : StyleParser<PressBorderWidth>() {}
    }
}
