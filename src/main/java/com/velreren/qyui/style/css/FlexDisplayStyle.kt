/*
 * Turns a CSS display value into a Yoga display mode and ties that style to a StyleSet. The nested
 * Parser builds instances from a name and text, exposes the shared pool map through getPool, and
 * writes each result into the flexDisplayStyle field of a StyleSet. Callers reach that one Parser
 * through obtainParser.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaDisplay
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.StyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

 open class FlexDisplayStyle(name: String, cssValueText: String, styleProvider: StyleProvider?) : AbsStyle<YogaDisplay>(name, cssValueText, styleProvider), Serializable {

    /**
     * Matching is exact and case-sensitive: only "flex" and "none" map to a mode, so "Flex" or "
     * none" yield null.
     */
    override fun parse(cssValueText: String): YogaDisplay? {
        return when {
            "flex" == cssValueText -> YogaDisplay.FLEX
            "none" == cssValueText -> YogaDisplay.NONE
            else -> null
        }
    }

    companion object {
        private val serialVersionUID = 1L
        private val ALIGNPOOL = ConcurrentHashMap<String, FlexDisplayStyle>(32)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.sParser
        }
    }

    private class Parser : AbsAttributeParser<FlexDisplayStyle>() {

        override fun newInstance(name: String, content: String, styleProvider: StyleProvider?): FlexDisplayStyle {
            return FlexDisplayStyle(name, content, styleProvider)
        }

        override fun getPool(): Map<String, FlexDisplayStyle> {
            return ALIGNPOOL
        }

        companion object {
            /**
             * One Parser instance is created when this companion first loads, and it serves every
             * caller.
             */
            var sParser: Parser = Parser()
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexDisplayStyle) {
            styleSet.flexDisplayStyle = attribute
        }
    }

}
