package com.velreren.qyui.style.theme

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleObservable
import java.util.concurrent.ConcurrentHashMap

class Theme {
    lateinit var name: String
    var version: String? = null
    private lateinit var styles: ConcurrentHashMap<String, StyleSet>
    var styleProviderManager: StyleObservable? = null


    override fun toString(): String {
        return "Theme(createTimes=$createTimes name=$name, version=$version, styleProviderManager=$styleProviderManager," +
                " themeContext=$themeContext)"
    }

    private var themeContext: ThemeObserver? = null

    companion object {

        private var createTimes = 0
        var createCount = 0
            private set
    }

    fun getStyle(key: String?): StyleSet? {
        var style: StyleSet? = null
        key?.let {
            style = styles[it]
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
            }
        }
        // Null for a null key or an unknown style name.
        return style
    }
}
