/*
 * Stores a font family as a plain String. parse returns the CSS text unchanged, with no trimming,
 * no splitting of comma lists and no checking. obtainParser gives access to one shared StyleParser
 * typed to FontFamily.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * [AbsStyle]
 */
class FontFamily(name: String,
                 cssValueText: String,
                 theme: StyleLookup?) : AbsStyle<String>(name, cssValueText, theme), Serializable {

    private class ParserHolder : StyleParser<FontFamily>() {
        companion object {
            var instance = ParserHolder()
                private set
        }
    }

    /**
     * A value such as "serif, monospace" is therefore kept as one string, with its spaces and
     * comma included.
     */
    override fun parse(cssValueText: String): String? {
        return cssValueText
    }

    companion object {
        private const val serialVersionUID = 1L

        /**
         * cache pool.
         *
         */
        private var FONTFAMILYPOOL: ConcurrentHashMap<String, FontFamily> = ConcurrentHashMap(8)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return ParserHolder.instance
        }
    }
}
