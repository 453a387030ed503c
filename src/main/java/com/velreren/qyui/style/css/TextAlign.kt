/*
 * An Align style for text alignment that takes all parsing and value handling from Align. It adds
 * only a static obtainParser, which returns a single shared StyleParser typed to TextAlign. Every
 * call gets the same parser instance.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class TextAlign(name: String, cssValueText: String, styleLookup: StyleLookup?) :
    Align(name, cssValueText, styleLookup), Serializable {
    companion object {
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return TextAlignParserHolder.instance
        }

        private val pool: ConcurrentHashMap<String, TextAlign> = ConcurrentHashMap(8)
        private const val serialVersionUID = 1L
    }

    private class TextAlignParserHolder : StyleParser<TextAlign>() {

        companion object {
            val instance = TextAlignParserHolder()
        }
    }


}
