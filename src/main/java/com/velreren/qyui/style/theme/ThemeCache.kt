/*
 * Looks up themes by name while holding a lock.
 */
package com.velreren.qyui.style.theme

import com.velreren.qyui.base.Lookup
import java.util.concurrent.ConcurrentHashMap

object ThemeCache : Lookup<String, Theme> {

    private val themeMap = ConcurrentHashMap<String, Theme>(1)

    private var fallbackCache: Lookup<String, Theme>? = null

    @Synchronized
    override operator fun get(key: String): Theme? {
        // Once fallbackCache is set, it answers every lookup and themeMap is no longer read.
        return if (null != fallbackCache) fallbackCache!![key] else themeMap[key]
    }

}
