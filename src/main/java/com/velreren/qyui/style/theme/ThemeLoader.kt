/*
 * Resolves a theme by name from a resource cache, optionally falling back to a per-name
 * ThemeHolder when the cache has none.
 */
package com.velreren.qyui.style.theme

import com.velreren.qyui.res.ResManager
import com.velreren.qyui.util.Logger2
import java.util.concurrent.ConcurrentHashMap

object ThemeLoader {
    private val themeCache = ResManager<Theme>()
    private val fallbackThemes =
        ConcurrentHashMap<String, ThemeHolder>(2)

    fun loadTheme(name: String, enableFallback: Boolean): Theme? {
        val res = themeCache.getRes(name)
        var theme: Theme? = null
        if (res != null) {
            theme = res.result
        }
        // Without fallback, a cache miss returns null. With fallback, a miss is logged and the
        // holder's resource result is cast to Theme.
        if (!enableFallback) {
            return theme
        }
        if (theme == null) {
            Logger2.debug("Res_ThemeLoader", "onFallBack....")
            val holder =
                fallbackThemes[name]
            if (holder != null) {
                theme = (holder.getResource()?.result) as Theme?
            }
        }
        return theme
    }
}
