/*
 * A Color style that counts as valid only when its parsed attribute is nonzero. Parsing and
 * storage come from Color. The companion hands out one shared StyleParser typed to StartColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleLookup
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class StartColor constructor(name: String, cssValueText: String, styleLookup: StyleLookup?) :
    Color(name, cssValueText, styleLookup), Serializable {
    companion object {
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return StartColorParserHolder.instance
        }

        private val pool12 = ConcurrentHashMap<String, StartColor>(32)
        private const val serialVersionUID = 1L
    }

    override fun valid(): Boolean {
        // An attribute of 0 makes the style invalid whatever text produced it.
        return attribute != 0
    }

    private class StartColorParserHolder : StyleParser<StartColor>() {
        companion object {
            /**
             * Created once, when the holder class is first initialized. Every obtainParser call
             * returns this same instance.
             */
            val instance = StartColorParserHolder()
        }
    }
}
