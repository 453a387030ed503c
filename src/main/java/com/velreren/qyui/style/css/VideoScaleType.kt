/*
 * Stores a video scale choice as a short string and wires it in through a private singleton Parser
 * that keeps one concurrent pool, creates instances and assigns an instance to
 * StyleSet.videoScaleType. Unlike its sibling styles here, it does not implement Serializable.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.StyleProvider
import java.util.concurrent.ConcurrentHashMap

class VideoScaleType(name: String, cssValueText: String, p: StyleProvider
?) : AbsStyle<String>(name, cssValueText, p) {

    companion object {
        /**
         * Uses ConcurrentHashMap's default initial capacity.
         */
        private val POOL: ConcurrentHashMap<String, VideoScaleType> = ConcurrentHashMap()

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getSParser()
        }

        const val DEFAULT = "0"
        const val FIT_END = "1"
    }

    /**
     * Never returns null: "1" maps to FIT_END, and any other text, such as "2" or " 1", falls back
     * to DEFAULT.
     */
    override fun parse(cssValueText: String): String? {
        return when(cssValueText) {
                "1" -> FIT_END
                else -> DEFAULT
            }
    }



    private class Parser : AbsAttributeParser<VideoScaleType>() {
        companion object {
            private var sParser = Parser()
            fun getSParser(): Parser {
                return sParser
            }
        }

        override fun getPool(): Map<String, VideoScaleType> = POOL

        override fun loadAttribute(styleSet: StyleSet, attribute: VideoScaleType) {
            styleSet.videoScaleType = attribute
        }

        override fun newInstance(name: String, content: String, p: StyleProvider?): VideoScaleType{
            return VideoScaleType(name, content, p)
        }
    }
}
