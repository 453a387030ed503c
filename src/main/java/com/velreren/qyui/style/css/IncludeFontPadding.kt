/*
 * Stores the font padding setting as an integer read by TypeConverter2.parseInt. It has no valid
 * override, so it keeps whatever check the base style applies, and obtainParser gives one shared
 * parser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.util.TypeConverter2
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class IncludeFontPadding : AbsStyle<Int>, Serializable {
    constructor(name: String, cssValueText: String, lookup: StyleLookup?) : super(name, cssValueText, lookup)

    /**
     * Whatever number parseInt yields is stored as it is, without being narrowed to 0 or 1.
     */
    override fun parse(cssValueText: String): Int? {
        return TypeConverter2.parseInt(cssValueText)
    }

    private class IncludeFontPaddingParserHolder internal constructor() : StyleParser<IncludeFontPadding>() {
        companion object {
            val instance: IncludeFontPaddingParserHolder = IncludeFontPaddingParserHolder()
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        private val POOL = ConcurrentHashMap<String, IncludeFontPadding>(2)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return IncludeFontPaddingParserHolder.instance
        }
    }
}
