/*
 * Reads a flex-shrink factor as a Float using NumberParser and registers it through a private
 * singleton Parser. That Parser shares one concurrent pool, builds new FlexShrinkStyle objects and
 * assigns an instance to StyleSet.flexShrinkStyle.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.StyleProvider
import com.velreren.qyui.utils.NumberParser
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexShrinkStyle(name: String, cssValueText: String, p: StyleProvider
?) : AbsStyle<Float>(name, cssValueText, p), Serializable {
    companion object {
        private val POOL: ConcurrentHashMap<String, FlexShrinkStyle> = ConcurrentHashMap(8)
		private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getSParser()
        }
    }

    /**
     * Whatever NumberParser.parseNumber returns for the text, null included, is handed back
     * unchanged.
     */
    override fun parse(cssValueText: String): Float? {
        return NumberParser.parseNumber(cssValueText)
    }

	/**
	 * Zero or more is valid: 0f and 1.5f pass, -0.5f fails.
	 */
	override fun valid(): Boolean {
		return attribute >= 0f
	}

    private class Parser : AbsAttributeParser<FlexShrinkStyle>() {
        companion object {
            private var sParser = Parser()
            fun getSParser(): Parser {
                return sParser
            }
        }

        /**
         * One map shared by every caller of this parser.
         */
        override fun getPool(): Map<String, FlexShrinkStyle> = POOL

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexShrinkStyle) {
            styleSet.flexShrinkStyle = attribute
        }

        override fun newInstance(name: String, content: String, p: StyleProvider?): FlexShrinkStyle{
            return FlexShrinkStyle(name, content, p)
        }
    }
}
