/*
 * Null-safe emptiness check: a null or zero-length array counts as empty.
 */
package com.velreren.qyui.util

import kotlin.jvm.JvmStatic

object ArrayUtils {
    @JvmStatic
    fun <T> isNullOrEmpty(os: Array<T>?): Boolean {
        return os == null || os.size == 0
    }
}
