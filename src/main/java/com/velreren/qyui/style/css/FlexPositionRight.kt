/*
 * Models the right offset as a Sizing taken from style text. Its private Parser is a single shared
 * object that exposes the class's concurrent pool, constructs instances from a name, content and
 * provider, and puts an instance into StyleSet.flexPositionRight.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.StyleProvider
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexPositionRight(name: String, cssValueText: String, p: StyleProvider?) : AbsStyle<Sizing>(name, cssValueText, p),
    Serializable {
    companion object {
        private val POOL: ConcurrentHashMap<String, FlexPositionRight> = ConcurrentHashMap(8)
        /**
         * A fixed serialVersionUID keeps Java serialization from computing one from the class
         * shape.
         */
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getSParser()
        }
    }
    /**
     * Requires size to be at least 0, so 0 is kept and -3 is refused.
     */
    override fun valid(): Boolean {
        return attribute.size >= 0
    }

    /**
     * Null from Sizing.obtain is passed straight through.
     */
    override fun parse(cssValueText: String): Sizing? {
        return Sizing.obtain(cssValueText)
    }

    private class Parser : AbsAttributeParser<FlexPositionRight>() {
        companion object {
            private var sParser = Parser()
            fun getSParser(): Parser {
                return sParser
            }
        }

        override fun getPool(): Map<String, FlexPositionRight> = POOL

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexPositionRight) {
            styleSet.flexPositionRight = attribute
        }

        override fun newInstance(name: String, content: String, p: StyleProvider?): FlexPositionRight{
            return FlexPositionRight(name, content, p)
        }
    }
}
