/*
 * Parses an order number from CSS text and attaches it to a StyleSet. NumberParser turns the text
 * into a Float, and valid refuses negative values. The nested Parser constructs instances, exposes
 * POOL via getPool and sets flexOrderStyle, and the single Parser is reached through obtainParser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.StyleProvider
import com.velreren.qyui.utils.NumberParser
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexOrderStyle(name: String, cssValueText: String, styleProvider: StyleProvider?) : AbsStyle<Float>(name, cssValueText, styleProvider), Serializable {
    /**
     * Order values below zero count as invalid here, so 0.0 or 2.0 pass and -1.0 fails. The value
     * stays a Float rather than an integer.
     */
    override fun valid(): Boolean = (attribute as Float) >= 0

    override fun parse(cssValueText: String): Float? {
        return NumberParser.parse(cssValueText)
    }

    companion object {
        private const val serialVersionUID = 1L
        private val POOL = ConcurrentHashMap<String, FlexOrderStyle>(8)
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.sParser
        }

    }

    private class Parser : AbsAttributeParser<FlexOrderStyle>() {
        override fun newInstance(name: String, content: String, styleProvider: StyleProvider?): FlexOrderStyle {
            return FlexOrderStyle(name, content, styleProvider)
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexOrderStyle) {
            styleSet.flexOrderStyle = attribute
        }

        override fun getPool(): Map<String, FlexOrderStyle> {
            return POOL
        }

        companion object {
            /**
             * The instance is held in a var, so it can be swapped at runtime, and obtainParser
             * returns whatever the var holds at call time.
             */
            var sParser: Parser = Parser()
        }

    }

}
