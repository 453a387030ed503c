/*
 * Represents a flex-basis value by extending Size, so its parsing and validation come entirely
 * from Size. This class adds only the registration path: the nested Parser creates instances,
 * exposes HEIGHTPOOL through getPool and writes finished styles into StyleSet.flexBasisStyle.
 * obtainParser returns the single Parser built with the companion.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.StyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexBasisStyle(name: String, cssValueText: String, styleProvider: StyleProvider?) :
    Size(name, cssValueText, styleProvider), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Initial capacity is 256. It is shared by every thread through getPool and holds no null
         * keys or values.
         */
        private val HEIGHTPOOL = ConcurrentHashMap<String, FlexBasisStyle>(256)
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getInstance()
        }
    }

    private class Parser :
        AbsAttributeParser<FlexBasisStyle>() {
            override fun getPool(): MutableMap<String, FlexBasisStyle>? {
                return HEIGHTPOOL;
            }
            override fun loadAttribute(styleSet: StyleSet, attribute: FlexBasisStyle) {
                // Overwrites any flex-basis style already stored on this StyleSet.
                styleSet.flexBasisStyle = attribute
            }

            override fun newInstance(
                name: String,
                content: String,
                styleProvider: StyleProvider?
            ): FlexBasisStyle {
                // The name, content and provider go straight to the Size-based constructor
                // unchanged.
                return FlexBasisStyle(name, content, styleProvider)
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
