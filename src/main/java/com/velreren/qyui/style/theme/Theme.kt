package com.velreren.qyui.style.theme

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProviderManager
import java.util.concurrent.ConcurrentHashMap

class Theme {
    lateinit var name: String
    var version: String? = null
    private val styles = ConcurrentHashMap<String, StyleSet>()
    var styleProviderManager: StyleProviderManager? = null


    override fun toString(): String {
        return "Theme(createTimes=$createTimes name=$name, version=$version, styleProviderManager=$styleProviderManager," +
                " themeContext=$themeContext)"
    }

    private var themeContext: ThemeObserver? = null

    /**
     * The theme's unparsed css classes; a class is parsed into a StyleSet when first asked for.
     */
    private var mThemeContext: ThemeContext? = null

    fun setThemeContext(themeContext: ThemeContext) {
        mThemeContext = themeContext
    }

    /** Parses every css class of the theme now. */
    fun checkInit() {
        mThemeContext?.visit()
    }

    fun valid(): Boolean {
        return this::name.isInitialized && (styles.isNotEmpty() || mThemeContext != null)
    }

    fun putStyle(styleSet: StyleSet) {
        styles[styleSet.name] = styleSet
    }

    /**
     * The style set of one or more css class names (space separated), with inline entries on top;
     * parsed sets are kept under the class name (plus the inline map's hash).
     */
    fun getStyleSet(cssClassName: String, styleMap: Map<String, Any?>? = null): StyleSet? {
        val key = if (styleMap.isNullOrEmpty()) cssClassName else cssClassName + styleMap.hashCode()
        if (styleMap.isNullOrEmpty()) {
            return getStyle(cssClassName)
        }
        return styles[key] ?: mThemeContext?.visitStyleSet(styleMap, cssClassName, null, null)
    }

    companion object {

        private var createTimes = 0
        var createCount = 0
            private set

        /** The font weight used for bold text, from the theme's per-maker font rule; 0 when none. */
        private var sBoldWeight = 0

        @JvmStatic
        fun setBoldFontWeight(weight: Int) {
            sBoldWeight = weight
        }

        @JvmStatic
        fun boldWeight(): Int = sBoldWeight
    }

    fun getStyle(key: String?): StyleSet? {
        var style: StyleSet? = null
        key?.let {
            style = styles[it]
            // A class not parsed yet is parsed from the theme's context on first use.
            if (style == null) {
                val context = mThemeContext
                if (context != null && it.split(" ").any { name -> context.hasStyle(name) }) {
                    style = context.visitStyleSet(it, null, null)
                }
            }
            when {
                // When the observer is enabled, every found style is reported to it.
                style != null && themeContext?.takeIf { it.isEnabled() } != null -> {
                    themeContext!!.onStyleUpdated(it, style)
                }
                // A found style with a positive observer timestamp is left unreported.
                style != null && themeContext?.takeIf { themeContext!!.getTimestamp() > 0 } != null -> {

                }
                // Otherwise the observer is told even when the style is null, i.e. the key was
                // missing.
                themeContext != null -> themeContext!!.onStyleUpdated(it, style)
                else -> null
            }
        }
        // Null for a null key or an unknown style name.
        return style
    }
}
