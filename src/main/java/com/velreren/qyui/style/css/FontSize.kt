/*
 * Holds a font size parsed into a Sizing and gives its value back as a float through getSize.
 * Equality and hashing build on the base style's and add originalSize, so two sizes made from the
 * same text still differ when that field differs. One shared parser comes from obtainParser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FontSize : AbsStyle<Sizing>, Serializable {
    /**
     * Starts at 0 and is not set by the constructor. Both equals and hashCode read it, so keep it
     * unchanged while the object sits in a hash-based set or map.
     */
    var originalSize = 0

    constructor(name: String, cssValueText: String, lookup: StyleLookup?) : super(name, cssValueText, lookup)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || FontSize::class.java != other.javaClass) {
            return false
        }
        if (!super.equals(other)) {
            return false
        }
        val fontSize: FontSize = other as FontSize
        if (originalSize != fontSize.originalSize) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result: Int = super.hashCode()
        result = 31 * result + originalSize
        return result
    }

    /**
     * A negative size fails this check; zero passes.
     */
    override fun valid(): Boolean {
        return attribute.size >= 0
    }

    override fun parse(cssValueText: String): Sizing? {
        return Sizing.obtain(cssValueText)
    }

    fun getSize(): Float {
        return attribute.size
    }

    /**
     * The instance lives in this holder's companion, so it is built when the holder class is first
     * initialised, on the first obtainParser call. JVM class initialisation makes that creation
     * happen once.
     */
    private class FontSizeParserHolder internal constructor() : StyleParser<FontSize>() {
        companion object {
            val instance: FontSizeParserHolder = FontSizeParserHolder()
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        private var FONTSIZEPOOL = ConcurrentHashMap<String, FontSize>(32)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return FontSizeParserHolder.instance
        }
    }
}
