/*
 * Gives inner alignment its own type on top of Align, inheriting all of its parsing and checks,
 * and adds only a single parser instance reached through obtainParser. The class is open, so other
 * alignment types can extend it.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class InnerAlign : Align, Serializable {
    constructor(name: String, cssValueText: String, lookup: StyleLookup?) : super(name, cssValueText, lookup)

    private class InnerAlignParserHolder internal constructor() : StyleParser<InnerAlign>() {
        companion object {
            val instance: InnerAlignParserHolder = InnerAlignParserHolder()
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        private val POOL = ConcurrentHashMap<String, InnerAlign>(8)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return InnerAlignParserHolder.instance
        }
    }
}
