/*
 * Each of its three methods, the style update hook, the enabled check and the timestamp, throws
 * NullPointerException when called.
 */
package com.velreren.qyui.style.theme

import com.velreren.qyui.style.StyleSet

class ThemeObserver {
    fun onStyleUpdated(key: String, style: StyleSet?): StyleSet? {
        throw NullPointerException()
    }

    fun isEnabled(): Boolean {
        throw NullPointerException()
    }

    fun getTimestamp() : Long {
        throw NullPointerException()
    }
}
