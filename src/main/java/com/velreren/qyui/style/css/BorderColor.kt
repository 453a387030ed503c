/*
 * A Color style kind for border color that is left open to subclassing and adds no parsing beyond
 * Color's; obtainParser returns one shared parser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class BorderColor(name: String, cssValueText: String, lookup: StyleLookup?) :
    Color(name, cssValueText, lookup), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        private val COLORPOOL = ConcurrentHashMap<String, BorderColor>(32)

        @JvmStatic
        fun obtainParser(): StyleParser<BorderColor> {
            return BorderColorParserHolder.instance
        }
    }

    private class BorderColorParserHolder : StyleParser<BorderColor>() {
        companion object {
            val instance = BorderColorParserHolder()
        }
    }
}
