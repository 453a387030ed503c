/*
 * Carries the top offset as a Sizing parsed from style text and plugs it in through a private
 * singleton Parser. That Parser returns the shared pool, builds new FlexPositionTop objects and
 * sets an instance as StyleSet.flexPositionTop.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.StyleProvider
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexPositionTop(name: String, cssValueText: String, p: StyleProvider?) : AbsStyle<Sizing>(name, cssValueText, p),
    Serializable {
    companion object {
        /**
         * Concurrent map with an initial capacity of 8 that several threads may use at once.
         */
        private val POOL: ConcurrentHashMap<String, FlexPositionTop> = ConcurrentHashMap(8)
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getSParser()
        }
    }

	/**
	 * Sizes of 0 or above are valid; a size of -1 makes the style invalid.
	 */
	override fun valid(): Boolean {
		return attribute.size >= 0
	}

    override fun parse(cssValueText: String): Sizing? {
       return Sizing.obtain(cssValueText)
    }

    private class Parser : AbsAttributeParser<FlexPositionTop>() {
        companion object {
            /**
             * Built when the companion is first loaded and returned by getSParser, which
             * obtainParser calls.
             */
            private var sParser = Parser()
            fun getSParser(): Parser {
                return sParser
            }
        }

        override fun getPool(): Map<String, FlexPositionTop> = POOL

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexPositionTop) {
            styleSet.flexPositionTop = attribute
        }

        override fun newInstance(name: String, content: String, p: StyleProvider?): FlexPositionTop {
            return FlexPositionTop(name, content, p)
        }
    }

}
