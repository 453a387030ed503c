/*
 * Resolves a style key to a style, or null if absent.
 */
package com.velreren.qyui.style.provider

import com.velreren.qyui.style.AbsStyle

interface StyleLookup{
    fun getStyle(key: String): AbsStyle<*>?
}
