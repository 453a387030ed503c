/*
 * A Color style kind for background color that adds no parsing of its own, so its values are read
 * the way Color reads them; obtainParser hands out one holder instance typed to BackgroundColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BackgroundColor(name: String, cssValueText: String, lookup: StyleLookup?) :
    Color(name, cssValueText, lookup), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        private val COLORPOOL = ConcurrentHashMap<String, BackgroundColor>(128)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            // The same instance comes back on each call.
            return BackgroundColorParserHolder.instance
        }
    }

    private class BackgroundColorParserHolder : StyleParser<BackgroundColor>() {
        companion object {
            val instance = BackgroundColorParserHolder()
        }
    }
}
