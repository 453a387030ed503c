package com.velreren.qyui.style.css

import android.graphics.Color
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.util.ColorParser
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class TextShadow internal constructor(name: String, cssValueText: String, lookupProvider: StyleLookup?) : AbsStyle<TextShadow>(name, cssValueText, lookupProvider), Serializable {

    companion object {
        /**
         * Per-class cache keyed by string.
         */
        private val POOL = ConcurrentHashMap<String, TextShadow>(8)

        @JvmStatic
        fun obtainParser(): StyleParser<*> = ParserHolder.instance
    }

    /**
     * Radius of the blur effect to apply to the shadow.
     */
    var shadowLayerRadius: Float = 0f
        private set
    /**
     * @return The horizontal distance between text and its shadow.
     */
    var shadowLayerDx: Float = 0f
        private set
    /**
     * @return The vertical distance between text and its shadow.
     */
    var shadowLayerDy: Float = 0f
        private set
    /**
     * Specifies the color of the shadow to draw underneath the text.
     *
     * @return the color to the shadow effect
     */
    var shadowLayerColor: Int = Color.TRANSPARENT
        private set
    /**
     * Set only by a successful four-token parse.
     */
    private var mValid: Boolean = false

    // Single shared parser instance for this style.
    private class ParserHolder : StyleParser<TextShadow>() {

        companion object {
            var instance = ParserHolder()
                private set
        }
    }

    override fun valid(): Boolean {
        return mValid
    }

    /**
     * Expects exactly four space-separated tokens in the order dx, dy, radius, color; any other
     * count leaves every field at its default and valid() false. Trailing empty tokens are
     * dropped, but doubled inner spaces yield empty tokens and break the count.
     */
    override fun parse(cssValueText: String): TextShadow? {
        //shadowLayerDx,shadowLayerDy,shadowLayerRadius,color
        val shadowValues = cssValueText.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (shadowValues.size == 4) {
            shadowLayerDx = Sizing.obtain(shadowValues[0]).size
            shadowLayerDy = Sizing.obtain(shadowValues[1]).size
            shadowLayerRadius = Sizing.obtain(shadowValues[2]).size
            // Throws if ColorParser returns null for the fourth token, and mValid stays false
            // because it is only set after all four fields.
            shadowLayerColor = ColorParser.parseColor(shadowValues[3])!!
            mValid = true
        }
        // Returns this even when parsing failed, so callers must check valid() rather than null.
        return this
    }

    override fun toString(): String {
        return "TextShadow{" +
                "mShadowLayerRadius=" + shadowLayerRadius +
                ", mShadowLayerDx=" + shadowLayerDx +
                ", mShadowLayerDy=" + shadowLayerDy +
                ", mShadowLayerColor=" + shadowLayerColor +
                ", mValid=" + mValid +
                '}'
    }

}
