/*
 * Parses a border-radius value into a Cornering, holding either one shared size or up to four
 * sizes, one per corner, and exposes the radii and radius read from that Cornering. parse forwards
 * to parseCompletely. Because the class is open and the helper is protected, subclasses can call
 * it too. obtainParser hands out one shared StyleParser for the type.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.style.unit.Cornering
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.util.ArrayUtils
import com.velreren.qyui.util.TypeConverter2
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * [AbsStyle]
 * [Cornering]
 */
open class BorderRadius(name: String,
                        cssValueText: String,
                        theme: StyleLookup?) : AbsStyle<Cornering>(name, cssValueText, theme), Serializable {


     /**
      * Both getters read from attribute on every access instead of keeping their own copy.
      */
     val radii: FloatArray?
        get() = attribute.getRadii()

     val radius: Float?
        get() = attribute.getRadius()

    protected fun parseCompletely(cssValueText: String): Cornering? {
        if (TypeConverter2.isEmpty(cssValueText)) return null
        // Splitting on single spaces keeps an empty piece for each extra space, and dropLastWhile
        // strips only trailing empty pieces. So " 4px" still yields two pieces and takes the
        // per-corner branch.
        val values = cssValueText.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return if (ArrayUtils.isNullOrEmpty(values)) null else when {
            values.size == 1 -> {
                Cornering(Sizing.obtain(values[0]))
            }else -> {
                var topLeftRadius = Sizing.UNSUPPORT
                var topRightRadius = Sizing.UNSUPPORT
                var leftBottomRadius = Sizing.UNSUPPORT
                var rightBottomRadius = Sizing.UNSUPPORT
                // only non-blank values advance to the next corner
                var index = 0
                // Example: "4px  8px" splits into "4px", "", "8px". The empty piece is skipped, so
                // 4px goes to the top left and 8px to the top right, and both bottom corners stay
                // Sizing.UNSUPPORT. A fifth or later value is still passed to Sizing.obtain, but
                // it matches no index and is dropped.
                for (value in values) {
                    // The trim removes every character at or below a space, which includes tabs
                    // and line breaks left inside a piece.
                    val trim = value.trim { it <= ' ' }
                    if (!TypeConverter2.isEmpty(trim)) {
                        val params = Sizing.obtain(trim)
                        if (index == 0) {
                            topLeftRadius = params
                        }
                        if (index == 1) {
                            topRightRadius = params
                        }
                        if (index == 2) {
                            leftBottomRadius = params
                        }
                        if (index == 3) {
                            rightBottomRadius = params
                        }
                        index++
                    }
                }
                Cornering(topLeftRadius, topRightRadius, leftBottomRadius, rightBottomRadius)
            }
        }
    }


    private class ParserHolder : StyleParser<BorderRadius>() {
        companion object {
            var instance = ParserHolder()
                private set
        }
    }

    override fun parse(cssValueText: String): Cornering? {
        return parseCompletely(cssValueText)
    }

    companion object {
        private const val serialVersionUID = 1L

        /**
         * cache pool.
         *
         */
        private val BORDERRADIUSPOOL: ConcurrentHashMap<String, BorderRadius> = ConcurrentHashMap(64)


        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return ParserHolder.instance
        }
    }
}
