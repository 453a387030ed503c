/*
 * Defines a Padding subclass that replaces the inherited parse with parseCompletely and offers one
 * shared StyleParser typed to ShadowPadding.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.style.unit.Spacing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class ShadowPadding(name: String, cssValueText: String, styleRef: StyleLookup?) : Padding(name, cssValueText, styleRef), Serializable {

    /**
     * Passes this style's name as well as the css text to parseCompletely, and returns the Spacing
     * it produces as the parsed value.
     */
    override fun parse(cssValueText: String): Spacing? {
        return parseCompletely(name, cssValueText)
    }

    companion object {
        private const val serialVersionUID = 1L
        private val POOL = ConcurrentHashMap<String, ShadowPadding>(8)

        @JvmStatic
        fun obtainParser(): StyleParser<*> = ShadowPaddingParserHolder.INSTANCE
    }

    private object ShadowPaddingParserHolder {
        val INSTANCE = object : StyleParser<ShadowPadding>() {}
    }

}
