/*
 * A Color style kind for the ripple color shown on press, with no parsing of its own beyond
 * Color's; obtainParser returns one shared parser instance typed to BackgroundPressedRippleColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BackgroundPressedRippleColor(name: String, cssValueText: String, lookup: StyleLookup?) :
    Color(name, cssValueText, lookup), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        private val COLORPOOL = ConcurrentHashMap<String, BackgroundPressedRippleColor>(32)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            // No new parser is built per call; the holder instance is shared by all callers.
            return BackgroundPressedRippleColorParserHolder.instance
        }
    }

    private class BackgroundPressedRippleColorParserHolder :
        StyleParser<BackgroundPressedRippleColor>() {
        companion object {
            val instance = BackgroundPressedRippleColorParserHolder()
        }
    }
}
