/*
 * Fills a Theme from a CssModel by reading name and version and registering style providers from
 * "globalCsses". It then applies a manufacturer-specific bold font weight from "other.font" and
 * attaches a ThemeContext over "csses". It also builds StyleSets from maps or JSON strings by
 * attaching a StyleSetContext. Every context created here shares the timestamp taken when the
 * parser is constructed. lazyMode decides whether each context is visited immediately or stored
 * unvisited. Failures go to ErrorReporter, and in debug builds runtime errors are rethrown
 * instead.
 */
package com.velreren.qyui.style.parser

import android.os.Build
import com.velreren.qyui.app.DebugSwitch
import com.velreren.qyui.clinic.report.ErrorReporter
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.StyleSetContext
import com.velreren.qyui.style.theme.CssModel
import com.velreren.qyui.style.theme.Theme
import com.velreren.qyui.style.theme.ThemeContext
import com.velreren.qyui.utils.LogUtils
import com.velreren.qyui.utils.NumberParser
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class ThemeParser {

    private val TAG = "ThemeParser"
    private val DEFAULT_STYLE = "light"

    /**
     * 是否使用延迟模式
     */
    var lazyMode = true
        set(value) {
            field = value
            // Keeps provider parsing in the same lazy or eager mode as the theme.
            mStyleProviderParser.lazyMode = value
        }

    /**
     * 时间戳
     */
    private val timestamp = System.currentTimeMillis()

    private val mStyleParser = CssStyleParser()
    private val mStyleProviderParser = StyleProviderParser()


    /**
     * Returns true only when "csses" exists and is non-empty, theme.valid() holds and code is 0.
     * Providers and font weight are applied before that check, so a false result can still leave
     * the theme partly filled.
     */
    fun parseTheme(theme: Theme, themeObj: CssModel): Boolean {
        try {
            // A missing or null key keeps the current value. A non-string value throws
            // ClassCastException, which the catch below handles.
            theme.name = themeObj.data?.get("name") as String? ?: theme.name
            theme.version = themeObj.data?.get("version") as String? ?: theme.version
            themeObj.data?.get("csses")?.let {
                val bCastTime = System.currentTimeMillis()
                it as Map<String, Any?>
                parseStyleProviders(theme, themeObj)
                parseFont(theme, themeObj)
                val eCastTime = System.currentTimeMillis()
                LogUtils.log(TAG, "parseModelStyle cast:", eCastTime - bCastTime)

                val bTime = System.currentTimeMillis()
                if (parseCssTheme(theme, it)) {
                    if (!theme.valid() || themeObj.code != 0) {
                        // The ThemeContext is already attached at this point, even though the
                        // parse is reported as failed.
                        ErrorReporter.report(TAG, ThemeParserInfo(theme))
                        return false
                    }
                    val eTime = System.currentTimeMillis()
                    LogUtils.log(TAG, "parseTheme cast:", eTime - bTime, " theme: ", theme)
                    return true
                }
            }
        } catch (e: RuntimeException) {
            if (DebugSwitch.isDebug()) {
                // Wrapping keeps the original error as the cause.
                throw RuntimeException(e)
            } else {
                ErrorReporter.report(TAG, e)
            }
        }
        // Reached when "csses" is missing or empty, or after a reported exception, so an exception
        // case is reported twice.
        ErrorReporter.report(TAG, ThemeParserInfo(theme))
        return false
    }

    private fun parseCssTheme(theme: Theme, cssData: Map<String, Any?>): Boolean {
        // An empty map makes parseTheme report failure.
        if (cssData.isEmpty()) {
            return false
        }
        val themeContext = ThemeContext(theme, cssData, this, timestamp)
        theme.setThemeContext(themeContext)
        if (!lazyMode) {
            // In lazy mode checkInit is not called here.
            theme.checkInit()
        }
        return true
    }

    private fun parseStyleProviders(theme: Theme, cssesJobj: CssModel) {
        val globalCsses = cssesJobj.data?.get("globalCsses") as Map<String, *>?
        globalCsses?.let {
            // Copied before any provider is built, so every provider context carries this parser's
            // timestamp.
            mStyleProviderParser.timestamp = timestamp
            for ((key, value) in it) {
                val styleProvider = mStyleProviderParser.parser(key, value as Map<String, String>)
                if (styleProvider != null) {
                    // The "light" provider is made current and is also stored below. Without a
                    // "light" key, nothing here sets a current provider.
                    if (key == DEFAULT_STYLE) {
                        // A null manager throws NullPointerException, which parseTheme catches as
                        // a RuntimeException.
                        theme.styleProviderManager!!.setCurrentStyleProvider(styleProvider)
                    }
                    theme.styleProviderManager!!.putStyleProvider(styleProvider)
                }
            }
        }
    }

    private fun parseFont(theme: Theme, cssesJobj: CssModel) {
        // Locale.ROOT keeps the lookup key the same whatever the device locale.
        val os = Build.MANUFACTURER.uppercase(Locale.ROOT)
        val other = cssesJobj.data?.get("other") as Map<String, Map<String, String>>?
        val font = other?.get("font")
        font?.let {
            val fontWeightRule = it[os]
            fontWeightRule?.let {
                // "font-weight: 500" gives "500". With no colon, indexOf returns -1, so the whole
                // string is used, trimmed.
                val fontWeight = fontWeightRule.substring(fontWeightRule.indexOf(":") + 1).trim()
                LogUtils.info(TAG, "set bold font weight : $fontWeight")
                Theme.setBoldFontWeight(NumberParser.parseInt(fontWeight))
            }
        }
    }

    /**
     * Wraps a theme for error reports, with equality and hash taken from the theme.
     */
    class ThemeParserInfo(private val theme: Theme) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ThemeParserInfo) return false

            if (theme != other.theme) return false

            return true
        }

        override fun hashCode(): Int {
            return theme.hashCode()
        }

        override fun toString(): String {
            return "ThemeParserInfo(theme=$theme)"
        }
    }

    fun parseJsonStyleSet(theme: Theme, cssName: String, styleJson: Map<String, *>?): StyleSet? {
        return parseJsonStyleSet(theme, null, cssName, styleJson)
    }

    /**
     * Returns null when styleJson is null. Otherwise the returned set holds its context, which is
     * visited now only in eager mode.
     */
    fun parseJsonStyleSet(theme: Theme, themeName: String?, cssName: String, styleJson: Map<String, *>?): StyleSet? {
        styleJson?.let {
            val styleSet = StyleSet(cssName, themeName)

            val styleSetContext = StyleSetContext(
                styleSet,
                theme,
                styleJson as MutableMap<String, *>,
                mStyleParser,
                timestamp
            )

            styleSet.styleSetContext = styleSetContext
            if (!lazyMode) {
                styleSetContext.visit()
            }
            return styleSet
        }
        return null
    }

    @Throws(JSONException::class)
    fun parseJsonStyleSet(theme: Theme, cssName: String, styleString: String): StyleSet? {
        return parseJsonStyleSet(theme, null, cssName, styleString)
    }

    @Throws(JSONException::class)
    fun parseJsonStyleSet(theme: Theme, themeName: String?, cssName: String, styleString: String): StyleSet? {
        // Invalid JSON throws in debug builds and returns null otherwise.
        val jsonObject = try {
            JSONObject(styleString)
        } catch (e: JSONException) {
            if (DebugSwitch.isDebug()) {
                throw RuntimeException(e)
            }
            return null
        }
        // Only top-level entries are copied, and nested objects stay as JSONObject values. JSON
        // null arrives as JSONObject.NULL, so the map never receives a real null.
        val cssJson = ConcurrentHashMap<String, Any>()
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = jsonObject[key]
            cssJson[key] = value
        }

        return parseJsonStyleSet(theme, themeName, cssName, cssJson)
    }
}
