/*
 * A Color style kind for the selected-state background color that inherits all parsing from Color;
 * the companion's obtainParser supplies one shared parser typed to BackgroundSelectedColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BackgroundSelectedColor(name: String, cssValueText: String, lookup: StyleLookup?) :
    Color(name, cssValueText, lookup), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        private val COLORPOOL = ConcurrentHashMap<String, BackgroundSelectedColor>(32)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            // Returns the single holder instance made on first use of its companion.
            return BackgroundSelectedColorParserHolder.instance
        }
    }

    private class BackgroundSelectedColorParserHolder :
        StyleParser<BackgroundSelectedColor>() {
        companion object {
            val instance = BackgroundSelectedColorParserHolder()
        }
    }
}
