/*
 * Describes the bottom offset as a Sizing parsed from style text and hooks it into the style
 * system through a private singleton parser. That parser hands out one shared instance pool,
 * builds new instances from a name, content and provider, and stores an instance in the StyleSet's
 * flexPositionBottom field.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.StyleProvider
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexPositionBottom(name: String, cssValueText: String, p: StyleProvider
?) : AbsStyle<Sizing>(name, cssValueText, p), Serializable {
    companion object {
        private val POOL: ConcurrentHashMap<String, FlexPositionBottom> = ConcurrentHashMap(8)
		private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getSParser()
        }
    }

    override fun parse(cssValueText: String): Sizing? {
        return Sizing.obtain(cssValueText)
    }

    /**
     * Accepts only a size of zero or more: 0 passes, -1 fails.
     */
    override fun valid(): Boolean {
        return attribute.size >= 0
    }

    private class Parser : AbsAttributeParser<FlexPositionBottom>() {
        companion object {
            private var sParser = Parser()
            fun getSParser(): Parser {
                return sParser
            }
        }

        /**
         * Every call returns the same companion map, so all lookups share one pool.
         */
        override fun getPool(): Map<String, FlexPositionBottom> = POOL

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexPositionBottom) {
            styleSet.flexPositionBottom = attribute
        }

        override fun newInstance(name: String, content: String, p: StyleProvider?): FlexPositionBottom {
            return FlexPositionBottom(name, content, p)
        }
    }
}
