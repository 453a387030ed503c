/*
 * Turns an align-content text value into a Yoga alignment and puts the resulting style on a
 * StyleSet. parse converts the text to a YogaAlign. The nested Parser builds instances through
 * newInstance, offers a shared map through getPool and stores a finished style into
 * StyleSet.flexAlignContent through loadAttribute. Callers reach that Parser only through
 * obtainParser, which returns the single instance created with its companion.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaAlign
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.StyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FlexAlignContentStyle(name: String, cssValueText: String, styleProvider: StyleProvider?) :
    AbsStyle<YogaAlign>(name, cssValueText, styleProvider), Serializable {

    /**
     * Matching is exact and case-sensitive on the underscore forms: "flex_start" gives FLEX_START,
     * but "flex-start" or "Center" reach the else branch and return null.
     */
    override fun parse(cssValueText: String): YogaAlign? = when (cssValueText) {
        "auto" -> YogaAlign.AUTO
        "flex_start" -> YogaAlign.FLEX_START
        "center" -> YogaAlign.CENTER
        "flex_end" -> YogaAlign.FLEX_END
        "stretch" -> YogaAlign.STRETCH
        "baseline" -> YogaAlign.BASELINE
        else -> null
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * One map shared by every instance and thread, returned from getPool. ConcurrentHashMap
         * rejects null keys and values. Initial capacity is 32.
         */
        private val ALIGNPOOL = ConcurrentHashMap<String, FlexAlignContentStyle>(32)
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getInstance()
        }
    }

    private class Parser :
        AbsAttributeParser<FlexAlignContentStyle>() {
            override fun getPool(): MutableMap<String, FlexAlignContentStyle>? {
                return ALIGNPOOL;
            }
            override fun loadAttribute(styleSet: StyleSet, attribute: FlexAlignContentStyle) {
                // A plain assignment, so a later attribute replaces any earlier align-content
                // style on the same StyleSet.
                styleSet.flexAlignContent = attribute
            }

            override fun newInstance(
                name: String,
                content: String,
                styleProvider: StyleProvider?
            ): FlexAlignContentStyle {
                return FlexAlignContentStyle(name, content, styleProvider)
            }

            companion object {
                private var sParser: Parser =
                    Parser()

                fun getInstance(): Parser {
                    return sParser
                }
            }
        }
}
