package com.velreren.qyui.style.provider

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.CssStyleParser
import com.velreren.qyui.utils.LogUtils

/**
 * The unparsed styles of one provider: each entry is "attribute:value" under its key and is
 * parsed the first time the key is looked up (or all at once by initialize), then kept in the
 * provider's pool.
 */
class StyleProviderContext(
    private val styleProvider: StyleProvider,
    private val styleParser: CssStyleParser,
    private val styleJson: Map<String, String>,
    val timestamp: Long
) {
    @Volatile
    private var visited = false

    fun findStyle(key: String): AbsStyle<*>? {
        val value = styleJson[key] ?: return null
        val style = parseEntry(value) ?: return null
        styleProvider.putStyle(key, style)
        return style
    }

    /**
     * Same rule as a provider read from a raw file: exactly one ':' between attribute and value.
     */
    private fun parseEntry(value: String): AbsStyle<*>? {
        if (!value.contains(":")) return null
        val split = value.split(":".toRegex()).dropLastWhile { it.isEmpty() }
        if (split.size != 2) return null
        return try {
            styleParser.parse(split[0].trim(), split[1].trim())
        } catch (e: CssStyleParser.CssParserException) {
            LogUtils.log(TAG, e)
            null
        }
    }

    fun isReady(): Boolean = visited

    fun initialize() {
        visit()
    }

    fun visit() {
        if (visited) return
        visited = true
        for (key in styleJson.keys) {
            findStyle(key)
        }
    }

    override fun toString(): String {
        return "StyleProviderContext(size=${styleJson.size}, visited=$visited)"
    }

    companion object {
        private const val TAG = "StyleProviderContext"
    }
}
