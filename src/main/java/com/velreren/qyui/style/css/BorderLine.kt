/*
 * Adds nothing to LineStyle's parsing or checks. Its only member of its own is a StyleParser typed
 * to BorderLine, reached through obtainParser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * [LineStyle]
 */
class BorderLine(name: String,
                 cssValueText: String,
                 theme: StyleLookup?) : LineStyle(name, cssValueText, theme), Serializable {


    companion object {
        private const val serialVersionUID = 1L

        /**
         * cache pool.
         *
         */
        private var BORDERLINEPOOL: ConcurrentHashMap<String, BorderLine> = ConcurrentHashMap(32)

        /**
         * A companion function is not inherited through LineStyle, so callers get the BorderLine
         * parser only by calling this on BorderLine itself.
         */
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return ParserHolder.instance
        }
    }

   private class ParserHolder : StyleParser<BorderLine>() {
       companion object {
           var instance = ParserHolder()
               private set
       }
    }
}
