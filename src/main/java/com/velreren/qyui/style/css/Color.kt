/*
 * Base color style that stores its parsed value as an Int produced by ColorParser.parseColor. The
 * class is open: the border, end and font color types reuse this parse and add their own nonzero
 * check. obtainParser here returns only the Color parser, not a subclass's.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.util.ColorParser
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class Color(name: String, cssValueText: String, theme: StyleLookup?) : AbsStyle<Int>(name, cssValueText, theme), Serializable {

    private class ParserHolder : StyleParser<Color>() {
        companion object {
            var instance = ParserHolder()
                private set
        }
    }

    /**
     * No valid override is declared here, so a Color that parses to zero is not rejected by this
     * class the way its subclasses reject it.
     */
    override fun parse(cssValueText: String): Int? {
        return ColorParser.parseColor(cssValueText)
    }

    companion object {
        private const val serialVersionUID = 1L

        /**
         * cache pool.
         *
         */
        private val POOL: ConcurrentHashMap<String, Color> = ConcurrentHashMap(32)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return ParserHolder.instance
        }
    }
}
