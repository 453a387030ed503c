package com.velreren.qyui.style

import com.velreren.qyui.style.parser.CssStyleParser
import com.velreren.qyui.style.theme.Theme
import org.json.JSONObject

/**
 * The unparsed css of one StyleSet: its properties are parsed into the set on the first guarded
 * read (ensureInit) or at once (visit), against the theme's style providers.
 */
class StyleSetContext(
    private val styleSet: StyleSet,
    private val theme: Theme?,
    private val cssMap: MutableMap<String, *>,
    private val styleParser: CssStyleParser,
    val timeStamp: Long
) {
    @Volatile
    private var visited = false

    val cssText: String?
        get() = try {
            JSONObject(cssMap as Map<*, *>).toString()
        } catch (e: RuntimeException) {
            cssMap.toString()
        }

    fun ensureInit() {
        visit()
    }

    fun visit() {
        if (visited) return
        synchronized(this) {
            if (visited) return
            for ((key, value) in cssMap) {
                if (value == null) continue
                styleParser.parseWithTheme(theme, styleSet, key, value.toString(), cssMap)
            }
            visited = true
        }
    }

    companion object
}
