/*
 * Maps a font weight keyword to an integer flag, 0 for normal and 1 for bold, with a single parser
 * from obtainParser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FontWeight : AbsStyle<Int>, Serializable {
    constructor(name: String, cssValueText: String, lookup: StyleLookup?) : super(name, cssValueText, lookup)

    override fun parse(cssValueText: String): Int? {
        // Starts at 0, so "normal" and every unrecognised or differently cased word, such as
        // "Bold" or "700", all give 0. Only the exact text "bold" gives 1.
        var weight: Int = 0
        if ("normal" == cssValueText) {
            weight = 0
        } else if ("bold" == cssValueText) {
            weight = 1
        }
        return weight
    }

    private class FontWeightParserHolder internal constructor() : StyleParser<FontWeight>() {
        companion object {
            val instance: FontWeightParserHolder = FontWeightParserHolder()
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        private var FONTWEIGHTPOOL = ConcurrentHashMap<String, FontWeight>(8)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return FontWeightParserHolder.instance
        }
    }
}
