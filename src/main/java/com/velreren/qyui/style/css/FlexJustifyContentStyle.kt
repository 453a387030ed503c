/*
 * Maps a justify-content keyword onto Yoga's justify modes and links the result to a StyleSet. The
 * private Parser builds instances from a name and text, exposes the ALIGNPOOL map through getPool,
 * and writes each instance into flexJustifyContentStyle. obtainParser hands out the one Parser
 * stored in its companion.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaJustify
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.StyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

 open class FlexJustifyContentStyle(name: String, cssValueText: String, styleProvider: StyleProvider?) : AbsStyle<YogaJustify>(name, cssValueText, styleProvider), Serializable {

    /**
     * Keywords use underscores rather than hyphens and are compared exactly, so "flex_start" maps
     * to FLEX_START but "flex-start" or "Center" return null. Only these five values are
     * recognised.
     */
    override fun parse(cssValueText: String): YogaJustify? {
        return when {
            "flex_start" == cssValueText -> YogaJustify.FLEX_START
            "center" == cssValueText -> YogaJustify.CENTER
            "flex_end" == cssValueText -> YogaJustify.FLEX_END
            "space_between" == cssValueText -> YogaJustify.SPACE_BETWEEN
            "space_around" == cssValueText -> YogaJustify.SPACE_AROUND
            else -> null
        }
    }

    companion object {
        private val serialVersionUID = 1L
        private val ALIGNPOOL = ConcurrentHashMap<String, FlexJustifyContentStyle>(32)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.sParser
        }
    }

    private class Parser : AbsAttributeParser<FlexJustifyContentStyle>() {

        override fun newInstance(name: String, content: String, styleProvider: StyleProvider?): FlexJustifyContentStyle {
            return FlexJustifyContentStyle(name, content, styleProvider)
        }

        override fun getPool(): Map<String, FlexJustifyContentStyle> {
            return ALIGNPOOL
        }

        companion object {
            var sParser: Parser = Parser()
        }

        /**
         * The assignment overwrites any justify-content style the set held before.
         */
        override fun loadAttribute(styleSet: StyleSet, attribute: FlexJustifyContentStyle) {
            styleSet.flexJustifyContentStyle = attribute
        }
    }

}
