/*
 * Defines a Color subclass that keeps Color's parsing. It adds a fixed serial version and a
 * Java-static obtainParser that returns one StyleParser typed to PressedColor, created when the
 * holder object is first touched.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class PressedColor(name: String, cssValueText: String, styleRef: StyleLookup?) : Color(name, cssValueText, styleRef), Serializable {
    companion object {
        private const val serialVersionUID = 1L
        private val POOL = ConcurrentHashMap<String, PressedColor>(32)

        @JvmStatic
        fun obtainParser(): StyleParser<*> = PressedColorParserHolder.INSTANCE
    }

    private object PressedColorParserHolder {
        val INSTANCE = object : StyleParser<PressedColor>() {}
    }
}
