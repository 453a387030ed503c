/*
 * A Size style for line spacing that takes all its parsing from Size. The companion supplies one
 * shared StyleParser typed to TextLineSpace, which obtainParser returns on every call.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class TextLineSpace constructor(name: String, cssValueText: String, styleLookup: StyleLookup?) : Size(name, cssValueText, styleLookup), Serializable {
    companion object {
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return TextLineSpaceParserHolder.instance
        }

        private var pool = ConcurrentHashMap<String, TextLineSpace>(8)
    }

    private class TextLineSpaceParserHolder : StyleParser<TextLineSpace>() {
        companion object {
            val instance = TextLineSpaceParserHolder()
        }
    }
}
