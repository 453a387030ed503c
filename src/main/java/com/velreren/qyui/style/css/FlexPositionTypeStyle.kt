/*
 * Turns a position-type keyword into a Yoga YogaPositionType and connects it to the style system
 * through a private singleton Parser that shares one concurrent pool, creates instances and stores
 * an instance in StyleSet.flexPositionType. Unlike the offset styles, it overrides no validity
 * check here.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaPositionType
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.StyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FlexPositionTypeStyle(name: String, cssValueText: String, p: StyleProvider?)
    : AbsStyle<YogaPositionType>(name, cssValueText, p), Serializable {
    companion object {
        /**
         * Starts sized for 32 entries.
         */
        private val ALIGNPOOL: ConcurrentHashMap<String, FlexPositionTypeStyle> = ConcurrentHashMap(32)
		private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getSParser()
        }
    }

    override fun parse(cssValueText: String): YogaPositionType? {
        // Matching is exact and case-sensitive: "absolute" gives ABSOLUTE, while "Absolute", "
        // absolute" or "static" give null.
        return when(cssValueText) {
                "relative" -> YogaPositionType.RELATIVE
                "absolute" -> YogaPositionType.ABSOLUTE
                else -> null
            }
    }

    private class Parser : AbsAttributeParser<FlexPositionTypeStyle>() {
        companion object {
            private var sParser = Parser()
            fun getSParser(): Parser {
                return sParser
            }
        }

        override fun getPool(): Map<String, FlexPositionTypeStyle> = ALIGNPOOL

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexPositionTypeStyle) {
            styleSet.flexPositionType = attribute
        }


        /**
         * Always constructs the base class, even though the class is open to subclassing.
         */
        override fun newInstance(name: String, content: String, p: StyleProvider?): FlexPositionTypeStyle {
            return FlexPositionTypeStyle(name, content, p)
        }
    }
}
