/*
 * A color style whose parsing comes from Color and whose valid check rejects a parsed value of
 * zero. obtainParser hands out one shared StyleParser typed to BorderEndColor, which is separate
 * from the parser that Color's own companion returns.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BorderEndColor(name: String,
                     cssValueText: String,
                     theme: StyleLookup?) : Color(name, cssValueText, theme), Serializable {


    /**
     * The single instance is created when this holder class is first initialized, which happens on
     * the first obtainParser call.
     */
    private class ParserHolder : StyleParser<BorderEndColor>() {
        companion object {
            var instance = ParserHolder()
                private set
        }
    }

    override fun valid(): Boolean {
        return attribute.toInt() != 0
    }

    companion object {
        private const val serialVersionUID = 1L

        /**
         * cache pool.
         *
         */
        private val COLORPOOL: ConcurrentHashMap<String, BorderEndColor> = ConcurrentHashMap(32)


        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return ParserHolder.instance
        }
    }
}
