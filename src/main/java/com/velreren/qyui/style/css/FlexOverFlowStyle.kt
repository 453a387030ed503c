/*
 * Converts an overflow keyword into a Yoga overflow mode and ties the style to a StyleSet. The
 * private Parser builds each instance, exposes ALIGNPOOL through getPool and stores results in
 * flexOverFlowStyle. obtainParser returns the single Parser held in that class's companion.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaOverflow
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.StyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

 open class FlexOverFlowStyle(name: String, cssValueText: String, styleProvider: StyleProvider?) : AbsStyle<YogaOverflow>(name, cssValueText, styleProvider), Serializable {

    /**
     * Only "visible", "hidden" and "scroll" are recognised, by exact, case-sensitive comparison.
     * Anything else, such as "auto" or "Hidden", gives null.
     */
    override fun parse(cssValueText: String): YogaOverflow? {
        return when {
            "visible" == cssValueText -> YogaOverflow.VISIBLE
            "hidden" == cssValueText -> YogaOverflow.HIDDEN
            "scroll" == cssValueText -> YogaOverflow.SCROLL
            else -> null
        }

    }

    companion object {

        private val serialVersionUID = 1L
        private val ALIGNPOOL = ConcurrentHashMap<String, FlexOverFlowStyle>(32)
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.sParser
        }
    }

    private class Parser : AbsAttributeParser<FlexOverFlowStyle>() {

        override fun newInstance(name: String, content: String, styleProvider: StyleProvider?): FlexOverFlowStyle {
            return FlexOverFlowStyle(name, content, styleProvider)
        }

        override fun getPool(): Map<String, FlexOverFlowStyle> {
            return ALIGNPOOL
        }

        companion object {
            var sParser: Parser = Parser()
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexOverFlowStyle) {
            // Each load replaces the overflow style previously on the set.
            styleSet.flexOverFlowStyle = attribute
        }
    }

}
