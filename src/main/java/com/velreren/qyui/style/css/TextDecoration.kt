/*
 * Maps a text-decoration keyword to a Decoration constant and compares instances by that constant.
 * parse makes exact, case-sensitive matches against three keywords and falls back to
 * Decoration.NONE, so it never returns null. Each call also writes the input text through
 * Logger2.error. equals dereferences the attribute on both sides, so both must be parsed.
 */
package com.velreren.qyui.style.css

import android.text.TextUtils
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.style.unit.Decoration
import com.velreren.qyui.util.Logger2
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * @description 字体装饰效果
 */
class TextDecoration constructor(
    name: String,
    cssValueText: String,
    styleLookup: StyleLookup?
) : AbsStyle<Decoration?>(name, cssValueText, styleLookup), Serializable {
    companion object {
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return TextDecorationParserHolder.instance
        }

        private const val serialVersionUID = 1L
        private var underlineValue = "underline" //下划线
        private var overlineValue = "overline" //上划线
        private var lineThroughValue = "line-through" //中划线
        private var pool = ConcurrentHashMap<String, TextDecoration>()
    }

    override fun parse(cssValueText: String): Decoration? {
        Logger2.error("TextDecoration", cssValueText)
        // Examples: "line-through" gives THROUGHLINE. "Underline" or " underline" gives NONE,
        // because TextUtils.equals compares the strings exactly without trimming or case folding.
        return when {
            TextUtils.equals(underlineValue, cssValueText) -> {
                Decoration.UNDERLINE
            }
            TextUtils.equals(overlineValue, cssValueText) -> {
                Decoration.OVERLINE
            }
            TextUtils.equals(lineThroughValue, cssValueText) -> {
                Decoration.THROUGHLINE
            }
            else -> {
                Decoration.NONE
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        // Two decorations holding the same constant are equal even if their names or source text
        // differ. Non-TextDecoration objects fall back to AbsStyle's equality.
        return if (other is TextDecoration) {
            other.attribute!!.ordinal == this.attribute!!.ordinal
        } else super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    private class TextDecorationParserHolder : StyleParser<TextDecoration>() {
        companion object {
            val instance = TextDecorationParserHolder()
        }

    }
}
