/*
 * Maps a wrap keyword onto Yoga's YogaWrap and feeds it to the style system through a private
 * singleton Parser. That Parser exposes a shared concurrent pool, constructs new FlexWrapStyle
 * objects and puts an instance in StyleSet.flexWrapStyle.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaWrap
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.StyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FlexWrapStyle(name: String, cssValueText: String, p: StyleProvider?)
    : AbsStyle<YogaWrap>(name, cssValueText, p), Serializable {
    companion object {
        /**
         * Initial capacity 32, shared by all lookups through getPool.
         */
        private val ALIGNPOOL: ConcurrentHashMap<String, FlexWrapStyle> = ConcurrentHashMap(32)
		private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getSParser()
        }
    }

    override fun parse(cssValueText: String): YogaWrap? {
        // Only the exact strings "no_wrap" and "wrap" are recognised; "nowrap", "wrap-reverse" or
        // "WRAP" all give null, and YogaWrap.WRAP_REVERSE is never produced.
        return when(cssValueText) {
                "no_wrap" -> YogaWrap.NO_WRAP
                "wrap" -> YogaWrap.WRAP
                else -> null
            }
    }

    private class Parser : AbsAttributeParser<FlexWrapStyle>() {
        companion object {
            private var sParser = Parser()
            fun getSParser(): Parser {
                return sParser
            }
        }

        override fun getPool(): Map<String, FlexWrapStyle> = ALIGNPOOL

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexWrapStyle) {
            styleSet.flexWrapStyle = attribute
        }


        /**
         * Always the base class, even though FlexWrapStyle is open.
         */
        override fun newInstance(name: String, content: String, p: StyleProvider?): FlexWrapStyle {
            return FlexWrapStyle(name, content, p)
        }
    }
}
