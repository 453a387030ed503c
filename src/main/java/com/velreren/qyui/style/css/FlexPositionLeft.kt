/*
 * Holds the left offset of a style as a Sizing read from its text, with a private singleton parser
 * that keeps one concurrent pool, creates instances on request and writes an instance into
 * StyleSet.flexPositionLeft.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.StyleProvider
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexPositionLeft(name: String, cssValueText: String, p: StyleProvider
?) : AbsStyle<Sizing>(name, cssValueText, p), Serializable {
    companion object {
        /**
         * Starts with room for 8 entries and can be read and written from several threads at once.
         */
        private val POOL: ConcurrentHashMap<String, FlexPositionLeft> = ConcurrentHashMap(8)
		private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getSParser()
        }
    }

    /**
     * Returns exactly what Sizing.obtain yields for the text, null included, with no checks of its
     * own.
     */
    override fun parse(cssValueText: String): Sizing? {
        return Sizing.obtain(cssValueText)
    }

	/**
	 * Zero passes and any negative size, such as -2, fails.
	 */
	override fun valid(): Boolean {
		return attribute.size >= 0
	}

    private class Parser : AbsAttributeParser<FlexPositionLeft>() {
        companion object {
            private var sParser = Parser()
            fun getSParser(): Parser {
                return sParser
            }
        }
        override fun getPool(): Map<String, FlexPositionLeft> = POOL

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexPositionLeft) {
            styleSet.flexPositionLeft = attribute
        }

        override fun newInstance(name: String, content: String, p: StyleProvider?): FlexPositionLeft {
            return FlexPositionLeft(name, content, p)
        }
    }
}
