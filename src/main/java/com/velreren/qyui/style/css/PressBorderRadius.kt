/*
 * Defines a BorderRadius subclass whose parse routes the css text through the inherited
 * parseCompletely, and whose companion hands out one StyleParser built on first use.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.style.unit.Cornering
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class PressBorderRadius(name: String, cssValueText: String, styleRef: StyleLookup?) : BorderRadius(name, cssValueText, styleRef),
        Serializable {
    companion object {
        private val POOL = ConcurrentHashMap<String, PressBorderRadius>(64)

        @JvmStatic
        fun obtainParser(): StyleParser<*> = PressBorderRadiusParserHolder.INSTANCE
    }

    /**
     * Overrides BorderRadius.parse so this style's Cornering comes from parseCompletely applied to
     * the raw text.
     */
    override fun parse(cssValueText: String): Cornering? {
        return parseCompletely(cssValueText)
    }

    private object PressBorderRadiusParserHolder {
        val INSTANCE = object : StyleParser<PressBorderRadius>() {}
    }
}
