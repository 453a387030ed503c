/*
 * Declares the TouchPadding style, which takes all its state and parsing from Padding and adds
 * only its own parser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.util.concurrent.ConcurrentHashMap

class TouchPadding internal constructor(name: String, cssValueText: String, lookupProvider: StyleLookup?) : Padding(name, cssValueText, lookupProvider) {
    companion object {
        private val POOL = ConcurrentHashMap<String, TouchPadding>(64 * 4)
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleParser<*> = ParserHolder.instance
    }

    // Single shared parser instance for this style.
    private class ParserHolder : StyleParser<TouchPadding>() {

        companion object {
            /**
             * Built when ParserHolder is first used; obtainParser returns this one instance, whose
             * type argument makes the parser create, pool and load TouchPadding values.
             */
            var instance = ParserHolder()
                private set
        }
    }

}
