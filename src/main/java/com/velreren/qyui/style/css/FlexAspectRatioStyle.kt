/*
 * Reads an aspect ratio as a Float, rejects negative values through valid, and records the style
 * on a StyleSet. parse delegates the number reading to NumberParser.parseFloat, and valid checks
 * the attribute held by AbsStyle. The nested Parser creates instances, exposes POOL through
 * getPool and writes into StyleSet.flexAspectRatioStyle. obtainParser returns the one Parser made
 * with its companion.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.StyleProvider
import com.velreren.qyui.utils.NumberParser
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexAspectRatioStyle(name: String, cssValueText: String, styleProvider: StyleProvider?) :
    AbsStyle<Float>(name, cssValueText, styleProvider), Serializable {

    override fun valid(): Boolean {
        // 0 passes and -0.5 fails. NaN also fails, because every comparison with NaN is false.
        return attribute.toFloat() >= 0;
    }

    override fun parse(cssValueText: String): Float? {
        // Whatever parseFloat returns, including null, is returned as is. Range is checked only in
        // valid.
        return  NumberParser.parseFloat(cssValueText)
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Thread-shared map returned from getPool, with an initial capacity of 8.
         */
        private val POOL = ConcurrentHashMap<String, FlexAspectRatioStyle>(8)
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getInstance()
        }
    }

    private class Parser :
        AbsAttributeParser<FlexAspectRatioStyle>() {
            override fun getPool(): MutableMap<String, FlexAspectRatioStyle>? {
                return POOL
            }
            override fun loadAttribute(styleSet: StyleSet, attribute: FlexAspectRatioStyle) {
                // A later aspect-ratio style overwrites an earlier one on this StyleSet.
                styleSet.flexAspectRatioStyle = attribute
            }

            override fun newInstance(
                name: String,
                content: String,
                styleProvider: StyleProvider?
            ): FlexAspectRatioStyle {
                return FlexAspectRatioStyle(name, content, styleProvider)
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
