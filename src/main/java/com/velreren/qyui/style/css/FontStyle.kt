/*
 * Turns a font style keyword into an Android Typeface style constant, and obtainParser hands out
 * one shared parser. The class is open, so subclasses inherit the same keyword mapping.
 */
package com.velreren.qyui.style.css

import android.graphics.Typeface
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FontStyle : AbsStyle<Int>, Serializable {
    constructor(name: String, cssValueText: String, lookup: StyleLookup?) : super(name, cssValueText, lookup)

    override fun parse(cssValueText: String): Int? {
        // Matching is exact and case-sensitive. Anything other than the three keywords, such as
        // "Italic" or "normal", stays 0, the same value as Typeface.NORMAL.
        var style = 0
        if ("italic" == cssValueText) {
            style = Typeface.ITALIC
        } else if ("bold" == cssValueText) {
            style = Typeface.BOLD
        } else if ("bold-italic" == cssValueText) {
            style = Typeface.BOLD_ITALIC
        }
        return style
    }

    private class FontStyleParserHolder internal constructor() : StyleParser<FontStyle>() {
        companion object {
            val instance: FontStyleParserHolder = FontStyleParserHolder()
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        private var FONTSTYLEPOOL = ConcurrentHashMap<String, FontStyle>(64)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return FontStyleParserHolder.instance
        }
    }
}
