/*
 * Keeps Size's parsing and checks unchanged and stays open for subclasses. The only behavior it
 * adds is obtainParser, which returns one StyleParser typed to BorderWidth, held by a private
 * holder whose instance setter is private.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * [Size]
 */
open class BorderWidth(name: String,
                       cssValueText: String,
                       theme: StyleLookup?) : Size(name, cssValueText, theme), Serializable {

    private class ParserHolder : StyleParser<BorderWidth>() {
        companion object {
            var instance = ParserHolder()
                private set
        }
    }

    companion object {
        private const val serialVersionUID = 1L

        /**
         * cache pool.
         *
         */
        private val POOL: ConcurrentHashMap<String, BorderWidth> = ConcurrentHashMap(32)


        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return ParserHolder.instance
        }
    }
}
