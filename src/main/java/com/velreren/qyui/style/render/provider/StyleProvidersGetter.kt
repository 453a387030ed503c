package com.velreren.qyui.style.render.provider

import com.velreren.qyui.style.provider.StyleProvider

/**
 * Where a page's own style providers come from: providers beyond the theme's, and whether the page
 * carries its own theme.
 */
interface StyleProvidersGetter {
    fun getExtraStyleProvider(): List<StyleProvider>?
    fun isPageTheme(): Boolean
}
