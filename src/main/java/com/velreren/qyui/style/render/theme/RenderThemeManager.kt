/*
 * Keeps one RenderThemeManager for the default theme name and one per explicit theme key, and each
 * owns a ViewRenderManagerRetriever. The static entry points record the context in AppConfig, pick
 * or create the matching instance, then ask its retriever for a manager for that context. An
 * instance's Theme comes from themeFactory at creation. If it is still null, it is loaded through
 * ThemeLoader on first read.
 */
package com.velreren.qyui.style.render.theme

import android.content.Context
import com.velreren.qyui.base.Lookup
import com.velreren.qyui.config.AppConfig
import com.velreren.qyui.style.render.manager.ViewRenderManager
import com.velreren.qyui.style.render.manager.ViewRenderManagerRetriever
import com.velreren.qyui.style.theme.Theme
import com.velreren.qyui.style.theme.ThemeCache
import com.velreren.qyui.style.theme.ThemeCallback
import com.velreren.qyui.style.theme.ThemeHolder
import com.velreren.qyui.style.theme.ThemeLoader
import java.util.concurrent.ConcurrentHashMap

class RenderThemeManager private constructor(
        private var themeName: String = Companion.themeName
) : ThemeCallback
{

    companion object {
        /**
         * Volatile so the double-checked creation in getInstance publishes a fully built instance
         * to other threads.
         */
        @Volatile
        private var instance: RenderThemeManager? = null
        /**
         * Theme key to instance, filled only by getThemeInstance, so later calls with the same key
         * return the same instance.
         */
        private val instances = ConcurrentHashMap<String, RenderThemeManager>()

        private val themeName: String
            get() {
                // a set global config is not handled and fails with a NullPointerException
                globalConfig?.let {
                    it.resource
                    throw NullPointerException()
                }
                // With no global config the default name is base_layout; getInstance then sets the
                // theme to themeFactory["base_layout"].
                return "base_layout"
            }

        private var themeFactory: Lookup<String, Theme> = ThemeCache
        private var globalConfig: ThemeHolder? = null

        @JvmStatic
        fun getInstance(context: Context?): RenderThemeManager {
            // The engine loads fonts and resources through the application context.
            context?.let { AppConfig.setContext(it) }
            // The unlocked check skips the lock once an instance exists; the locked check stops
            // two threads that both saw null from each creating one.
            if (instance == null) {
                synchronized(RenderThemeManager::class.java) {
                    if (instance == null) {
                        instance = RenderThemeManager().apply {
                            this.theme = themeFactory[this.themeName]
                        }
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun getThemeInstance(context: Context?, themeKey: String): RenderThemeManager {
            context?.let { AppConfig.setContext(it) }
            // a set global config is not handled and fails with a NullPointerException
            globalConfig?.let {
                it.resource
                throw NullPointerException()
            }
            if (themeKey == null) {
                return getInstance(context)
            }
            // Same double-checked pattern as getInstance, keyed by themeKey and locked on the same
            // class object.
            var theme = instances[themeKey]
            if (theme == null) {
                synchronized(RenderThemeManager::class.java) {
                    theme = instances[themeKey]
                    if (theme == null) {
                        theme = RenderThemeManager(themeKey).apply {
                            instances[themeKey] = this
                            this.theme = themeFactory[themeKey]
                        }
                    }
                }
            }
            return theme!!
        }

        @JvmStatic
        fun getRenderManager(context: Context): ViewRenderManager {
            return getInstance(context)
                    .renderManagerRetriever.getRenderManager(context)
        }

        @JvmStatic
        fun getRenderManagerForTheme(context: Context, themeName: String): ViewRenderManager {
            return getThemeInstance(context, themeName).renderManagerRetriever
                    .getRenderManager(context)
        }

    }

    var theme: Theme? = null
        private set
        get() {
            // When themeFactory gave null, the first read loads the theme by themeName. A null
            // from the loader leaves the field null, so the load is tried again on each read.
            if (field == null) {
                field = ThemeLoader.loadTheme(themeName, true)
            }
            return field
        }

    // Built with a null factory, so its managers come from the retriever's default factory.
    val renderManagerRetriever = ViewRenderManagerRetriever(this, null)

}
