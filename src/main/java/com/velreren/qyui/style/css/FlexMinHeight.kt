/*
 * Reads a minimum-height value into a Sizing and records it on a StyleSet. Sizing.obtain does the
 * parsing, and valid tests the size. The nested Parser builds instances, hands POOL out via
 * getPool and writes each one to flexMinHeight, while obtainParser exposes the Parser kept in its
 * companion.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.StyleProvider
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexMinHeight(name: String, cssValueText: String, styleProvider: StyleProvider?) : AbsStyle<Sizing>(name, cssValueText, styleProvider), Serializable {
    /**
     * Negative sizes are rejected, while zero and any positive size are accepted.
     */
    override fun valid(): Boolean = attribute.size >= 0

    override fun parse(cssValueText: String): Sizing? {
        return Sizing.obtain(cssValueText)
    }

    companion object {
        private const val serialVersionUID = 1L
        private val POOL = ConcurrentHashMap<String, FlexMinHeight>(8)
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.sParser
        }

    }

    private class Parser : AbsAttributeParser<FlexMinHeight>() {
        override fun newInstance(name: String, content: String, styleProvider: StyleProvider?): FlexMinHeight {
            return FlexMinHeight(name, content, styleProvider)
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexMinHeight) {
            // Writing the field replaces any minimum height the set already held, so the last one
            // loaded is kept.
            styleSet.flexMinHeight = attribute
        }

        override fun getPool(): Map<String, FlexMinHeight> {
            return POOL
        }

        companion object {
            var sParser: Parser = Parser()
        }

    }

}
