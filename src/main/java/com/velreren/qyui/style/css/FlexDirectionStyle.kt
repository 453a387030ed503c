/*
 * Turns a flex-direction text value into a YogaFlexDirection and records the style on a StyleSet.
 * parse does the conversion. The private Parser creates instances, offers a shared map through
 * getPool and assigns StyleSet.flexDirectionStyle in loadAttribute. obtainParser returns the same
 * Parser every time.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaFlexDirection
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.StyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FlexDirectionStyle(name: String, cssValueText: String, styleProvider: StyleProvider?) :
    AbsStyle<YogaFlexDirection>(name, cssValueText, styleProvider), Serializable {

    /**
     * Exactly four underscore keywords are accepted. For example, "row_reverse" gives ROW_REVERSE,
     * while "row-reverse", "Row" or an empty string return null.
     */
    override fun parse(cssValueText: String): YogaFlexDirection? = when (cssValueText) {
        "column" -> YogaFlexDirection.COLUMN
        "column_reverse" -> YogaFlexDirection.COLUMN_REVERSE
        "row" -> YogaFlexDirection.ROW
        "row_reverse" -> YogaFlexDirection.ROW_REVERSE
        else -> null
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Shared by all threads through getPool, with an initial capacity of 32.
         */
        private val ALIGNPOOL = ConcurrentHashMap<String, FlexDirectionStyle>(32)
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getInstance()
        }
    }

    private class Parser :
        AbsAttributeParser<FlexDirectionStyle>() {
            override fun getPool(): MutableMap<String, FlexDirectionStyle>? {
                return ALIGNPOOL;
            }
            override fun loadAttribute(styleSet: StyleSet, attribute: FlexDirectionStyle) {
                // Plain assignment, so the last direction loaded wins.
                styleSet.flexDirectionStyle = attribute
            }

            override fun newInstance(
                name: String,
                content: String,
                styleProvider: StyleProvider?
            ): FlexDirectionStyle {
                return FlexDirectionStyle(name, content, styleProvider)
            }

            companion object {
                /**
                 * Created once when the companion initialises and never reassigned here, so
                 * getInstance always returns this object.
                 */
                private var sParser: Parser =
                    Parser()

                fun getInstance(): Parser {
                    return sParser
                }
            }
        }
}
