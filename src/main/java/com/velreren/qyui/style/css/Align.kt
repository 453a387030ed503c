/*
 * Maps a CSS alignment keyword to an Aligning value as an AbsStyle, and exposes one shared parser
 * for this style kind through obtainParser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.style.unit.Aligning
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class Align(name: String, cssValueText: String, lookup: StyleLookup?) :
    AbsStyle<Aligning>(name, cssValueText, lookup), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        private val ALIGNPOOL = ConcurrentHashMap<String, Align>(32)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            // Every call returns the same holder instance, created once when the nested companion
            // is first used.
            return AlignParserHolder.instance
        }
    }


    /**
     * Matching is exact and case-sensitive, so "Center", " center" with a space, or a word such as
     * "middle" all reach the else branch and yield null.
     */
    override fun parse(cssValueText: String): Aligning? {
        return when (cssValueText) {
            "center" -> Aligning.CENTER
            "left" -> Aligning.LEFT
            "right" -> Aligning.RIGHT
            "top" -> Aligning.TOP
            "bottom" -> Aligning.BOTTOM
            else -> null
        }
    }

    private class AlignParserHolder : StyleParser<Align>() {
        companion object {
            val instance = AlignParserHolder()
        }
    }
}
