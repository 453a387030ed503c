/*
 * A Color style kind for the pressed background color, adding no parsing beyond what Color does;
 * its companion exposes a single parser instance typed to BackgroundPressedColor through
 * obtainParser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BackgroundPressedColor(name: String, cssValueText: String, lookup: StyleLookup?) :
    Color(name, cssValueText, lookup), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        private val COLORPOOL = ConcurrentHashMap<String, BackgroundPressedColor>(32)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            // Each call returns the one holder created when its companion is first used.
            return BackgroundPressedColorParserHolder.instance
        }
    }

    private class BackgroundPressedColorParserHolder :
        StyleParser<BackgroundPressedColor>() {
        companion object {
            val instance = BackgroundPressedColorParserHolder()
        }
    }
}
