package com.velreren.qyui.style.provider

import com.velreren.qyui.base.Observer

/**
 * Holds the style providers by name and the current one; observers are told when the current
 * provider changes.
 */
interface StyleProviderManager {
    fun getCurrentStyleProvider(): StyleProvider?
    fun setCurrentStyleProvider(currentStyleProvider: StyleProvider?)
    fun setCurrentStyleProvider(styleProvider: String)
    fun getStyleProvider(name: String): StyleProvider?
    fun putStyleProvider(styleProvider: StyleProvider)
    fun registerStyleChangeObserver(observer: Observer<StyleProvider>)
    fun unregisterStyleChangeObserver(observer: Observer<StyleProvider>)
}
