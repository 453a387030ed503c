/*
 * Maps a css line keyword to a Line value for an AbsStyle and hands out one shared StyleParser for
 * this style through the companion.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.style.unit.Line
import java.io.Serializable

/**
 * Line style parsed from css text: dashed, dotted, otherwise solid.
 */
open class LineStyle(name: String, cssValueText: String, styleRef: StyleLookup?) : AbsStyle<Line>(name, cssValueText, styleRef), Serializable {
    companion object {
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleParser<*> = LineStyleParserHolder.INSTANCE
    }

    /**
     * Matching is exact and case-sensitive, and anything unmatched falls through the elvis to
     * SOLID, so "Dashed" or " dotted" give SOLID and the result is never null.
     */
    override fun parse(cssValueText: String): Line? {
        return when (cssValueText) {
            "solid" -> Line.SOLID
            "dashed" -> Line.DASHED
            "dotted" -> Line.DOTTED
            else -> null
        } ?: Line.SOLID
    }

    /**
     * Returns false only when the held attribute is Line.UNKNOWN.
     */
    override fun valid(): Boolean {
        return attribute != Line.UNKNOWN
    }

    /**
     * A nested object, so its parser is created the first time obtainParser is called.
     */
    private object LineStyleParserHolder {
        val INSTANCE = object : StyleParser<LineStyle>() {}
    }
}
