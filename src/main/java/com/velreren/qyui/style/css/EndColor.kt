/*
 * Treats an end color as a Color whose parsed value must be nonzero to count as valid. Through
 * obtainParser it gives out the one StyleParser instance made for EndColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class EndColor(name: String,
               cssValueText: String,
               theme: StyleLookup?) : Color(name, cssValueText, theme), Serializable {



    private class ParserHolder : StyleParser<EndColor>() {
        companion object {
            var instance = ParserHolder()
                private set
        }
    }

    /**
     * Text that parses to 0 fails here even though Color's parse returned a value for it.
     */
    override fun valid(): Boolean {
        return attribute.toInt() != 0
    }

    companion object {
        private const val serialVersionUID = 1L

        /**
         * cache pool.
         *
         */
        private val COLORPOOL: ConcurrentHashMap<String, EndColor> = ConcurrentHashMap(32)


        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return ParserHolder.instance
        }
    }
}
