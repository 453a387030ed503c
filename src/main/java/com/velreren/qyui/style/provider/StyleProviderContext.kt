package com.velreren.qyui.style.provider

import com.velreren.qyui.style.AbsStyle

class StyleProviderContext {
    /**
     * Every member throws NullPointerException on call, so any attached context fails on first
     * use.
     */
    fun findStyle(key: String): AbsStyle<*>? = throw NullPointerException()
    fun isReady(): Boolean = throw NullPointerException()
    fun initialize(): Unit = throw NullPointerException()

    companion object
}
