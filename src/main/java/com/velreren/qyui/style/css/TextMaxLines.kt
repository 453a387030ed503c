/*
 * A maximum-line-count style that accepts only digit strings and converts them with
 * Integer.valueOf. Anything else yields null. Conversion failures are logged under the tag rather
 * than propagated. obtainParser returns one shared parser.
 */
package com.velreren.qyui.style.css

import android.text.TextUtils
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import com.velreren.qyui.util.Logger2
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class TextMaxLines(name: String, cssValueText: String, styleLookup: StyleLookup?)
    : AbsStyle<Int>(name, cssValueText, styleLookup), Serializable {
    companion object {
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return TextMaxLinesParserHolder.instance
        }

        private var tag = "TextMaxLines"
        private val pool = ConcurrentHashMap<String, TextMaxLines>(8)
    }

    override fun parse(cssValueText: String): Int? {
        try {
            // isDigitsOnly rejects signs and spaces, so "-1" and " 2" return null. It accepts the
            // empty string, but Integer.valueOf("") then throws and ends up as null.
            if (TextUtils.isDigitsOnly(cssValueText)) {
                // A digit string beyond Int range, such as "99999999999", throws
                // NumberFormatException. The catch logs it and the method returns null.
                return Integer.valueOf(cssValueText)
            }
        } catch (e: Exception) {
            Logger2.errorWithThrowable(tag, e)
        }
        return null
    }

    private class TextMaxLinesParserHolder : StyleParser<TextMaxLines>() {
        companion object {
            val instance = TextMaxLinesParserHolder()
        }
    }


}
