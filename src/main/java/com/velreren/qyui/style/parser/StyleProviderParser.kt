/*
 * Builds StyleProvider objects in one of two ways: eagerly from a raw JSON resource, or lazily
 * from a map of style strings. The raw path reads the resource and parses it as JSON, then sends
 * each "name:value" entry through CssStyleParser and stores the result. The map path attaches a
 * StyleProviderContext that holds the map, the shared parser and the timestamp. That context is
 * visited at once only when lazyMode is false. Callers should set timestamp before using the map
 * path.
 */
package com.velreren.qyui.style.parser

import android.content.Context
import androidx.annotation.RawRes
import com.velreren.qyui.style.provider.StyleProvider
import com.velreren.qyui.style.provider.StyleProviderContext
import com.velreren.qyui.utils.FileUtils
import com.velreren.qyui.utils.LogUtils
import org.json.JSONObject

class StyleProviderParser {

    /**
     * 是否使用延迟模式
     */
    var lazyMode = true

    private val styleParser = CssStyleParser()

    /**
     * 时间戳
     */
    var timestamp = 0L

    fun parser(context: Context, name: String, @RawRes rawId: Int): StyleProvider? {
        val buffer = FileUtils.readFromRawFile(context, rawId)
        val content = String(buffer)
        val styleProvider = StyleProvider(name)
        try {
            val jObj = JSONObject(content)
            val keys = jObj.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = jObj.optString(key)
                try {
                    if (value.contains(":")) {
                        // "color:#fff" gives two parts and is parsed, while "a:b:c" gives three
                        // and is skipped. Trailing empties are dropped, so "a:" leaves one part
                        // and is skipped too.
                        val split = value.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (split.size == 2) {
                            val style = styleParser.parse(split[0], split[1])
                            if (style != null) {
                                styleProvider.putStyle(key, style)
                            }
                        }
                    }
                } catch (e: CssStyleParser.CssParserException) {
                    // A bad entry is logged and skipped without dropping the entries already
                    // parsed.
                    LogUtils.log(TAG, e)
                }
            }

        } catch (e: Exception) {
            LogUtils.log(TAG, e)
            // Any other failure, such as invalid JSON, discards the whole provider.
            return null
        }

        LogUtils.log(TAG, styleProvider)
        return styleProvider
    }

    fun parser(name: String, styleJson: Map<String, String>): StyleProvider? {
        val styleProvider = StyleProvider(name)
        val providerContext = StyleProviderContext(styleProvider, styleParser, styleJson, timestamp)
        styleProvider.styleProviderContext = providerContext
        if (!lazyMode) {
            // Otherwise the context is kept unvisited on the provider.
            providerContext.visit()
        }
        LogUtils.log(TAG, styleProvider)
        return styleProvider
    }

    companion object {
        private const val TAG = "StyleProviderParser"
    }
}
