/*
 * Process-wide Theme cache keyed by string. Every operation goes to cacheInternal when one is set;
 * otherwise it uses the local ConcurrentHashMap. putCache and removeCache return the previous
 * entry for the key, or null.
 */
package com.velreren.qyui.style.theme

import com.velreren.qyui.util.ICache

import java.util.concurrent.ConcurrentHashMap

object ThemeCenter : ICache<String, Theme> {
    private val mThemes = ConcurrentHashMap<String, Theme>(1)
    private var cacheInternal: ICache<String, Theme>? = null

    override fun clear() {
        cacheInternal?.clear() ?: run { mThemes.clear(); }
    }


    override operator fun get(key: String): Theme? {
        synchronized(this) {
            // Reads lock on the ThemeCenter object while choosing between the delegate and the
            // map.
            return if (cacheInternal != null) cacheInternal!!.get(key) else mThemes[key]
        }
    }

    override fun putCache(key: String, theme: Theme): Theme? {
        return if (cacheInternal != null) cacheInternal!!.putCache(key, theme) else mThemes.put(key, theme)
    }

    override fun removeCache(key: String): Theme? {
        return if (cacheInternal != null) cacheInternal!!.removeCache(key) else mThemes.remove(key)

    }
}
