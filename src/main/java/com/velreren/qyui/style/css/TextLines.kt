/*
 * A line-count style holding an Int produced by TypeConverter2.parseInt. valid() accepts only
 * counts of one or more. It dereferences the attribute, so it needs a non-null parse result.
 * obtainParser returns a single shared parser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.util.TypeConverter2
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class TextLines(name: String, cssValueText: String, styleLookup: StyleLookup?) :
    AbsStyle<Int>(name, cssValueText, styleLookup), Serializable {
    companion object {
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return TextLinesParserHolder.instance
        }

        private const val serialVersionUID = 1L
        private val pool = ConcurrentHashMap<String, TextLines>(8)
    }

    override fun valid(): Boolean {
        // Examples: "3" is valid, while "0" or "-2" parse but are reported invalid. If parsing
        // gave null, this line throws instead of returning false.
        return attribute!! >= 1
    }

    override fun parse(cssValueText: String): Int? {
        return TypeConverter2.parseInt(cssValueText)
    }

    private class TextLinesParserHolder : StyleParser<TextLines>() {
        companion object {
            val instance = TextLinesParserHolder()
        }

    }


}
