/*
 * Declares the Width style, which takes all its state and parsing from Size and adds only its own
 * parser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class Width internal constructor(name: String, cssValueText: String, lookupProvider: StyleLookup?) : Size(name, cssValueText, lookupProvider), Serializable {
    companion object {
        private val POOL = ConcurrentHashMap<String, Width>(64 * 4)
        private const val serialVersionUID = 1L

        @JvmStatic
        fun obtainParser(): StyleParser<*> = ParserHolder.instance
    }

    // Single shared parser instance for this style.
    private class ParserHolder : StyleParser<Width>() {

        companion object {
            /**
             * Built when ParserHolder is first used; obtainParser returns this one instance, whose
             * type argument makes the parser create, pool and load Width values.
             */
            var instance = ParserHolder()
                private set
        }
    }

}
