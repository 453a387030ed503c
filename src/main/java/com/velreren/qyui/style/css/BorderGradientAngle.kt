/*
 * Holds a border gradient angle as an Int. parse turns the CSS text into an integer with
 * TypeConverter2.parseInt, and valid accepts only non-negative results. obtainParser returns the
 * one StyleParser kept by the private holder.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.util.TypeConverter2
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BorderGradientAngle(name: String,
                          cssValueText: String,
                          theme: StyleLookup?) : AbsStyle<Int>(name, cssValueText, theme), Serializable {


   private class ParserHolder : StyleParser<BorderGradientAngle>() {
       companion object {
           var instance = ParserHolder()
               private set
       }
    }

    /**
     * For example, text that parses to 90 passes and text that parses to -45 fails. Zero also
     * counts as valid.
     */
    override fun valid(): Boolean {
        return attribute.toInt() >= 0
    }

    companion object {
        private const val serialVersionUID = 1L


        /**
         * cache pool.
         *
         */
        private val POOL: ConcurrentHashMap<String, BorderGradientAngle> = ConcurrentHashMap(8)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return ParserHolder.instance
        }
    }

    override fun parse(cssValueText: String): Int? {
        return TypeConverter2.parseInt(cssValueText)
    }
}
