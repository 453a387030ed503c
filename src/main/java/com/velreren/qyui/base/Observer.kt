/*
 * Callback through which a sender pushes a changed value of type T.
 */
package com.velreren.qyui.base

interface Observer<in T> {
    fun onChange(t: T)
}
