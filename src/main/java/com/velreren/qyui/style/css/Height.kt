/*
 * Gives heights their own type on top of Size, inheriting its parsing and validity unchanged. It
 * adds only a single parser instance, reached through obtainParser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class Height : Size, Serializable {
    constructor(name: String, cssValueText: String, lookup: StyleLookup?) : super(name, cssValueText, lookup)

    private class HeightParserHolder internal constructor() : StyleParser<Height>() {
        companion object {
            val instance: HeightParserHolder = HeightParserHolder()
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        private val HEIGHTPOOL = ConcurrentHashMap<String, Height>(256)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return HeightParserHolder.instance
        }
    }
}
