/*
 * Holds a numeric flex-grow value read from CSS text and hands it to a StyleSet. NumberParser does
 * the parsing, and valid rejects negative results. The nested Parser creates instances, exposes
 * the shared POOL and stores each instance in the flexGrowStyle field, while obtainParser returns
 * its single instance.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.StyleProvider
import com.velreren.qyui.utils.NumberParser
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexGrowStyle(name: String, cssValueText: String, styleProvider: StyleProvider?) : AbsStyle<Float>(name, cssValueText, styleProvider), Serializable {
    /**
     * Zero counts as valid, so a parsed 0.0 passes while a parsed -1.0 fails.
     */
    override fun valid(): Boolean = (attribute as Float) >= 0

    override fun parse(cssValueText: String): Float? {
        return NumberParser.parse(cssValueText)
    }

    companion object {
        private const val serialVersionUID = 1L
        private val POOL = ConcurrentHashMap<String, FlexGrowStyle>(8)
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.sParser
        }

    }

    private class Parser : AbsAttributeParser<FlexGrowStyle>() {
        override fun newInstance(name: String, content: String, styleProvider: StyleProvider?): FlexGrowStyle {
            return FlexGrowStyle(name, content, styleProvider)
        }

        /**
         * This replaces any flexGrowStyle already on the set, so the last value loaded wins.
         */
        override fun loadAttribute(styleSet: StyleSet, attribute: FlexGrowStyle) {
            styleSet.flexGrowStyle = attribute
        }

        override fun getPool(): Map<String, FlexGrowStyle> {
            return POOL
        }

        companion object {
            var sParser: Parser = Parser()
        }

    }

}
