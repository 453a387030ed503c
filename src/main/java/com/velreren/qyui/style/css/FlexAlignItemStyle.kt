/*
 * Turns an align-items text value into a Yoga alignment and records the style on a StyleSet. parse
 * converts the text. The private Parser supplies new instances, a shared map through getPool and,
 * through loadAttribute, a write into StyleSet.flexAlignItem. obtainParser is the only way out to
 * that Parser and hands back the same object on every call.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaAlign
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.StyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FlexAlignItemStyle(name: String, cssValueText: String, styleProvider: StyleProvider?) :
    AbsStyle<YogaAlign>(name, cssValueText, styleProvider), Serializable {

    /**
     * Only these six exact lowercase underscore strings are recognised. For example, "baseline"
     * gives BASELINE, while "space-between", an empty string or a hyphenated form all return null.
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
         * This ConcurrentHashMap has an initial capacity of 32 and is shared by all instances and
         * threads through getPool. It cannot hold null keys or values.
         */
        private val ALIGNPOOL = ConcurrentHashMap<String, FlexAlignItemStyle>(32)
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getInstance()
        }
    }

    private class Parser :
        AbsAttributeParser<FlexAlignItemStyle>() {
            override fun getPool(): MutableMap<String, FlexAlignItemStyle>? {
                return ALIGNPOOL;
            }
            override fun loadAttribute(styleSet: StyleSet, attribute: FlexAlignItemStyle) {
                // Assigning overwrites, so the most recent align-items style loaded into this
                // StyleSet is the one kept.
                styleSet.flexAlignItem = attribute
            }

            override fun newInstance(
                name: String,
                content: String,
                styleProvider: StyleProvider?
            ): FlexAlignItemStyle {
                return FlexAlignItemStyle(name, content, styleProvider)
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
