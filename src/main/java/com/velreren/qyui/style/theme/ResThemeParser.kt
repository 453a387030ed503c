/*
 * Turns a JSON theme text into a Theme. parse first decodes the text with Gson into a CssModel and
 * then hands it to onParse. onParse creates a Theme through themeFactory, fills it with a
 * ThemeParser, and applies the current style name reported by QyUi. Each step is an open method,
 * so a subclass can swap the decoding, the ThemeParser or the build step. The result is null when
 * decoding gives null or when parseTheme reports failure.
 */
package com.velreren.qyui.style.theme

import com.google.gson.Gson
import com.velreren.qyui.config.AppConfig
import com.velreren.qyui.res.IResParser
import com.velreren.qyui.style.parser.ThemeParser
import com.velreren.qyui.style.render.qyui.QyUi
import com.velreren.qyui.utils.LogUtils

open class ResThemeParser : IResParser<Theme> {

    var themeFactory = ThemeFactory()


    override fun parse(id: String, result: String): Theme? {
        val t = System.currentTimeMillis()
        // Gson yields null for an empty or blank text, so parse then returns null without calling
        // the factory.
        val model = onParserCssModel(id, result)
        LogUtils.log(TAG, "Gson cast:", System.currentTimeMillis() - t)
        if (model != null) {
            return onParse(id, result, model)
        }
        return null
    }

    open fun onParse(id: String, result: String, cssModel: CssModel): Theme? {
        val t = System.currentTimeMillis()
        val theme = themeFactory.create(AppConfig.getContext(), id)
        LogUtils.log("ThemeInitialization", "$theme")
        // The new theme is returned only if parseTheme returns true; otherwise it is dropped and
        // null is returned.
        if (onCreateThemeParser().parseTheme(theme, cssModel)) {
            val currentStyle = QyUi.getThemeCurrentStyle(AppConfig.getContext())
            if (currentStyle != null) {
                // If styleProviderManager is null, the current style is silently not applied.
                theme.styleProviderManager?.setCurrentStyleProvider(currentStyle)
                LogUtils.log(TAG, "parseTheme styleName:", currentStyle)
            }

            LogUtils.log(TAG, "parseTheme cast:", System.currentTimeMillis() - t)

            return theme
        }
        return null
    }

    open fun onCreateThemeParser(): ThemeParser {
        return ThemeParser()
    }


    open fun onParserCssModel(id: String, result: String): CssModel? {
        // The Gson instance is created on the first call and reused by later calls on the same
        // parser.
        if (mGson == null) {
            mGson = Gson()
        }
        return mGson!!.fromJson(result, CssModel::class.java)
    }

    private var mGson: Gson? = null

    companion object {
        private const val TAG = "ResThemeParser"
    }
}
