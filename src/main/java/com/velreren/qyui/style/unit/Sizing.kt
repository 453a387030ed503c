/*
 * Parses a CSS-like size string into an immutable Sizing that holds its unit, the number as
 * written and a converted size, and caches one instance per exact input string. obtain picks the
 * unit from the string's suffix and strips the suffix with parseSize and stripUnit, or with
 * parseNumber. Only percentages are converted, divided by 100, and px values, through
 * ScreenCompat.dpToPx. Every later call with the same string returns the cached instance, with the
 * size computed the first time.
 */
package com.velreren.qyui.style.unit

import com.velreren.qyui.screen.ScreenCompat
import com.velreren.qyui.util.Logger2
import com.velreren.qyui.util.TypeConverter2
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 尺寸单位
 */
class Sizing private constructor(val unit: SizeUnit, val originalSize: Float, val size: Float) :
    Serializable {

    override fun toString(): String {
        return "Sizing{" + "size=" + size + ", originalSize=" + originalSize + ", unit=" + unit + '}'
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Sizing) return false
        // Equality uses the parsed number, the converted size and the unit, since the suffix can
        // change size for the same number. Float
        // compareTo treats NaN as equal to NaN and 0f as different from -0f.
        if (originalSize.compareTo(other.originalSize) != 0) return false
        if (size.compareTo(other.size) != 0) return false
        return unit == other.unit
    }

    /**
     * Hashes only originalSize and unit, a subset of what equals checks, so equal instances still
     * hash alike; the != 0f test maps both 0f and -0f to 0.
     */
    override fun hashCode(): Int {
        var result = if (originalSize != 0f) java.lang.Float.floatToIntBits(originalSize) else 0
        result = 31 * result + unit.hashCode()
        return result
    }

    enum class SizeUnit {
        AUTO,
        EXACT,
        PERCENT,
        RELATIVE,
        EM
    }

    companion object {
        private val TAG = "Sizing"
        /**
         * Keyed by the raw input string, so "10px" and " 10px" get separate entries.
         */
        private val CACHE: ConcurrentHashMap<String, Sizing> = ConcurrentHashMap()
        @JvmField
        val UNSUPPORT = Sizing(SizeUnit.EXACT, 0f, 0f)
        @JvmField
        var SIZE_UNIT_AUTO = "auto"
        @JvmField
        var SIZE_UNIT_PERCENT = "%"
        @JvmField
        var SIZE_UNIT_VW = "vw"
        @JvmField
        var SIZE_UNIT_VH = "vh"
        @JvmField
        var SIZE_UNIT_DP = "px"
        @JvmField
        var SIZE_UNIT_PX = "pt"
        @JvmField
        var SIZE_UNIT_EM = "em"

        /**
         * Factory method of Sizing
         */
        @Synchronized
        @JvmStatic
        fun obtain(cssValue: String): Sizing {
            var sizing: Sizing? = CACHE.get(cssValue)
            if (sizing != null) {
                return sizing
            }
            val unit: SizeUnit
            var originalSize: Float
            var size: Float
            // Checks run in this order: percent, then any occurrence of auto, then vh or vw, then
            // em, else an exact value; for example "50%" gives originalSize 50 and size 0.5, and
            // "10vw" gives 10 for both.
            if (cssValue.endsWith(SIZE_UNIT_PERCENT)) {
                unit = SizeUnit.PERCENT
                originalSize = parseSize(cssValue, unit)
                size = originalSize / 100
            } else if (cssValue.contains(SIZE_UNIT_AUTO)) {
                unit = SizeUnit.AUTO
                originalSize = parseSize(cssValue, unit)
                size = originalSize
            } else if (cssValue.endsWith(SIZE_UNIT_VH) || cssValue.endsWith(SIZE_UNIT_VW)) {
                unit = SizeUnit.RELATIVE
                originalSize = parseSize(cssValue, unit)
                size = originalSize
            } else if (cssValue.endsWith(SIZE_UNIT_EM)) {
                unit = SizeUnit.EM
                originalSize = parseSize(cssValue, unit)
                size = originalSize
            } else {
                unit = SizeUnit.EXACT
                // "12px" takes the SIZE_UNIT_DP branch, giving originalSize 12 and size
                // ScreenCompat.dpToPx(12); "12pt" gives 12 for both, and a bare "12" is parsed
                // whole by TypeConverter2.parseFloat.
                val isDPUnit = cssValue.endsWith(SIZE_UNIT_DP)
                val isPXUnit = cssValue.endsWith(SIZE_UNIT_PX)
                if (isDPUnit) {
                    originalSize = parseNumber(cssValue)
                    size = ScreenCompat.dpToPx(originalSize)
                } else {
                    originalSize = if (isPXUnit) {
                        parseNumber(cssValue)
                    } else {
                        // no unit suffix: convert the whole value
                        TypeConverter2.parseFloat(cssValue)
                    }
                    size = originalSize
                }
            }
            sizing = Sizing(unit, originalSize, size)
            CACHE.put(cssValue, sizing)
            return sizing
        }

        /**
         * Drops the last two characters, the unit suffix, and falls back to 0f when the rest is
         * not a number; for example "7.5pt" gives 7.5.
         */
        private fun parseNumber(cssValue: String): Float {
            if (TypeConverter2.isEmpty(cssValue)) {
                return 0f
            }
            val size = cssValue.substring(0, cssValue.length - 2)
            return TypeConverter2.parseFloatOrDefault(size, 0f)
        }

        /**
         * A non-empty AUTO value yields -2f whatever its text; parse errors are logged through
         * Logger2 and give 0f.
         */
        private fun parseSize(cssValue: String, unit: SizeUnit): Float {
            if (TypeConverter2.isEmpty(cssValue)) {
                return 0f
            }
            if (unit == SizeUnit.AUTO) {
                return -2f
            }
            try {
                return TypeConverter2.parseFloatOrDefault(stripUnit(cssValue, unit), 0f)
            } catch (e: Exception) {
                Logger2.errorWithThrowable(TAG, e)
            }
            return 0f
        }

        /**
         * Removes two characters for the two-letter units and one for a trailing "%", leaving AUTO
         * text unchanged.
         */
        private fun stripUnit(cssValue: String, unit: SizeUnit): String {
            var cssValue = cssValue
            if (unit == SizeUnit.RELATIVE || unit == SizeUnit.EXACT || unit == SizeUnit.EM) {
                cssValue = cssValue.substring(0, cssValue.length - 2)
            } else if (unit == SizeUnit.PERCENT) {
                if (cssValue.endsWith(SIZE_UNIT_PERCENT)) {
                    cssValue = cssValue.substring(0, cssValue.length - 1)
                }
            }
            return cssValue
        }
    }
}
